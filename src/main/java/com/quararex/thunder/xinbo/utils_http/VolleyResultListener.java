/*
 * Callback pair for HTTPUtils.getVolley: one method gets the response text, the other gets the
 * VolleyError.
 */
package com.quararex.thunder.xinbo.utils_http;

import com.android.volley.VolleyError;

public interface VolleyResultListener {

	void onResponse(String string);

	void onErrorResponse(VolleyError error);
}
