/*
 * Login screen that also checks for and installs an app update. onCreate warns when offline,
 * starts the version check and fills the fields from the userInfo preferences. A newer server
 * version shows a dialog whose confirm button runs MyTask, which downloads the APK into app
 * storage while a notification shows progress, then offers it for install only if its package name
 * and signatures match the installed app. Login posts the trimmed account and password, and on
 * success stores lon/lat and the remembered credentials and opens MainListActivity.
 */
package com.quararex.thunder.otheractivity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quararex.thunder.MainListActivity;
import com.quararex.thunder.R;
import com.quararex.thunder.base.App;
import com.quararex.thunder.base.BaseActivity;
import com.quararex.thunder.base.Constants;
import com.quararex.thunder.base.HttpUtils;
import com.quararex.thunder.xinbo.utils.NetUtils;
import com.quararex.thunder.xinbo.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private NotificationManager manager;
	private Notification notification;
	private RemoteViews remoteViews;
	/**
	 * Content length of the download, set on the background thread and used in onProgressUpdate as
	 * the progress bar maximum; when the server sends no length it is -1 and no progress is
	 * published.
	 */
	private int fileLen;
	private int currentVersionCode;
	private static final int NOTIFY_ID = 1234;
	/**
	 * Target path of the downloaded APK, set in onCreate to Thunder.apk in the app's files
	 * directory; the download, the signature check and the install intent all use it.
	 */
	private String PATH_APK_UPGROUP;
	String url = Constants.URL + "/update/version.txt";
	private EditText mEdUserName,mEdUserPassWord;
	private String mUserName,mUserPassWord,mMyName;
	private CheckBox mCbPassWord;
	private boolean mMChecked,mMSetting;
	private SharedPreferences mSp;
	private App mApp;
	private View rlRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mApp = (App) getApplication();
		PATH_APK_UPGROUP = getFilesDir() + "/Thunder.apk";
		
		boolean isNetConnected = NetUtils.isNetConnected(this);
		
		// The check only warns; the update request and the view setup still run while offline.
		if(!isNetConnected){
			Toast.makeText(this, "网络未连接，请连接后重试", Toast.LENGTH_LONG).show();
		}
		upDateVersion(Constants.UPDATE);
		initView();
	}
	
	//检测升级
		private void upDateVersion(String url) {
			HttpUtils.get(url, new AsyncHttpResponseHandler(){
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Log.d("s", "update fail");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						// The version reply is decoded as GB2312 and must be a JSON object whose
						// version string holds an integer and whose content string becomes the
						// dialog message.
						String s = new String(responseBody,"GB2312");
						Log.e("s", s+"");
						try {
							JSONObject jsonObject = new JSONObject(s);
							//获取服务器版本号
							int newVC = Integer.valueOf(jsonObject.getString("version"));
							Log.e("verSion", newVC+"");
							//获取当前的版本号
							int vc = getVersinCode();
							String desc = jsonObject.getString("content");
							Log.e("desc",desc+"");
							// The dialog is offered only when the server version is higher and the
							// activity is not finishing, so no dialog is attached to a screen that
							// is going away.
							if(vc<newVC && !isFinishing()){
								//服务器上的版本号大于本地版本号说明需要更新
								autoUpgrade(Constants.UPDATEURL, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		private void autoUpgrade(final String apkUrl,String desc) {
			AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
			builder.setTitle("更新升级").setMessage(desc+"")
					.setPositiveButton("升级", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Log.i("apkUrl", apkUrl);
				
							// MyTask posts the progress notification in onPreExecute, then
							// downloads on a background thread.
							new MyTask().execute(apkUrl);
						}
					}).setNegativeButton("取消", null).create().show();
		}
		
		/**
		 * Reads the versionCode of the installed package; it returns 0 if the lookup fails, which
		 * makes any positive server version look newer.
		 */
		private int getVersinCode() {
			// 获取当前版本号
			int currentVersionCode = 0;
			PackageManager manager = this.getPackageManager();
			try {
				PackageInfo packageInfo = manager.getPackageInfo(
						this.getPackageName(), 0);
				currentVersionCode = packageInfo.versionCode;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return currentVersionCode;
		}

		// 校验下载的安装包与当前应用的包名和签名一致
		private boolean isSameSignedPackage(String apkPath) {
			// The file is rejected when it cannot be parsed as an APK, names another package or
			// carries no signatures; otherwise the signature arrays of the file and the installed
			// app must match element by element, in order.
			PackageManager pm = getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)
					|| archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
				return false;
			}
			try {
				PackageInfo installedInfo = pm.getPackageInfo(getPackageName(),
						PackageManager.GET_SIGNATURES);
				return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		}
	
	private void initView() {
		rlRequest = findViewById(R.id.lay_request);
		Button btLogin = (Button)findViewById(R.id.bt_login);
		btLogin.setOnClickListener(this);
		mEdUserName=(EditText)findViewById(R.id.ed_username);
		mEdUserPassWord=(EditText)findViewById(R.id.ed_userpassword);
		mCbPassWord=(CheckBox)findViewById(R.id.cb_password);
		// These preferences are written by the login success handler; the remember-password flag
		// defaults to true when nothing has been saved yet.
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		mMSetting = sp.getBoolean("appseting_password", true);//用户默认密码记住的
		mCbPassWord.setChecked(mMSetting);
		mMyName = sp.getString("userName", null);
		String myPassWord = sp.getString("userPassWord", null);		
		// The username is always restored; the stored password is shown only when remembering is
		// on.
		if (mMSetting) {
			mEdUserName.setText(mMyName);
			mEdUserPassWord.setText(myPassWord);
		} else {
			mEdUserName.setText(mMyName);
			mEdUserPassWord.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login://需要验证用户名和密码
			login();
			break;
		}
	}

	private void login() {
		// Both fields are trimmed, so input of only spaces counts as empty and no request is sent.
		mUserName = mEdUserName.getText().toString().trim();
		mUserPassWord = mEdUserPassWord.getText().toString().trim();
		if (mUserName == null || mUserName.equals("") || mUserPassWord == null
				|| mUserPassWord.equals("")) {
			Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			postUserLogin(mUserName, mUserPassWord);
		}
	}

	//上传用户名和密码验证用户身份
	private void postUserLogin(String userName, String userPassWord) {
		String url = Constants.Login_user_passwore;
		RequestParams params = new RequestParams();
		// The login endpoint receives these form fields, with from fixed to android.
		params.put("entity.loginAccount", userName);
		params.put("entity.loginPasswd", userPassWord);
		params.put("from", "android");
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			// The parsed results live on this handler object, so each login request has its own
			// copy.
			private boolean mSuccess;
			private double mLon;
			private double mLat;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// The reply is decoded as ISO-8859-1 and read with opt methods, so a missing
					// success key reads as false and a missing lon or lat as NaN.
					String isoString = new String(responseBody,"ISO-8859-1");
					Log.e("isoString", isoString+"");
					try {
						JSONObject jsonObject = new JSONObject(isoString);
						mSuccess = jsonObject.optBoolean("success");
						mLon = jsonObject.optDouble("lon");
						mLat  = jsonObject.optDouble("lat");
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not a JSON object shows the same message as a network
						// failure and stops here.
						Toast.makeText(LoginActivity.this, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
						return;
					}
					if(mSuccess){
						Intent intent = new Intent();
						intent.putExtra("lon", mLon);
						intent.putExtra("lat", mLat);
						Log.e("---------", mLon+"---------------"+mLat);
						// The coordinates are saved as strings in the lonlat preferences as well
						// as passed as lon and lat extras to MainListActivity.
						SpUtils.saveStringSP(LoginActivity.this, "lonlat","lon", String.valueOf(mLon));
						SpUtils.saveStringSP(LoginActivity.this, "lonlat", "lat", String.valueOf(mLat));
						intent.setClass(LoginActivity.this, MainListActivity.class);  
						startActivity(intent);	
						// finish() only schedules the teardown, so the toast and the preference
						// writes below still run in this callback.
						finish();
						Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
						//记录是否记住密码，并保存登录信息
						mMChecked = mCbPassWord.isChecked();
						mCbPassWord.setChecked(mMChecked);
						mSp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = mSp.edit();
						edit.putBoolean("appseting_password", mMChecked);
						edit.putString("userName", mUserName);
						edit.putString("userPassWord", mMChecked ? mUserPassWord : null);
						edit.commit();
					}else{
						Toast.makeText(LoginActivity.this, "账号或密码有误，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// onStart and onFinish bracket the request: lay_request is shown when it begins and
			// hidden after either success or failure.
			@Override
			public void onStart() {
				super.onStart();
				rlRequest.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.e("onSucess", "登录失败");
				Toast.makeText(LoginActivity.this, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				rlRequest.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Posts the update notification with the custom notification layout under
	 * Constants.NOTIFY_UPDATE; MyTask later edits this same notification's contentView and reposts
	 * it under that id, so this must run before any progress update.
	 */
	public void showNotifi() {
		manager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		remoteViews = new RemoteViews(getPackageName(),R.layout.notification);
		notification = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_biao)
		.setContentTitle("通知")
		.setTicker("雷电预警系统")
		.setContent(remoteViews)
		.setContentText("版本升级")
		.setWhen(System.currentTimeMillis())
		.build();
		// The assignment replaces all other flags with auto-cancel, so tapping the finished
		// notification removes it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		manager.notify(Constants.NOTIFY_UPDATE, notification);
	}
	
	/**
	 * Downloads the APK from the URL given to execute, publishing bytes loaded as progress;
	 * doInBackground always returns null, so onPostExecute decides by checking the file on disk
	 * rather than the result.
	 */
	class MyTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showNotifi();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL urlPath = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) urlPath
						.openConnection();
				int responseCode = conn.getResponseCode();
				
				// The length is read before the status check, so a non-OK reply still sets fileLen
				// but writes no file.
				fileLen = conn.getContentLength();
				Log.e("fileLen", fileLen + "");
				if (responseCode == HttpURLConnection.HTTP_OK) {
					// 获取Apk文件的输入流InputStream并写入本地文件
					File file = new File(PATH_APK_UPGROUP);
					// Creates the files directory if it does not exist yet.
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					is = conn.getInputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					int loadLen = 0;
					int num = 1;
					fos = new FileOutputStream(PATH_APK_UPGROUP);
					while (-1 != (len = is.read(buffer))) {
						fos.write(buffer, 0, len);
						loadLen += len;
						// Progress is published once per whole percent: num is the next percent to
						// report, so for a 1 000 000 byte file the first update comes once 10 000
						// bytes are written; the 100L keeps the product from overflowing int on
						// large files.
						if (loadLen * 100L / fileLen >= num) {
							num++;
							publishProgress(loadLen);
						}
					}
					fos.flush();
					// The file is made readable by every app, so the installer, which runs as
					// another app, can open it through the file URI.
					file.setReadable(true, false);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != is) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// The bar maximum is the content length and its value is the number of bytes loaded so
			// far.
			notification.contentView.setProgressBar(R.id.pro_update, fileLen, values[0], false);
			manager.notify(Constants.NOTIFY_UPDATE, notification);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A missing or unparsable file fails this check too, so it is deleted and the
			// notification is removed without any install prompt.
			if (!isSameSignedPackage(PATH_APK_UPGROUP)) {
				Log.e("update", "apk package or signature mismatch");
				File apkFile = new File(PATH_APK_UPGROUP);
				if (apkFile.exists()) {
					apkFile.delete();
				}
				manager.cancel(Constants.NOTIFY_UPDATE);
				return;
			}
			// On a match, the progress bar is hidden, the text changes and tapping the
			// notification opens the installer on the downloaded file.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + PATH_APK_UPGROUP),
					"application/vnd.android.package-archive");
			notification.contentView.setTextViewText(R.id.tv_ok, "更新完成，点击安装");
			notification.contentView.setViewVisibility(R.id.pro_update, View.GONE);
			PendingIntent ic = PendingIntent.getActivity(LoginActivity.this, 0, intent, 0);
			notification.contentIntent = ic;
			manager.notify(Constants.NOTIFY_UPDATE, notification);
		}
	}
}
