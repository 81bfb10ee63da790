/*
 * Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts), which is not
 * served here. The setters keep the settings; onDraw draws the pie from the data: one arc per
 * entry, sized by its share of the total, in the data set's colours, with the gap between slices,
 * the white hole and the see-through ring around it, and (when switched on) the values and the x
 * labels. animateXY grows the slices from nothing. With no data it says so.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Has no touch handling, so tapping a slice does not highlight it as it does in MPAndroidChart's
 * PieChart.
 */
public class PieChart extends View {

    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private PieData data;
    private String description;
    private boolean drawSliceText = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean rotationEnabled = true;
    private float phase = 1f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /**
     * @param description drawn at the bottom right; null draws none
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    /**
     * @param percent of the pie's radius
     */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /**
     * @param percent of the pie's radius
     */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /**
     * The stand-in does not turn by touch either way.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    /**
     * Grows the slices from nothing over the longer of the two durations.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // One phase drives the whole growth. MPAndroidChart instead runs the X and Y phases
        // separately, each for its own duration.
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phase = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet dataSet = data != null ? data.getDataSet() : null;
        float total = 0f;
        if (dataSet != null) {
            for (Entry entry : dataSet.getEntries()) {
                total += Math.abs(entry.getVal());
            }
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float centreX = getPaddingLeft() + width / 2f;
        float centreY = getPaddingTop() + height / 2f;
        if (total <= 0f) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(null);
            canvas.drawText("No chart data available.", centreX, centreY, paint);
            return;
        }
        float radius = Math.min(width, height) / 2f - 4 * density;
        if (radius <= 0f) {
            return;
        }
        oval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);

        List<Entry> entries = dataSet.getEntries();
        float space = dataSet.getSliceSpace();
        float angle = 270f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / total * 360f * phase;
            float gap = entries.size() > 1 && sweep > space ? space : 0f;
            if (sweep > 0f) {
                paint.setColor(dataSet.getColor(i));
                canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, paint);
            }
            angle += sweep;
        }

        if (transparentCircleRadius > holeRadius) {
            paint.setColor(Color.argb(105, 255, 255, 255));
            canvas.drawCircle(centreX, centreY, radius * transparentCircleRadius / 100f, paint);
        }
        if (holeRadius > 0f) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(centreX, centreY, radius * holeRadius / 100f, paint);
        }

        if (dataSet.isDrawValuesEnabled() || drawSliceText) {
            drawTexts(canvas, dataSet, total, centreX, centreY, radius);
        }

        if (description != null && !description.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(9 * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTypeface(null);
            canvas.drawText(description, getWidth() - getPaddingRight() - 10 * density,
                    getHeight() - getPaddingBottom() - 10 * density, paint);
        }
    }

    private void drawTexts(Canvas canvas, PieDataSet dataSet, float total, float centreX, float centreY, float radius) {
        List<Entry> entries = dataSet.getEntries();
        List<String> labels = data.getXVals();
        ValueFormatter formatter = dataSet.getValueFormatter();
        float textRadius = radius * (1f + holeRadius / 100f) / 2f;
        float textSize = data.getValueTextSize() * density;
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(data.getValueTypeface());
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = Math.abs(entry.getVal()) / total * 360f * phase;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = centreX + (float) (textRadius * Math.cos(middle));
            float y = centreY + (float) (textRadius * Math.sin(middle));
            boolean value = dataSet.isDrawValuesEnabled();
            if (value) {
                String text = formatter != null ? formatter.getFormattedValue(entry.getVal()) : String.valueOf(entry.getVal());
                canvas.drawText(text, x, y, paint);
            }
            int index = entry.getXIndex();
            if (drawSliceText && index >= 0 && index < labels.size()) {
                canvas.drawText(labels.get(index), x, value ? y + textSize * 1.2f : y, paint);
            }
            angle += sweep;
        }
    }
}
