/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components), which is not
 * served here. It keeps the settings the app makes; the app turns the legend off, and the
 * stand-in PieChart draws none.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        RIGHT_OF_CHART_CENTER
    }

    private boolean enabled = true;
    private LegendPosition position = LegendPosition.RIGHT_OF_CHART_CENTER;
    private float xEntrySpace;
    private float yEntrySpace;
    private float yOffset;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }
}
