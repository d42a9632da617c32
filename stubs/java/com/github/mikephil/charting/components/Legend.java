package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (a chart renderer, not served here):
 * how a chart draws the list of slice labels under the pie. Sizes are given in dp, as in the real one.
 * OperatorSummaryFragment's short fields map to: c = setTextSize, d = setTextColor, i = setDrawInside,
 * n / o = setXEntrySpace / setYEntrySpace, v = setWordWrapEnabled.
 */
public class Legend {
    private float textSize = Utils.convertDpToPixel(10f);
    private int textColor = Color.BLACK;
    private boolean drawInside;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;
    private boolean wordWrapEnabled;

    public void setTextSize(float size) {
        textSize = Utils.convertDpToPixel(Math.max(6f, Math.min(24f, size)));
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }
}
