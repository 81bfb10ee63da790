/*
 * Stand-in for Google Maps' MapView (com.google.android.gms.maps). The served maps library needs
 * the Google Play services app, which is missing here (and under Robolectric), so this view draws
 * the map plainly: a flat ground, each marker at its position relative to the camera (its icon, or
 * a red pin), and the info window the InfoWindowAdapter gives, as a child view above its marker.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {

    /* Width of the world in dp at zoom 0 */
    private static final double WORLD_DP = 256.0;

    private final GoogleMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    private View infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        map = new GoogleMap(this);
        setWillNotDraw(false);
    }

    /* Lifecycle calls the activity forwards; the stand-in has nothing to start or stop. */

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Hands the map to the callback on the main thread, after the current message.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void showInfoWindow(Marker marker, GoogleMap.InfoWindowAdapter adapter) {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
        if (marker == null) {
            return;
        }
        View view = adapter != null ? adapter.getInfoWindow(marker) : null;
        if (view == null) {
            View contents = adapter != null ? adapter.getInfoContents(marker) : null;
            if (contents == null) {
                if (marker.getTitle() == null) {
                    return;
                }
                contents = defaultContents(marker);
            }
            view = frame(contents);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Unlike Google Maps, which shows an info window as a still image drawn from the view, the
        // stub adds the view itself as a live child, so later changes to it and touches on it
        // reach it.
        infoWindow = view;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private View defaultContents(Marker marker) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(marker.getTitle());
        title.setTextColor(Color.BLACK);
        layout.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(getContext());
            snippet.setText(marker.getSnippet());
            snippet.setTextColor(Color.DKGRAY);
            layout.addView(snippet);
        }
        return layout;
    }

    private View frame(View contents) {
        FrameLayout frame = new FrameLayout(getContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(Math.round(density), Color.LTGRAY);
        background.setCornerRadius(4 * density);
        frame.setBackground(background);
        int padding = Math.round(8 * density);
        frame.setPadding(padding, padding, padding, padding);
        if (contents.getParent() instanceof ViewGroup) {
            ((ViewGroup) contents.getParent()).removeView(contents);
        }
        frame.addView(contents);
        return frame;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = map.getInfoWindowMarker();
        if (infoWindow != null && marker != null && marker.getPosition() != null) {
            PointF point = toScreen(marker.getPosition(), right - left, bottom - top);
            int width = infoWindow.getMeasuredWidth();
            int height = infoWindow.getMeasuredHeight();
            int x = Math.round(point.x) - width / 2;
            int y = Math.round(point.y - markerHeight(marker)) - height;
            infoWindow.layout(x, y, x + width, y + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(232, 228, 220));
        for (Marker marker : map.getMarkers()) {
            // A marker with no position is skipped here, while Google Maps needs a position on the
            // MarkerOptions before it adds a marker.
            if (marker.getPosition() != null) {
                drawMarker(canvas, marker, toScreen(marker.getPosition(), getWidth(), getHeight()));
            }
        }
    }

    private void drawMarker(Canvas canvas, Marker marker, PointF point) {
        BitmapDescriptor icon = marker.getIcon();
        if (icon != null && icon.getBitmap() != null) {
            Bitmap bitmap = icon.getBitmap();
            canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2f, point.y - bitmap.getHeight(), null);
            return;
        }
        Drawable drawable = iconDrawable(icon);
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            int x = Math.round(point.x) - width / 2;
            int y = Math.round(point.y) - height;
            drawable.setBounds(x, y, x + width, y + height);
            drawable.draw(canvas);
            return;
        }
        // The default pin: a red head on a point, its tip at the position.
        float radius = 10 * density;
        float headY = point.y - 18 * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(234, 67, 53));
        path.reset();
        path.moveTo(point.x - 8 * density, point.y - 12 * density);
        path.lineTo(point.x + 8 * density, point.y - 12 * density);
        path.lineTo(point.x, point.y);
        path.close();
        canvas.drawPath(path, paint);
        canvas.drawCircle(point.x, headY, radius, paint);
        paint.setColor(Color.rgb(120, 20, 15));
        canvas.drawCircle(point.x, headY, radius * 0.35f, paint);
    }

    private Drawable iconDrawable(BitmapDescriptor icon) {
        if (icon == null || icon.getResourceId() == 0) {
            return null;
        }
        // Any drawable resource loads here, vector ones included, while Google Maps' fromResource
        // takes only bitmap images.
        return getContext().getDrawable(icon.getResourceId());
    }

    private float markerHeight(Marker marker) {
        BitmapDescriptor icon = marker.getIcon();
        if (icon != null && icon.getBitmap() != null) {
            return icon.getBitmap().getHeight();
        }
        Drawable drawable = iconDrawable(icon);
        if (drawable != null) {
            return drawable.getIntrinsicHeight();
        }
        return 28 * density;
    }

    /**
     * Web Mercator: the camera target is at the centre of the view.
     */
    private PointF toScreen(LatLng position, int width, int height) {
        double scale = WORLD_DP * density * Math.pow(2, map.getCameraZoom());
        double[] at = world(position);
        double[] centre = world(map.getCameraTarget());
        return new PointF((float) (width / 2.0 + (at[0] - centre[0]) * scale),
                (float) (height / 2.0 + (at[1] - centre[1]) * scale));
    }

    private static double[] world(LatLng position) {
        double sin = Math.sin(Math.toRadians(position.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        double x = (position.longitude + 180.0) / 360.0;
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new double[]{x, y};
    }
}
