/*
 * Settings screen with three toggle buttons whose selected state is read from and written to
 * preferences through SpUtils under the keys isbtpt, isbtld and isbtsy. Other rows open
 * AboutActivity or close the screen, and the quit row sends a logout GET and then shows a
 * confirmation dialog whose confirm button finishes the main list and home activities and exits
 * the process.
 */
package com.quararex.thunder.otheractivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quararex.thunder.MainListActivity;
import com.quararex.thunder.R;
import com.quararex.thunder.base.Constants;
import com.quararex.thunder.base.HttpUtils;
import com.quararex.thunder.tabhostactivity.HomeActivity;
import com.quararex.thunder.xinbo.utils.SpUtils;

import org.apache.http.Header;

public class SetActivity extends Activity implements View.OnClickListener {

	private static boolean isMqtt = true;

	private Button mBtPt, mBtLd, mBtSy, mBtRld, mBtAbout;

	private Notification notification = null;
	private boolean mIsbtpt = true, mIsbtld = true, mIsbtsy = true;

	private SharedPreferences mWarningMassege;

	private boolean mWarning;

	private Dialog mDialog;

	private SharedPreferences mVoiceSp;

	private boolean mVoice;

	private SharedPreferences mCommonSp;

	private boolean isFirstPt = true;
	private boolean isFirstLd = true;
	private boolean isFirstSy = true;

	private String mDeviceID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);

		initView();

	}

	/**
	 * 检查网络状态
	 */
	public boolean isNetworkConnected() {
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		NetworkInfo ni = manager.getActiveNetworkInfo();
		// Also true while a connection is still being set up; false when there is no active
		// network.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 界面初始化的方法
	 */
	private void initView() {
		ImageView imgBack = (ImageView) findViewById(R.id.img_set_back);
		imgBack.setOnClickListener(this);

		mBtPt = (Button) findViewById(R.id.bt_ptnotify);
		mBtLd = (Button) findViewById(R.id.bt_ldnotify);
		mBtSy = (Button) findViewById(R.id.bt_sy);
		mBtRld = (Button) findViewById(R.id.bt_realTimeData);
		RelativeLayout layAbout = (RelativeLayout) findViewById(R.id.lay_about);

		mBtPt.setOnClickListener(this);
		mBtLd.setOnClickListener(this);
		mBtSy.setOnClickListener(this);
		layAbout.setOnClickListener(this);

		// The help row is hidden and gets no click listener, so the lay_help case in onClick is
		// not fired from it.
		findViewById(R.id.lay_help).setVisibility(View.GONE);
		findViewById(R.id.lay_quit).setOnClickListener(this);

		// These loaded values stay fixed for the activity's lifetime; onClick toggles relative to
		// them rather than re-reading preferences.
		mIsbtpt = SpUtils.getBooleanSP(getApplicationContext(), "isbtpt",
				"isbtpt");
		mIsbtld = SpUtils.getBooleanSP(getApplicationContext(), "isbtld",
				"isbtld");
		mIsbtsy = SpUtils.getBooleanSP(getApplicationContext(), "isbtsy",
				"isbtsy");

		mBtPt.setSelected(mIsbtpt);
		mBtLd.setSelected(mIsbtld);
		mBtSy.setSelected(mIsbtsy);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bt_ptnotify:
			// isFirstPt alternates on each tap: the first writes the inverse of the loaded value,
			// the second writes the loaded value back. Loaded true gives false, true, false on
			// successive taps; the other two buttons follow the same pattern.
			if (isFirstPt) {
				mBtPt.setSelected(!mIsbtpt);
				SpUtils.saveBooleanSP(getApplicationContext(), "isbtpt",
						"isbtpt", !mIsbtpt);
				isFirstPt = false;
			} else {
				mBtPt.setSelected(mIsbtpt);
				SpUtils.saveBooleanSP(getApplicationContext(), "isbtpt",
						"isbtpt", mIsbtpt);
				isFirstPt = true;
			}

			break;
		case R.id.bt_ldnotify:
			if (isFirstLd) {
				mBtLd.setSelected(!mIsbtld);
				SpUtils.saveBooleanSP(getApplicationContext(), "isbtld",
						"isbtld", !mIsbtld);
				isFirstLd = false;
			} else {
				mBtLd.setSelected(mIsbtld);
				SpUtils.saveBooleanSP(getApplicationContext(), "isbtld",
						"isbtld", mIsbtld);
				isFirstLd = true;
			}
			break;
		case R.id.bt_sy:
			if (isFirstSy) {
				mBtSy.setSelected(!mIsbtsy);
				SpUtils.saveBooleanSP(getApplicationContext(), "isbtsy",
						"isbtsy", !mIsbtsy);
				isFirstSy = false;
			} else {
				mBtSy.setSelected(mIsbtsy);
				SpUtils.saveBooleanSP(getApplicationContext(), "isbtsy",
						"isbtsy", mIsbtsy);
				isFirstSy = true;
			}
			break;

		case R.id.lay_about:
			intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_help:
			intent = new Intent();
			intent.setClass(this, HelpActivity.class);
			startActivity(intent);
			break;
		// 退出
		case R.id.lay_quit:
			// Both callbacks open the same dialog, so the quit prompt appears whether or not the
			// logout request succeeds.
			HttpUtils.get(Constants.LOGOUT_URL, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					dialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					dialog();
				}
			});

			break;
		// 返回
		case R.id.img_set_back:
			finish();
			break;
		}

	}

	/**
	 * 退出确认对话框
	 */
	private void dialog() {
		// A new dialog is built on every call, and mDialog holds the latest one for the cancel
		// button.
		mDialog = new Dialog(SetActivity.this, R.style.MyDialog);
		mDialog.setContentView(R.layout.dialog_tuichu);
		// 对话框按下退出
		mDialog.findViewById(R.id.bt_tuichu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any exception, such as one from a null static instance, is swallowed and
						// the later steps, including System.exit, are skipped.
						try {
							MainListActivity.instance.finish();
							HomeActivity.instance.finish();
							System.exit(0);

						} catch (Exception e) {
						}
					}
				});
		// 对话框按下取消
		mDialog.findViewById(R.id.bt_quxiao).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.cancel();
					}
				});
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// 获取屏幕宽度
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		// 设置对话框的宽度和高度
		lp.width = (int) (d.getWidth() * 0.8);
		lp.height = (int) (d.getHeight() * 0.2);
		mDialog.show();
	}

}
