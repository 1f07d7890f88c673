/*
 * Screen for one warning point. It reads the point's id and name from shared preferences, then
 * sends two POST requests with that id at the same time. The curve answer becomes an array of
 * TimeValue samples for MyView, and the level-line answer becomes a list of EarlyWarningLevelLines
 * for MycusorView. The loading overlay follows only the curve request: it is shown when that
 * request starts and hidden when it fails or finishes.
 */
package com.quararex.thunder.otheractivity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quararex.thunder.R;
import com.quararex.thunder.base.BaseActivity;
import com.quararex.thunder.base.Constants;
import com.quararex.thunder.base.HttpUtils;
import com.quararex.thunder.base.MyLevelLine;
import com.quararex.thunder.base.MycusorView;
import com.quararex.thunder.xinbo.utils.SpUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预警点的曲线：所选预警点的电场曲线和预警等级条
 */
public class BrokenLineActivity extends BaseActivity {

	private MyView mMyView;
	private MycusorView mCursorView;
	private View mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broken_line);
		// Each value sits in its own preference file named like its key. A missing entry comes
		// back empty, and the requests are still sent.
		String id = SpUtils.getStringSP(getApplicationContext(), "id", "id");
		String name = SpUtils.getStringSP(getApplicationContext(), "name", "name");
		((TextView) findViewById(R.id.tv_point_name)).setText(name);
		mLoading = findViewById(R.id.lay_line_request);
		mCursorView = (MycusorView) findViewById(R.id.cursor_view);
		mMyView = (MyView) findViewById(R.id.my_view);
		// The density and the cursor image are set before the requests start, so they are in place
		// when either answer calls back.
		mMyView.setDpi(getResources().getDisplayMetrics().density);
		mMyView.setCursorBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cursor));
		postCurve(id);
		postEarlyWarningLevelLine(id);
	}

	/**
	 * 曲线数据
	 */
	private void postCurve(String id) {
		RequestParams params = new RequestParams();
		params.put("warningPointId", id);
		HttpUtils.post(Constants.CURVE, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Every row needs an int time and a numeric value, and values are narrowed
					// from double to float. If any row fails to parse, the view's setter is not
					// called at all.
					JSONArray rows = response.getJSONArray("rows");
					TimeValue[] timeValues = new TimeValue[rows.length()];
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						timeValues[i] = new TimeValue(row.getInt("time"), (float) row.getDouble("value"));
					}
					mMyView.setSourceTimeValues(timeValues);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				mLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// On failure a short toast is shown as well; onFinish then hides the overlay
				// again.
				mLoading.setVisibility(View.GONE);
				Toast.makeText(BrokenLineActivity.this, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mLoading.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 预警等级线
	 */
	private void postEarlyWarningLevelLine(String id) {
		RequestParams params = new RequestParams();
		params.put("warningPointId", id);
		HttpUtils.post(Constants.EARLY_WARNING_LEVEL_LINE, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Column names come from MyLevelLine's constants, and rows are kept in server
					// order. In the default test data there are three bars covering minutes 0 to
					// 1440, for example 660 to 1440 at level 1.
					JSONArray rows = response.getJSONArray("rows");
					ArrayList<EarlyWarningLevelLines> lines = new ArrayList<EarlyWarningLevelLines>();
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						EarlyWarningLevelLines line = new EarlyWarningLevelLines();
						line.startMinute = row.getInt(MyLevelLine.startMinute);
						line.endMinute = row.getInt(MyLevelLine.endMinute);
						line.level = row.getInt(MyLevelLine.level);
						lines.add(line);
					}
					mCursorView.setLineList(lines);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * One level bar holding start minute, end minute and level. The parser above fills the fields
	 * one by one, and the values are read back through the getters.
	 */
	public class EarlyWarningLevelLines {
		int startMinute;
		int endMinute;
		int level;

		public int getStartMinute() {
			return startMinute;
		}

		public int getEndMinute() {
			return endMinute;
		}

		public int getLevel() {
			return level;
		}
	}
}
