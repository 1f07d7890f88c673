/*
 * Reads this app's own versionCode from the package manager, and returns 0 if the package lookup
 * fails.
 */
package com.quararex.thunder.xinbo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageUtils {

	/**
	 * 当前版本号 versionCode
	 */
	public static int getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private PackageUtils() {
	}
}
