/*
 * Specialises AbstractSpinerAdapter for CustemObject items and passes the context to it.
 */
package com.quararex.thunder.spinerwindow;

import android.content.Context;

public class CustemSpinerAdapter extends AbstractSpinerAdapter<CustemObject> {

	public CustemSpinerAdapter(Context context) {
		super(context);
	}

}
