/* Stand-in for the charting library the app copied into its package (not served by any
 * registry): the home screen keeps a field of this type and never shows one. */
package com.quararex.thunder.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A blank View here: it draws nothing, where the library's LineChart draws lines from its data.
 */
public class LineChart extends View {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
