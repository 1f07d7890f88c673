/*
 * Shows a centred toast built from the custom_toast layout with msg as its text, cancelling the
 * previous toast first so repeated calls replace the message instead of queueing behind it.
 */
package com.quararex.thunder.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.thunder.R;

public class ToastUtils {
	private ToastUtils(){};
	/**
	 * The most recently shown toast, shared by all callers; the next call cancels it before
	 * building a new one.
	 */
	private static Toast result;
	public static Toast showToast(Context context,String msg,int duration){

		if(result!=null){
			result.cancel();
		}
		result = new Toast(context);
		
		LayoutInflater layout = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layout.inflate(R.layout.custom_toast, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_toast);
		tv.setText(msg);
		result.setView(v);
		result.setGravity(Gravity.CENTER, 0, 0);
		result.setDuration(duration);
		result.show();
		return result;
	}
}
