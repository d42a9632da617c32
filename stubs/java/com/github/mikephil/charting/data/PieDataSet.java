package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet (a chart renderer, not served here):
 * the slices, their colours (used in turn) and the size of the value text (given in dp, as in the real one).
 */
public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private float valueTextSize = Utils.convertDpToPixel(17f);

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<PieEntry>();
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setValueTextSize(float size) {
        valueTextSize = Utils.convertDpToPixel(size);
    }

    public List<PieEntry> getValues() {
        return entries;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public String getLabel() {
        return label;
    }
}
