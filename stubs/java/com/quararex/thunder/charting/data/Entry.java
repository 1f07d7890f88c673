/* Stand-in for the charting library the app copied into its package (not served by any
 * registry): one value at an x index. */
package com.quararex.thunder.charting.data;

public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
