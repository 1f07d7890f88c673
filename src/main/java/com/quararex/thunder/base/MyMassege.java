/*
 * Holds only an empty static main method marked as a JavaScript interface.
 */
package com.quararex.thunder.base;

import android.webkit.JavascriptInterface;

/**   
 * @ClassName: MyMassege   
 * @Description: js的辅助类
 */
public class MyMassege {
    @JavascriptInterface
    public static void main(String[] args) {
    }

}
