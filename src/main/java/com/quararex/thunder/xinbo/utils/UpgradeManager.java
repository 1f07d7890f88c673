/*
 * Checks a JSON endpoint for a newer app version and, once the user confirms, downloads the APK
 * into the app's files directory while showing progress in a single notification, which then opens
 * the installer when tapped. checkUpgrade must run first, because it sets the context and APK path
 * that every later step uses; UpgradeTask then calls showNotify before the download, updateNotify
 * during it and finishNotify after it, all sharing the singleton's notification fields.
 */
package com.quararex.thunder.xinbo.utils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quararex.thunder.R;
import com.quararex.thunder.xinbo.utils_http.HTTPUtils;
import com.quararex.thunder.xinbo.utils_http.MyVolley;
import com.quararex.thunder.xinbo.utils_http.VolleyResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeManager {

	private String APK_PATH;

	private Context mContext;
	private int mFileLength;
	private Notification mNotify;
	private NotificationManager mNotifyMgr;
	private RemoteViews mViews;

	/**
	 * Created eagerly as one shared instance, so each checkUpgrade call overwrites the context and
	 * path set by the previous one.
	 */
	private static UpgradeManager mInstance = new UpgradeManager();

	private UpgradeManager() {
	}

	public static UpgradeManager getInstance() {
		return mInstance;
	}

	public void checkUpgrade(final Context context, String url) {

		mContext = context;
		APK_PATH = context.getFilesDir() + "/lashou.apk";
		MyVolley.init(context);
		HTTPUtils.getVolley(url, new VolleyResultListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mContext, "新版本路径有误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String string) {
				parseJson(string);
			}
		});
	}

	private void finishNotify() {
		mViews.setViewVisibility(R.id.progressBar1, View.GONE);
		mViews.setTextViewText(R.id.textView1, "下载完成，点击通知栏更新");

		// 在通知点击后安装
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(APK_PATH)),
				"application/vnd.android.package-archive");
		PendingIntent ci = PendingIntent.getActivity(mContext, 0, intent, 0);
		mNotify.contentIntent = ci;
		// Reusing id 12345 replaces the progress notification instead of adding a second one.
		mNotifyMgr.notify(12345, mNotify);
	}

	private void updateNotify(int loaded) {
		// Works the percentage out from bytes: 5120 of 10240 loaded gives 5120*100/10240 = 50%,
		// and the long multiplier keeps large sizes from overflowing int.
		mViews.setTextViewText(R.id.textView1, (loaded * 100L / mFileLength)
				+ "%");
		mViews.setProgressBar(R.id.progressBar1, mFileLength, loaded, false);

		mNotifyMgr.notify(12345, mNotify);
	}

	private void showNotify() {
		mViews = new RemoteViews(mContext.getPackageName(),
				R.layout.notify_upgrade);
		/**
		 * 设置点通知开始时的点击通知栏事件
		 */
		Intent intent = new Intent();
		PendingIntent ci = PendingIntent.getActivity(mContext, 0, intent, 0);
		mNotify = new NotificationCompat.Builder(mContext).setTicker("升级")
				.setSmallIcon(R.drawable.ic_launcher).setContent(mViews)
				.setContentIntent(ci).setWhen(System.currentTimeMillis())
				.build();

		// 获取Notification管理器 并唤起 notification
		mNotifyMgr = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.notify(12345, mNotify);
	}

	/**
	 * 解析软件更新Json的方法，弹出对话框选择是否下载，下载时在通知栏显示进度
	 * 
	 * @param string
	 */
	private void parseJson(String string) {
		// A missing key makes getInt or getString throw JSONException, which is caught and logged,
		// so no dialog appears.
		try {
			JSONObject json = new JSONObject(string);
			int newVersion = json.getInt("newversion");// 新版本号
			// Stored for the progress math in updateNotify and upgrade, which both divide by it,
			// so it must be positive.
			mFileLength = json.getInt("filelength");
			String newFeature = json.getString("newfeature");// 新特性
			final String apkUrl = json.getString("apkurl");// 新apk的address
			// Only a strictly higher server version brings up the prompt; an equal or lower
			// version does nothing.
			int currentVersion = PackageUtils.getCurrentVersion(mContext);// 当前版本号

			// 新版本号 大于 当前版本号 提示更新
			if (newVersion > currentVersion) {
				// 系统的对话框
				new AlertDialog.Builder(mContext).setTitle("升级")
						.setMessage(newFeature)
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Creates a new task for each confirmation, because an AsyncTask
								// can be executed only once.
								UpgradeTask task = new UpgradeTask();
								task.execute(apkUrl);
							}
						}).setNegativeButton("取消", null).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class UpgradeTask extends AsyncTask<String, Integer, Void> {
		private boolean mDownloaded;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the download and creates the views, notification and
			// manager that updateNotify and finishNotify rely on.
			showNotify();
		}

		@Override
		protected Void doInBackground(String... params) {
			upgrade(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// mDownloaded stays false after a non-200 reply or any IO error, so the notification
			// is removed and a failure toast is shown instead of the install prompt.
			if (!mDownloaded) {
				mNotifyMgr.cancel(12345);
				Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_LONG).show();
				return;
			}
			finishNotify();
			Toast.makeText(mContext, "下载完成，点击通知栏更新", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			int loaded = values[0];
			updateNotify(loaded);
		}

		/**
		 * 下载逻辑
		 * 
		 * @param apkUrl
		 */
		protected void upgrade(String apkUrl) {
			InputStream is = null;
			FileOutputStream fos = null;

			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(2500);
				conn.setReadTimeout(2500);

				if (200 == conn.getResponseCode()) {
					is = conn.getInputStream();
					File apkFile = new File(APK_PATH);

					if (!apkFile.exists()) {
						// Creates the parent directory when the file is absent, so that the output
						// stream can be opened.
						apkFile.getParentFile().mkdirs();
					}

					fos = new FileOutputStream(apkFile);

					byte[] buffer = new byte[1024];
					int len;
					int loaded = 0;
					int num = 1;

					// 每多下载10%更新一次进度
					while (-1 != (len = is.read(buffer))) {
						Log.e("download", "loaded: " + loaded);
						fos.write(buffer, 0, len);
						loaded += len;
						// Publishes once per 10% step: with 10240 bytes read 1024 at a time, the
						// first read reaches 10% and publishes, the second 20%, and so on; a read
						// that jumps several steps publishes once and advances num by one.
						int perc = (int) (loaded * 100L / mFileLength);
						if (perc >= num * 10) {
							num++;
							publishProgress(loaded);
						}
					}
					// Makes the file world-readable so that the installer, which runs outside this
					// app, can read it from the private files directory.
					apkFile.setReadable(true, false);
					mDownloaded = true;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}
}
