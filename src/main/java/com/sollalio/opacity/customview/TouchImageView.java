/*
 * One Matrix holds the whole image transform. fitImage resets it to a fitted 1x whenever the image
 * or the view size changes. The pinch listener and the one-finger pan post scaling and translation
 * onto it, and keepInView then shifts it back so the image covers the view. zoom tracks the scale
 * relative to the fit and decides whether panning is allowed, while lastX, lastY and
 * activePointerId carry the pan from one move event to the next.
 */
package com.sollalio.opacity.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for the full-screen photo: the image starts fitted and centred; two fingers pinch it
 * between 1x and 4x of that fit around the pinch point, and one finger pans it while it is
 * larger than the view. The image is kept over the view: never smaller than the fit, centred on
 * an axis where it is narrower than the view, and with no gap at the edges otherwise.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Upper bound on zoom, measured relative to the fitted size, not to the image's pixels.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private ScaleGestureDetector scaleDetector;
    /**
     * Scale relative to the fitted image, kept between 1 and MAX_ZOOM; fitImage resets it to 1.
     */
    private float zoom = 1f;
    private float lastX;
    private float lastY;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // MATRIX makes the view draw through setImageMatrix, which every transform here relies on.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The new total zoom is clamped and then turned back into a per-event factor. For
                // example, zoom 3.5 with detector factor 1.5 gives target min(4, 5.25) = 4, so the
                // applied factor is 4 / 3.5 ≈ 1.14.
                float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
                factor = target / zoom;
                zoom = target;
                // Scaling around the focus point keeps the spot under the fingers fixed before
                // keepInView corrects the position.
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
        // The first fit happens here, because any image set during the super constructor arrived
        // before imageMatrix existed.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Back to 1x: the whole image fitted into the view and centred.
     */
    private void fitImage() {
        // The super constructor may set an image before init has run.
        if (imageMatrix == null) {
            return;
        }
        zoom = 1f;
        Drawable drawable = getDrawable();
        imageMatrix.reset();
        // With no drawable, a drawable without intrinsic size, or a view not yet laid out, the
        // matrix stays identity; onSizeChanged fits again once the view has a size.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF view = new RectF(0, 0, getWidth(), getHeight());
            // CENTER scales uniformly so the whole image fits, then centres it. For example, a
            // 400x200 image in a 100x100 view gets scale 0.25 and a top offset of (100 - 50) / 2 =
            // 25.
            imageMatrix.setRectToRect(source, view, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(imageMatrix);
    }

    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The image's on-screen bounds come from mapping its intrinsic rectangle through the
        // current matrix.
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(imageRect);
        imageMatrix.postTranslate(correction(imageRect.left, imageRect.right, getWidth()),
                correction(imageRect.top, imageRect.bottom, getHeight()));
        setImageMatrix(imageMatrix);
    }

    /**
     * Returns the shift along one axis that keeps the image over the view, given the image's
     * mapped start and end.
     */
    private float correction(float start, float end, float viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            // An image narrower than the view is centred. For example, start 10 and end 60 in a
            // 100 px view give size 50 and a shift of (100 - 50) / 2 - 10 = 15, which places it at
            // 25..75.
            return (viewSize - size) / 2f - start;
        }
        // An image wider than the view has any gap at its start closed by moving the start to 0,
        // and any gap at its end closed by moving the end to the view edge. Otherwise it is not
        // shifted.
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the scale detector first, so it sees the full pointer stream,
        // including the events the switch also handles.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                // A negative index means the tracked pointer is not in this event, so the move is
                // ignored.
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // Panning is skipped during a pinch and at 1x. lastX and lastY still advance, so
                // the next pan starts from the finger's current position.
                if (!scaleDetector.isInProgress() && zoom > 1f) {
                    imageMatrix.postTranslate(x - lastX, y - lastY);
                    keepInView();
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // When the tracked finger lifts, the pan follows one of the others.
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    // Takes pointer 0 unless pointer 0 is the one lifting; ACTION_POINTER_UP means
                    // at least two pointers are down, so index 1 exists.
                    int other = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(other);
                    lastX = event.getX(other);
                    lastY = event.getY(other);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        // Every event is consumed, so the rest of the gesture keeps arriving after ACTION_DOWN.
        return true;
    }
}
