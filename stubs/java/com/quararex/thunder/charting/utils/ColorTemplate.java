/* Stand-in for the charting library the app copied into its package (not served by any
 * registry): colour lists for data sets. */
package com.quararex.thunder.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(170, 220, 140), Color.rgb(250, 240, 150), Color.rgb(250, 200, 150),
            Color.rgb(150, 210, 240), Color.rgb(250, 150, 170)};
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(220, 60, 120), Color.rgb(250, 150, 20), Color.rgb(245, 210, 90),
            Color.rgb(100, 170, 70), Color.rgb(50, 140, 200)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(190, 40, 60), Color.rgb(250, 110, 0), Color.rgb(250, 200, 0),
            Color.rgb(110, 160, 40), Color.rgb(40, 90, 170)};
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(200, 235, 245), Color.rgb(150, 200, 220), Color.rgb(110, 175, 200),
            Color.rgb(70, 130, 160), Color.rgb(40, 90, 120)};
    public static final int[] PASTEL_COLORS = {
            Color.rgb(60, 90, 130), Color.rgb(140, 170, 60), Color.rgb(180, 80, 90),
            Color.rgb(220, 180, 110), Color.rgb(120, 150, 200)};

    public static int getHoloBlue() {
        // Near but not equal to the platform's holo blue, rgb(51, 181, 229), which the library
        // returns.
        return Color.rgb(50, 180, 230);
    }
}
