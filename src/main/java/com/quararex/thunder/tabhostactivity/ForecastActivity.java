/*
 * Fetches forecast rows with a parameterless POST, keeps the returned rows array in js, and lists
 * one row per element through LvAdapter. js is shared: the adapter reads it for its count and
 * cells, and the click listener reads the tapped row's id and opens HomeActivity with it as the
 * "id" extra. The adapter is set only after js has been assigned, so getCount never runs while js
 * is null. If the request fails or the reply has no rows, the list stays empty.
 */
package com.quararex.thunder.tabhostactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quararex.thunder.R;
import com.quararex.thunder.base.BaseActivity;
import com.quararex.thunder.base.Constants;
import com.quararex.thunder.base.HttpUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForecastActivity extends BaseActivity {

	private ListView lv;
	/**
	 * Null until a successful response, then replaced whole on each success.
	 */
	private JSONArray js;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forecast);
		lv = (ListView) findViewById(R.id.lv);
		postWarningPoint();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				try {
					// List positions match js indices because LvAdapter draws js in order. A row
					// without an id throws here, and nothing opens.
					String id = js.getJSONObject(position).getString("id");
					Intent intent = new Intent(ForecastActivity.this,
							HomeActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void postWarningPoint() {
		String url = Constants.URL + Constants.FORECAST;
		RequestParams params = new RequestParams();
		HttpUtils.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("postWarningPoint", response.toString());
				try {
					// A response without rows throws here, before any adapter is set.
					js = response.getJSONArray("rows");
					// A new adapter on each success, reading whatever js now holds.
					LvAdapter adapter = new LvAdapter(ForecastActivity.this);
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	// Listview的适配器
	private class LvAdapter extends BaseAdapter {
		private Context mContext;

		public LvAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			// Only called once an adapter is set, which happens after js is assigned.
			return js.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_frecast, null);
				mHolder = new ViewHolder();
				mHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				mHolder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				mHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				mHolder.tv_how_time = (TextView) convertView
						.findViewById(R.id.tv_how_time);
				mHolder.tv_detail = (TextView) convertView
						.findViewById(R.id.tv_detail);
				mHolder.tv_long = (TextView) convertView
						.findViewById(R.id.tv_long);
				mHolder.tv_place = (TextView) convertView
						.findViewById(R.id.tv_place);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Numbers are 1-based and unpadded: the first row shows "1".
			mHolder.tv_num.setText(String.valueOf(position + 1));
			// A missing key leaves that field empty for this row.
			try {
				// If the element is not an object, getJSONObject throws before any text is set, so
				// a recycled row keeps the previous row's values apart from its number.
				mHolder.tv_time.setText(js.getJSONObject(position).optString(
						"period"));
				mHolder.tv_date.setText(js.getJSONObject(position).optString(
						"date"));
				mHolder.tv_how_time.setText(js.getJSONObject(position)
						.optString("intverval"));
				// A fixed label, the same on every row.
				mHolder.tv_detail.setText("详情");
				mHolder.tv_long.setText(js.getJSONObject(position).optString(
						"distance"));
				mHolder.tv_place
						.setText(js.getJSONObject(position).optString("path"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Kept in the row's tag so the seven lookups run only when a row is inflated.
		 */
		public final class ViewHolder {
			public TextView tv_num;
			public TextView tv_date;
			public TextView tv_time;
			public TextView tv_how_time;
			public TextView tv_detail;
			public TextView tv_long;
			public TextView tv_place;
		}
	}
}
