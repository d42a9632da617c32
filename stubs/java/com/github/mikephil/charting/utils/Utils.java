package com.github.mikephil.charting.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.Utils (a chart renderer, not served here).
 * As in the real one, a chart's constructor calls init; before that convertDpToPixel returns the value unchanged.
 */
public abstract class Utils {
    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) {
        if (metrics == null) {
            Log.e("MPChartLib-Utils", "Utils NOT INITIALIZED. You need to call Utils.init(...) first.");
            return dp;
        }
        return dp * metrics.density;
    }
}
