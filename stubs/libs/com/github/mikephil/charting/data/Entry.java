/*
 * Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data), which is not served
 * here: one value and the index of its x label (the v2 form the app uses).
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
