/* Stand-in for the charting library the app copied into its package (not served by any
 * registry): told when a value of a chart is chosen. */
package com.quararex.thunder.charting.interfaces;

import com.quararex.thunder.charting.data.Entry;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, int dataSetIndex);

    void onNothingSelected();
}
