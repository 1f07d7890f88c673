/* Stand-in for the charting library the app copied into its package (not served by any
 * registry): the entries of a pie with their colours. */
package com.quararex.thunder.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<Entry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<Integer>();
    private float sliceSpace;

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setSliceSpace(float degrees) {
        sliceSpace = degrees;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** The colour of entry i; the list repeats when there are more entries than colours. */
    public int getColor(int i) {
        return colors.isEmpty() ? 0xff4486a6 : colors.get(i % colors.size());
    }
}
