/* Stand-in for the charting library the app copied into its package (not served by any
 * registry): where and how a chart draws its legend. */
package com.quararex.thunder.charting.utils;

import android.graphics.Color;

public class Legend {
    public enum LegendPosition {
        /**
         * Only two positions exist here; the library's enum also puts the legend below the chart
         * or at the pie's centre.
         */
        RIGHT_OF_CHART, RIGHT_OF_CHART_INSIDE
    }

    private LegendPosition position = LegendPosition.RIGHT_OF_CHART;
    private float formSize = 8f;
    private int textColor = Color.BLACK;
    private float textSize = 12f;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 5f;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public float getFormSize() {
        return formSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }
}
