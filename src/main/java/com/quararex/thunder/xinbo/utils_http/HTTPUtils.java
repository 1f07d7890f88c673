/*
 * Sends a GET request through MyVolley's shared queue and passes either the body string or the
 * VolleyError to the listener. MyVolley.init must run first, because the queue is null until then.
 */
package com.quararex.thunder.xinbo.utils_http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public final class HTTPUtils {

	/**
	 * GET 请求，返回内容或错误交给 listener
	 */
	public static void getVolley(String url, final VolleyResultListener listener) {
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						listener.onResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onErrorResponse(error);
					}
				});
		MyVolley.getRequestQueue().add(request);
	}

	private HTTPUtils() {
	}
}
