/*
 * Holds one Volley request queue for the whole app. init builds it from the application context on
 * the first call and ignores every later call. getRequestQueue returns null until init has run.
 */
package com.quararex.thunder.xinbo.utils_http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public final class MyVolley {
	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	private MyVolley() {
	}
}
