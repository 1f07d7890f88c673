/*
 * Reports connectivity from the active network of the ConnectivityManager; isWIFI first requires
 * isNetConnected to be true, then checks the active network's type.
 */
package com.quararex.thunder.xinbo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetUtils {

	/**
	 * 是否是wifi
	 * @param context
	 * @return
	 */
	public static boolean isWIFI(Context context) {
		boolean isWifi = false;
		if (isNetConnected(context)) {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			if (info != null) {
				// Any type other than TYPE_WIFI, such as mobile data, leaves the result false.
				int type = info.getType();
				isWifi = type == ConnectivityManager.TYPE_WIFI;
			}
		}
		return isWifi;
	}

	/**
	 * 是否有网络
	 * @param context
	 * @return
	 */
	public static boolean isNetConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		// No active network gives false; otherwise the result is the network's isAvailable flag.
		return info == null ? false : info.isAvailable();
	}

	private NetUtils() {
		
	}

}
