package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart (a chart renderer, not served here):
 * a plain view that draws the data set's slices from the top, clockwise, each in its colour with its value, a
 * centre hole as the real chart has by default, the slice labels when their text size is above 0, and the legend
 * (colour square and label per slice) under the pie. animateXY grows the slices over the given time.
 */
public class PieChart extends View {
    private PieData data;
    private final Legend legend;
    private Description description;
    private float entryLabelTextSize;
    private float phase = 1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * This plain View handles no touch, whereas MPAndroidChart's pie by default turns when dragged
     * and highlights a tapped slice.
     */
    public PieChart(Context context) {
        super(context);
        Utils.init(context);
        legend = new Legend();
        entryLabelTextSize = Utils.convertDpToPixel(13f);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        Utils.init(context);
        legend = new Legend();
        entryLabelTextSize = Utils.convertDpToPixel(13f);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Utils.init(context);
        legend = new Legend();
        entryLabelTextSize = Utils.convertDpToPixel(13f);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = Utils.convertDpToPixel(size);
    }

    /**
     * The description is only stored and never drawn, while MPAndroidChart draws an enabled
     * description, which it is by default, in a corner of the chart.
     */
    public void setDescription(Description description) {
        this.description = description;
    }

    /**
     * Here one 0-to-1 phase, run over the longer of the two durations, scales every sweep;
     * MPAndroidChart runs separate X and Y phases, each over its own duration.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, while MPAndroidChart's chart shows its no-data
        // text instead.
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getValues();
        float total = 0f;
        for (PieEntry e : entries) {
            total += e.getValue();
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float legendHeight = legend.isDrawInsideEnabled() ? 0f : legendHeight(entries, width);
        float radius = Math.max(0f, Math.min(width, height - legendHeight) / 2f - Utils.convertDpToPixel(5f));
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + (height - legendHeight) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // slices, from the top (270 degrees) clockwise
        float angle = 270f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size() && total > 0f; i++) {
            float sweep = entries.get(i).getValue() / total * 360f * phase;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        // the centre hole (half the radius), as the real chart draws by default
        paint.setColor(Color.WHITE);
        // Only the hole is drawn; MPAndroidChart by default also draws a half-transparent circle
        // slightly wider than the hole.
        canvas.drawCircle(cx, cy, radius * 0.5f, paint);

        // values (and labels if their size is above 0) in the middle of each slice's ring
        paint.setTextAlign(Paint.Align.CENTER);
        angle = 270f;
        float textRadius = radius * 0.75f;
        for (int i = 0; i < entries.size() && total > 0f; i++) {
            PieEntry e = entries.get(i);
            float sweep = e.getValue() / total * 360f * phase;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) (textRadius * Math.cos(mid));
            float y = cy + (float) (textRadius * Math.sin(mid));
            paint.setColor(Color.BLACK);
            paint.setTextSize(set.getValueTextSize());
            canvas.drawText(formatValue(e.getValue()), x, y, paint);
            if (entryLabelTextSize > 0f && e.getLabel() != null) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(entryLabelTextSize);
                canvas.drawText(e.getLabel(), x, y + set.getValueTextSize(), paint);
            }
            angle += sweep;
        }

        drawLegend(canvas, entries, set, width, legend.isDrawInsideEnabled()
                ? getPaddingTop() : getPaddingTop() + height - legendHeight);
    }

    private float legendHeight(List<PieEntry> entries, float width) {
        if (entries.isEmpty()) {
            return 0f;
        }
        return lines(entries, width) * (legend.getTextSize() + Utils.convertDpToPixel(legend.getYEntrySpace()))
                + Utils.convertDpToPixel(5f);
    }

    private int lines(List<PieEntry> entries, float width) {
        if (!legend.isWordWrapEnabled()) {
            return 1;
        }
        int lines = 1;
        float x = 0f;
        for (PieEntry e : entries) {
            float w = entryWidth(e);
            if (x > 0f && x + w > width) {
                lines++;
                x = 0f;
            }
            x += w + Utils.convertDpToPixel(legend.getXEntrySpace());
        }
        return lines;
    }

    private float entryWidth(PieEntry e) {
        paint.setTextSize(legend.getTextSize());
        return Utils.convertDpToPixel(8f) + Utils.convertDpToPixel(5f)
                + paint.measureText(e.getLabel() == null ? "" : e.getLabel());
    }

    private void drawLegend(Canvas canvas, List<PieEntry> entries, PieDataSet set, float width, float top) {
        float form = Utils.convertDpToPixel(8f);
        float lineHeight = legend.getTextSize() + Utils.convertDpToPixel(legend.getYEntrySpace());
        float x = getPaddingLeft();
        float y = top + legend.getTextSize();
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float w = entryWidth(e);
            if (legend.isWordWrapEnabled() && x > getPaddingLeft() && x + w > getPaddingLeft() + width) {
                x = getPaddingLeft();
                y += lineHeight;
            }
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, y - form, x + form, y, paint);
            paint.setColor(legend.getTextColor());
            paint.setTextSize(legend.getTextSize());
            canvas.drawText(e.getLabel() == null ? "" : e.getLabel(), x + form + Utils.convertDpToPixel(5f), y, paint);
            x += w + Utils.convertDpToPixel(legend.getXEntrySpace());
        }
    }

    private static String formatValue(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
