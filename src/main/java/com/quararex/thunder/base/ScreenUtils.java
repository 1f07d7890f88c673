/*
 * Returns the current display width in pixels, read from the context's resources.
 */
package com.quararex.thunder.base;

import android.content.Context;

/**   
 * @ClassName: ScreenUtils   
 * @Description: 屏幕尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
