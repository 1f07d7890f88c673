/*
 * Builds and drives the app's main tab bar: onCreate turns each entry of the tab_host string array
 * into a tab whose icon comes from imagTab and whose content activity comes from myclass at the
 * same index, then wires the home and settings frames to tabs 0 and 4. The TabHost and this
 * activity are kept in static fields so other classes can switch tabs once onCreate has run.
 */
package com.quararex.thunder.tabhostactivity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quararex.thunder.R;
import com.quararex.thunder.base.Constants;
import com.quararex.thunder.base.HttpUtils;
import com.quararex.thunder.otheractivity.BrokenLineActivity;
import com.quararex.thunder.otheractivity.SetActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabActivity {

	/**
	 * Static so that the static getDefaultTabHost and settabIndicator can reach it; it stays null
	 * until onCreate assigns it.
	 */
	private static TabHost mTabHost;

	private String[] mStrTabs;

	public View ll_main;

	private Dialog mDialog;

	private String mUserName;

	private String mUserPassWord;

	public static MainActivity instance;

	ArrayList<WarningPoint> warningPointList = new ArrayList<WarningPoint>();

	/**
	 * Indexed in parallel with myclass and the tab_host strings, so index i gives tab i its icon.
	 */
	int[] imagTab = { R.drawable.selectot_tab_home,
			R.drawable.selectot_tab_shop, R.drawable.selectot_tab_found,
			R.drawable.selectot_tab_me,R.drawable.selectot_tab_me};

	/**
	 * Index 0 is the home tab and index 4 the settings tab, which matches the setCurrentTab calls
	 * in the click listeners.
	 */
	private Class[] myclass = { HomeActivity.class,
			InformationInquiryActivity.class, BrokenLineActivity.class,
			EquipmentActivity.class,SetActivity.class};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		ll_main = findViewById(R.id.ll_main);
		// The array length sets how many tabs are built, so it must not exceed the five entries in
		// imagTab and myclass, or initTabHost indexes past them.
		mStrTabs = getResources().getStringArray(R.array.tab_host);
		initTabHost(mStrTabs.length);
		findViewById(R.id.fl_home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTabHost.setCurrentTab(0);
				// The null check covers a home tab whose activity has not set its instance yet;
				// after going home, any pop window still showing is dismissed.
				if (HomeActivity.instance != null) {
					HomeActivity.instance.goHome();
					if (HomeActivity.instance.pop != null
							&& HomeActivity.instance.pop.isShowing()) {
						HomeActivity.instance.pop.dismiss();
					}
				}
			}
		});
		findViewById(R.id.fl_set).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTabHost.setCurrentTab(4);
			}
		});

		// Assigned last, so the instance is exposed only after the tabs and listeners exist.
		instance = this;
	}

	public void setCurrentTab(int position) {
		mTabHost.setCurrentTab(position);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 登陆账号、密码
	private void postUserLogin(String name, String password) {
		String URL = Constants.Login_user_passwore;
		RequestParams params = new RequestParams();
		params.put("entity.loginAccount", name);
		params.put("entity.loginPasswd", password);
		params.put("from", "android");
		HttpUtils.post(URL, params, new AsyncHttpResponseHandler() {
			private boolean mSuccess;
			private double mLon;
			private double mLat;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// Decodes the body as ISO-8859-1, which maps each byte to one char, before it
					// is parsed as JSON.
					String isoString = new String(responseBody, "ISO-8859-1");

					Log.e("isoString", "" + isoString);
					JSONObject jsonObject;

					try {
						jsonObject = new JSONObject(isoString);
						// optBoolean and optDouble give false and NaN for missing keys instead of
						// throwing, and a body that is not JSON assigns nothing.
						mSuccess = jsonObject.optBoolean("success");
						mLon = jsonObject.optDouble("lon");
						mLat = jsonObject.optDouble("lat");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}

	public void initTabHost(int numTab) {
		for (int i = 0; i < numTab; i++) {
			addTab(i, imagTab[i], mStrTabs[i], myclass[i]);
		}
	}

	/**
	 * 添加tabHost
	 * 
	 * @param tag
	 *            页面
	 * @param imagDrawable
	 *            图片
	 * @param strTab
	 *            名称
	 */
	public void addTab(int tag, int imagDrawable, String strTab,
			Class myclass) {
		// The tag is the tab's index as text, for example "2" for the third tab.
		String strTag = String.valueOf(tag);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(strTag);
		View tabView = LayoutInflater.from(this).inflate(
				R.layout.activity_main_tab_sepec, null);
		ImageView imageTab = (ImageView) tabView.findViewById(R.id.imag_tab);
		imageTab.setImageResource(imagDrawable);
		TextView tvTab = (TextView) tabView.findViewById(R.id.tv_tab);
		tvTab.setText(strTab);
		tabSpec.setIndicator(tabView);
		tabSpec.setContent(new Intent(this, myclass));
		mTabHost.addTab(tabSpec);
	}

	/**
	 * 获取TabHost对象
	 * 
	 * @return
	 */
	public static TabHost getDefaultTabHost() {
		return mTabHost;
	}

	/**
	 * 设置TabHost显示下标
	 */
	public static void settabIndicator(int index) {
		// Does nothing when called before onCreate has set the TabHost.
		if (MainActivity.getDefaultTabHost() != null) {
			MainActivity.getDefaultTabHost().setCurrentTab(index);
		}

	}

}
