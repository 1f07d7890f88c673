/*
 * Each call opens the private preferences file named by file, then reads or writes one key there.
 * Reads return "" or false when the key is absent. Writes use commit, which stores the value on
 * the calling thread before it returns.
 */
package com.quararex.thunder.xinbo.utils;

import android.content.Context;

/**
 * SharedPreferences by file and key.
 */
public final class SpUtils {

	public static void saveStringSP(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getStringSP(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveBooleanSP(Context context, String file, String key, boolean value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static boolean getBooleanSP(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	private SpUtils() {
	}
}
