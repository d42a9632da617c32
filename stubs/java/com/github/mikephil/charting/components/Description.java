package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (a chart renderer, not served
 * here): the type of PieChart.setDescription. The app passes null (no description text), so it has no members.
 */
public class Description {
}
