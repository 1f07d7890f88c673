/*
 * Forwards error-level messages to Android's Log.e under the given tag.
 */
package com.quararex.thunder.xinbo.utils;

import android.util.Log;

public final class LogUtils {

	public static  void e(String tag, String msg){
		Log.e(tag,msg);
	}
	
}
