/* Stand-in for the charting library the app copied into its package (not served by any
 * registry): a pie chart drawn from PieData - one slice per entry sized by its share of the
 * total, in the data set's colours, with the hole, the x labels, the values and the legend as
 * the setters say, and the no-data text while there is no data. */
package com.quararex.thunder.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quararex.thunder.charting.data.Entry;
import com.quararex.thunder.charting.data.PieData;
import com.quararex.thunder.charting.data.PieDataSet;
import com.quararex.thunder.charting.utils.Legend;

import java.util.List;

public class PieChart extends View {
    private PieData data;
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    private String description = "";
    private String centerText = "";
    private int holeColor = Color.WHITE;
    private int valueTextColor = Color.BLACK;
    private float holeRadiusPercent = 50f;
    private float rotationAngle = 270f;
    private boolean drawHole = true;
    private boolean drawXValues = true;
    private boolean drawYValues = true;
    private boolean drawCenterText = true;
    private boolean drawLegend = true;
    private boolean usePercentValues;
    private float phase = 1f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDescription(String text) {
        description = text;
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * Ignored here, and this view handles no touch at all; in the library this setting lets the
     * user turn the pie by dragging.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setDrawXValues(boolean enabled) {
        drawXValues = enabled;
    }

    public void setDrawYValues(boolean enabled) {
        drawYValues = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawLegend(boolean enabled) {
        drawLegend = enabled;
    }

    /**
     * Ignored here; with this on, the library draws a marker view over a highlighted value.
     */
    public void setDrawMarkerViews(boolean enabled) {
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    /** Clears the highlight; this chart highlights nothing. */
    public void highlightValues(int[] highlights) {
        invalidate();
    }

    /** Sweeps the slices open from nothing over the longer of the two durations. */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float total() {
        float total = 0;
        for (Entry e : data.getDataSet().getEntries()) {
            total += e.getVal();
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null || data.getDataSet().getEntries().isEmpty() || total() <= 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(14 * getResources().getDisplayMetrics().density);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        float total = total();
        float legendWidth = drawLegend && legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART
                ? getWidth() / 4f : 0;
        float size = Math.min(getWidth() - legendWidth, getHeight());
        float radius = size / 2f * 0.9f;
        float cx = (getWidth() - legendWidth) / 2f;
        float cy = getHeight() / 2f;
        RectF box = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float textSize = radius / 8f;
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / total * 360f * phase;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(box, angle + set.getSliceSpace() / 2f, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            double mid = Math.toRadians(angle + sweep / 2f);
            float labelRadius = drawHole ? radius * (1 + holeRadiusPercent / 100f) / 2f : radius * 0.6f;
            float lx = cx + (float) Math.cos(mid) * labelRadius;
            float ly = cy + (float) Math.sin(mid) * labelRadius;
            paint.setColor(valueTextColor);
            paint.setTextSize(textSize);
            if (drawYValues) {
                float val = entries.get(i).getVal();
                canvas.drawText(usePercentValues ? Math.round(val / total * 100) + "%" : String.valueOf((int) val), lx, ly, paint);
            }
            int x = entries.get(i).getXIndex();
            if (drawXValues && x < data.getXVals().size()) {
                canvas.drawText(data.getXVals().get(x), lx, ly + textSize * 1.2f, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, paint);
        }
        if (drawCenterText && centerText.length() > 0) {
            paint.setColor(valueTextColor);
            canvas.drawText(centerText, cx, cy, paint);
        }
        if (description.length() > 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - 10, getHeight() - 10, paint);
        }
        if (drawLegend) {
            drawLegend(canvas, set, cx + radius);
        }
    }

    private void drawLegend(Canvas canvas, PieDataSet set, float chartRight) {
        float form = legend.getFormSize();
        float x = legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_INSIDE
                ? chartRight - getWidth() / 5f : chartRight + legend.getXEntrySpace();
        float y = legend.getYEntrySpace() + form;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(legend.getTextSize());
        for (int i = 0; i < data.getXVals().size(); i++) {
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, y - form, x + form, y, paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(data.getXVals().get(i), x + form + legend.getXEntrySpace(), y, paint);
            y += form + legend.getYEntrySpace();
        }
    }
}
