/*
 * Shows the names of a supplied warning-point list, one text row each, reusing rows that were
 * already inflated.
 */
package com.quararex.thunder.spinerwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.thunder.R;
import com.quararex.thunder.tabhostactivity.WarningPoint;

import java.util.ArrayList;

public class PopupWindowAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mFrom;
	private ArrayList<WarningPoint> mWarningPointList;

	public PopupWindowAdapter(Context mContext, ArrayList<WarningPoint> mWarningPointList) {
		this.mContext = mContext;
		this.mWarningPointList = mWarningPointList;
		mFrom = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list must not be null; getCount dereferences it as well.
		WarningPoint warningPoint = mWarningPointList.get(position);
		if (convertView == null) {
			convertView = mFrom.inflate(R.layout.pop_list_item, null);
		}
		// The TextView is looked up again on every bind, because no holder is cached on the row.
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		tv_content.setText(warningPoint.getName());
		return convertView;
	}

	@Override
	public int getCount() {
		return mWarningPointList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so callers must index mWarningPointList themselves to find the
		// clicked point.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
