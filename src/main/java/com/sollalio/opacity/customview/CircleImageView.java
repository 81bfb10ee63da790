/*
 * Every image setter and every size change funnels into updateBitmap. It converts the current
 * drawable to a bitmap, wraps that bitmap in a clamped BitmapShader on one shared Paint, and
 * positions the shader with a scale-and-translate matrix. onDraw then fills a circle with that
 * paint. The bitmap, the paint's shader and the matrix are rebuilt together on each update, so
 * they always describe the same image.
 */
package com.sollalio.opacity.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for profile pictures: its image, scaled to cover the view (centre crop), is drawn
 * clipped to the largest circle that fits inside the padding. Any drawable is turned into a
 * bitmap first, so placeholders and vectors are rounded too.
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Anti-aliasing smooths the circle's edge, and bitmap filtering smooths the image when the
     * shader matrix scales it.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private Bitmap bitmap;
    // The super constructor may set an image before this class's fields exist.
    private boolean ready;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Set before updateBitmap, so the call below does the first real conversion, including any
        // image the super constructor set while ready was still false.
        ready = true;
        setScaleType(ScaleType.CENTER_CROP);
        updateBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBitmap();
    }

    private void updateBitmap() {
        if (!ready) {
            return;
        }
        // A drawable that is not a BitmapDrawable gets a newly drawn bitmap on each call.
        bitmap = toBitmap(getDrawable());
        if (bitmap == null) {
            bitmapPaint.setShader(null);
        } else {
            // CLAMP only matters outside the bitmap, and cover scaling keeps the whole circle on
            // the scaled image.
            bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            updateShaderMatrix();
        }
        invalidate();
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is used directly, with no redraw.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as colours, take the view's size. Before layout
        // that size is 0, so null is returned, and onSizeChanged retries once the view has a size.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return result;
    }

    /**
     * Scales the bitmap to cover the content area and centres it.
     */
    private void updateShaderMatrix() {
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the content size is 0 or less, so the matrix is left alone until
        // onSizeChanged calls again.
        if (bitmap == null || contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        // Cover scaling: a 200x100 bitmap in 100x100 content gets scale max(0.5, 1) = 1, and dx =
        // (100 - 200) / 2 = -50 plus left padding, which centres it and crops 50 px on each side.
        float scale = Math.max(contentWidth / bitmap.getWidth(), contentHeight / bitmap.getHeight());
        float dx = getPaddingLeft() + (contentWidth - bitmap.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (contentHeight - bitmap.getHeight() * scale) / 2f;
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dx, dy);
        bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the image appears only through the circle below. With
        // no bitmap, none of the image is drawn.
        if (bitmap == null) {
            return;
        }
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius comes from the shorter side, so the circle fits inside the padding. For
        // example, 120x80 content gives radius 40, centred in the content area.
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        canvas.drawCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f, radius, bitmapPaint);
    }
}
