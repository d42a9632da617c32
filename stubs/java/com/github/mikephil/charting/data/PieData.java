package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieData (a chart renderer, not served here):
 * the one data set a pie chart shows.
 */
public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
