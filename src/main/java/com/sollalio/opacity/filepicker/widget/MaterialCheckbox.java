/*
 * checked is the only state. setChecked stores it, repaints, and notifies the listener only on a
 * real change, and the click listener set in init routes taps into setChecked. onMeasure asks for
 * 24dp plus padding, and onDraw works out the box, stroke, corner and tick from the smaller
 * content side on every frame.
 */
package com.sollalio.opacity.filepicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Square checkbox drawn in code: an outlined rounded box when unchecked, a filled box with a white
 * tick when checked. A click toggles it; the CheckedChangeListener hears each change of state.
 */
public class MaterialCheckbox extends View {

    /**
     * One Paint is reused for the box and the tick, so onDraw sets its style, colour and stroke
     * width before each shape.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final Path tick = new Path();
    private boolean checked;
    private CheckedChangeListener onCheckedChangeListener;
    private int accentColor;

    public MaterialCheckbox(Context context) {
        super(context);
        init(context);
    }

    public MaterialCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaterialCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        TypedValue value = new TypedValue();
        // The theme's colorAccent is used when it resolves to a colour integer; any other result
        // falls back to the fixed colour.
        accentColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? value.data : Color.rgb(0x3F, 0x51, 0xB5);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setChecked(!checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current state again returns early, so the listener hears only real changes.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        // The listener runs after the new state is stored and the repaint is requested, so
        // isChecked inside it already returns the new value.
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangedListener(CheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        // resolveSize keeps an exact or capped size from the parent, such as the file picker's
        // 32dp slot, and otherwise takes 24dp plus padding.
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The box is 80% of the shorter content side and is centred. For example, a 30 px square
        // gives side 24, stroke 24 / 9 ≈ 2.67 and a corner radius of 3.
        float side = Math.min(width, height) * 0.8f;
        float stroke = side / 9f;
        float left = getPaddingLeft() + (width - side) / 2f;
        float top = getPaddingTop() + (height - side) / 2f;
        // The box is inset by half the stroke, so the outline's outer edge stays within side.
        box.set(left + stroke / 2f, top + stroke / 2f, left + side - stroke / 2f, top + side - stroke / 2f);
        float corner = side / 8f;
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(accentColor);
            canvas.drawRoundRect(box, corner, corner, paint);
            tick.reset();
            // The tick's points are fractions of side measured from the box's corner, so the tick
            // scales with the box.
            tick.moveTo(left + side * 0.22f, top + side * 0.52f);
            tick.lineTo(left + side * 0.42f, top + side * 0.72f);
            tick.lineTo(left + side * 0.78f, top + side * 0.32f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.WHITE);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(Color.GRAY);
            canvas.drawRoundRect(box, corner, corner, paint);
        }
    }
}
