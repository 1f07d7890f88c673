/*
 * Base adapter for the dropdown. Each row inflates spiner_item_layout and shows its item's
 * toString. Only the row at the stored index is marked selected. refreshData swaps in a new list
 * and index and asks the list to redraw.
 */
package com.quararex.thunder.spinerwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.thunder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the dropdown list: one text row per item, the selected one kept by index.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	public static interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private LayoutInflater mInflater;
	private List<T> mObjects = new ArrayList<T>();
	private int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects;
		// The index is clamped into the list: with 5 items, 9 becomes 4 and -3 becomes 0, and an
		// empty list gives 0. The caller's list object is kept itself rather than copied.
		mSelectItem = Math.max(0, Math.min(selIndex, objects.size() - 1));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the holder stored in its tag, so findViewById runs only once per
		// row view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
			holder = new ViewHolder();
			holder.mTextView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTextView.setText(mObjects.get(pos).toString());
		// Selection is set on every bind, so a recycled row drops a selected state left over from
		// its earlier position.
		holder.mTextView.setSelected(pos == mSelectItem);
		return convertView;
	}

	public static class ViewHolder {
		public TextView mTextView;
	}
}
