package com.quararex.thunder.tabhostactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;
import com.ant.liao.GifView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quararex.thunder.R;
import com.quararex.thunder.base.Constants;
import com.quararex.thunder.base.HttpUtils;
import com.quararex.thunder.base.MyJson;
import com.quararex.thunder.base.MyLevelLine;
import com.quararex.thunder.base.PushService;
import com.quararex.thunder.charting.charts.LineChart;
import com.quararex.thunder.charting.data.Entry;
import com.quararex.thunder.charting.interfaces.OnChartValueSelectedListener;
import com.quararex.thunder.customview.ToastUtils;
import com.quararex.thunder.modle.Lonlat;
import com.quararex.thunder.modle.PointList;
import com.quararex.thunder.otheractivity.BrokenLineActivity;
import com.quararex.thunder.otheractivity.HelpActivity;
import com.quararex.thunder.otheractivity.SetActivity;
import com.quararex.thunder.query.DBUtils;
import com.quararex.thunder.spinerwindow.AbstractSpinerAdapter;
import com.quararex.thunder.spinerwindow.PopWinShare;
import com.quararex.thunder.xinbo.utils.NetUtils;
import com.quararex.thunder.xinbo.utils.SpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页地图
 */
@SuppressLint("ServiceCast")
public class HomeActivity extends Activity implements OnClickListener,
		OnChartValueSelectedListener, OnItemClickListener , Serializable, Handler.Callback, OnMarkerClickListener{

	private ViewPager mPagerAnimation;
	private ArrayList<View> list = new ArrayList<View>();
	private LineChart mChart;
	private boolean warningPoint =true;
	private boolean isFirst;
	private Button mBtMessageTable, mBtEnvironment;
	private Button mBtStrength, mBtWeekMessage;
	private TextView mTvTableLine;
	private PopupWindow popupwindow;
	private MapView mapView;
	/**
	 * Static so MyTask can invalidate the map from its posted runnable; onCreate fetches the map
	 * only while this is null, and onDestroy nulls it so the next instance gets its own map.
	 */
	private static AMap aMap;
	/**
	 * Last circle added by drawCircles, handed to MyTask when the pulse timer starts; it is null
	 * if the points arrive before the map has loaded.
	 */
	private static Circle circle;
	private UiSettings mUiSettings;
	private View mLayMessagTable, mLayEnvironment;
	private View mLayStrength;
	private LinearLayout mLayWeekMessage;
	private PopupWindow mMoreNotifyWindow;
	/**
	 * Static so the static MyTaskButton can post background changes to it; it is also shown or
	 * hidden by the receiver depending on how many warnings are active.
	 */
	private static Button mBtAnimation;
	private ImageView mImgLevelIcon;
	private ImageView mImgLevelHint;
	private static final int CLICK_ON_WEBVIEW = 1;
	private static final int CLICK_ON_URL = 2;
	private android.view.animation.AnimationUtils mAnimationUtils;
	private long mMovieStart;
	private View loading;
	private ProgressBar mProgressWeb;
	private String mDeviceID;
	private StringBuilder mWarningStart;
	private StringBuilder mWarningEnd;
	private String mWarningPointId;

	private Button mBtShowTable;
	private LinearLayout mLayShowTable;
	private Button mBtGps;
	private TextView tv_times;
	
	private IntentFilter mFilter;
	private MyReceiver mMyReceiver;
	private TextView mTvWaiting,mTvTemperature,mTvDirection,mTvHumidity,mTvSpeed;
	private TextView mTvClear,mTvDeviceId,mTvLevel,mTvTime,mTvRelieveDeviceid,mTvLevels;
	private ImageView mImgDirection;
	private RelativeLayout mLayYuJing,mLayJieChu;
	
	/**
	 * Chooses whether toNetwork starts the push service; nothing in this class assigns it, so the
	 * push branch is the one taken.
	 */
	private static boolean isMqtt = true;
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	private View  rl_yjxxb;
	private View  rl_week;
	private View ll_week;
	private TextView mPointnameMessage,mIdMessage,mTimeMessage,mLotMessage,mLatMessage,
				mPlaceMessage,mBanjingMessage,mZhangtaiMessage,mGrapMessage;
	private PopupWindow mPopLayTable;
	private PopupWindow mPopLayTable0;
	private TextView mTvPoindName,mTvId,mTvJingDu,mTvWeiDu,mTvPlace,mTvBanJing,mTvZhangTai;
	private WarningPoint currentWarningPoint;
	private View mPopTable;
	private View mPopTable0;
	private TextView mLineMessage;
	private String warningPointId;
	private String lon;
	private String lat;
	/**
	 * Frame counter for the animated button, incremented on the Timer thread by MyTaskButton every
	 * 300 ms.
	 */
	static int picIndex;
	private String[] mStrTabs;
	
	private ImageView iv_arrow;
	private AutoCompleteTextView  actv_search;
	private Bitmap imgMarker;
	private int width;
	private int height;
	/**
	 * Six frames cycled on mBtAnimation; MyTaskButton picks the frame as picIndex modulo this
	 * length.
	 */
	static int[] pics = {R.drawable.arrowone,R.drawable.arrowtwo,
		R.drawable.arrowtree ,R.drawable.arrowfrou,R.drawable.arrowfive,
		R.drawable.arrowsix};
	boolean hasPressed;
	public PopWinShare pop ;
	private WarningPoint mMPoint;
	/**
	 * Points matching the current text of actv_search, refreshed on every edit and read by the
	 * drop-down item click.
	 */
	List<WarningPoint> listSearch;
	private String mUrl;
	boolean stop;
	private EditText et_search;
	private View main_search;
	private GifView gf1;
	private AMapLocation aMapLocation;
	private AMapLocationListener aMapLocationListener;
	private LocationManagerProxy mAMapLocationManager;
	private OnLocationChangedListener mListener;
	private LocationListener mLocationListener;
	private ListView mListYJXXLeft;
	private YjxxbRight mYjxxbRight;

	/**
	 * Handles a pick in the PopWinShare spinner: the point comes from the spinner's own list,
	 * becomes both the selected point and the target of the action menu, and the action menu opens
	 * at the map centre before the spinner closes.
	 */
	private OnItemClickListener popOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			mMPoint = pop.getListPoint().get(position);
			temWarningPoint = mMPoint;
			// setPoint must run before the menu opens so the list highlight, map centre and
			// environment request reflect the newly chosen point.
			setPoint();
			mPopLayTable0.showAtLocation(mapView, Gravity.CENTER, 0, 0);
			pop.dismiss();
		}
	};

	/**
	 * Uses this activity as its Handler.Callback, so messages sent to it reach handleMessage
	 * first.
	 */
	private final Handler handlerWebView = new Handler(this);

	/**
	 * Platform location listener that only recentres the map; setCenter takes strings, so the
	 * coordinates are converted with String.valueOf first.
	 */
	LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				Log.e("Map", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				String latitudes = String.valueOf(latitude);
				String longitudes = String.valueOf(longitude);
				setCenter(longitudes, latitudes);
			}
		}
	};
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		mapView = (MapView)findViewById(R.id.map);
        // MapView must receive the saved state in onCreate before getMap is called on it.
        mapView.onCreate(savedInstanceState);

		actv_search = (AutoCompleteTextView) findViewById(R.id.actv_search);
		 actv_search.clearFocus();
		 main_search = findViewById(R.id.main_search);
		
		 mAnimationUtils = new android.view.animation.AnimationUtils();
		 tv_times = (TextView) findViewById(R.id.tv_times);	
		 rl_yjxxb = findViewById(R.id.rl_yjxxb);
		 rl_week = findViewById(R.id.rl_week);
		 ll_week = findViewById(R.id.ll_week);
		 et_search = (EditText) findViewById(R.id.et_search);
		 et_search.clearFocus();
		  rl_week.setOnClickListener(this);
		  findViewById(R.id.rl_week2).setOnClickListener(this);
		 iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		 
		 findViewById(R.id.iv_serch).setOnClickListener(this);
		 findViewById(R.id.iv_close).setOnClickListener(this);
		 // The DAO must exist before either search watcher or getWarningPoint touches the local
		 // table.
		 DBUtils.creatDao(this);
		 // When started with an "id" extra, the activity also fetches and draws a track for that
		 // id.
		 String id = getIntent().getStringExtra("id");
		 if(id!=null){
			 getPath(id);
		 }
		// Keeps the keyboard closed on entry even though the layout contains two text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		findViewById(R.id.iv_set).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(HomeActivity.this,SetActivity.class));
			}
		});
		 
		actv_search.addTextChangedListener(new  TextWatcher(){

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			// Queries the local table on every edit and rebuilds the drop-down from the names of
			// the matches; an empty string returns early, so clearing the box leaves the previous
			// listSearch and adapter in place.
			@Override
			public void afterTextChanged(Editable arg0) {
				String key = actv_search.getText().toString();
				if(key.equals("")){
					return;
				}
				listSearch = DBUtils.getSearchWarningPointList(key);
				String arr[] = new String[listSearch.size()];
				for(int i = 0;i<arr.length;i++){
					arr[i] = listSearch.get(i).name;
				}
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(HomeActivity.this, R.layout.auto_edit_style, arr);
				actv_search.setAdapter(arrayAdapter);
				actv_search.showDropDown();
				actv_search.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						mMPoint = listSearch.get(0);
						temWarningPoint=mMPoint;
						
						setPoint();
				
						mPopLayTable0.showAtLocation(mapView, Gravity.CENTER, 0, 0);//画面中央显示
						
					}
				});
			}
			
		});
		 
	       // The map is fetched only when the static reference is empty, so mUiSettings is set
	       // only on that branch.
	       if (aMap == null) {
	           aMap = mapView.getMap();
			   mUiSettings = aMap.getUiSettings();
		}

	       // Drawing needs both the map and the point list; whichever of this callback and the
	       // point download finishes second passes the gate in drawCircles, and the other call
	       // returns without drawing.
	       aMap.setOnMapLoadedListener(new OnMapLoadedListener() {
			
			@Override
			public void onMapLoaded() {
				mapLoaded = true;
				
				drawCircles();
				location();
				// lat and lon are read from SpUtils further down in onCreate and must hold numeric
				// strings by the time this callback runs, otherwise Double.valueOf throws.
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(Double.valueOf(lat), Double.valueOf(lon)), 10));
			}
		});
		   

		 // Only warns the user; the requests below are sent whether or not a network is connected.
		 initNet();
		 
			 
			 // These three requests run in parallel and their responses can arrive in any order;
			 // the week and level responses do not depend on the point list.
			 postEarlyWarningLevelLine();
			 postWeekWarning();
			 postWarningPoint();
			 
			 // Marker clicks go to onMarkerClick, which looks the point up by the marker title set
			 // in drawCircles.
			 aMap.setOnMarkerClickListener(this);
			

		 // Creates mYjxxbLeft, mYjxxbRight, mWindowList and the pop-ups that the response handlers
		 // and receiver later use.
		 initView();
	   
	   lon = SpUtils.getStringSP(this, "lonlat", "lon");
	   lat = SpUtils.getStringSP(this, "lonlat", "lat");
	   // Static handle to the latest instance, assigned after the views are ready.
	   instance = this;
	   et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			// Replaces warningPointList itself with the local search result, so the left list,
			// startApnService, showMassege and onItemClick all work on the filtered list
			// afterwards.
			@Override
			public void afterTextChanged(Editable arg0) {
				warningPointList = DBUtils.getSearchWarningPointList(et_search.getText().toString());
				mYjxxbLeft.notifyDataSetChanged();
			}
	   });
	   
	   Log.d("thunder_new", "init home activity");
	   // Hides any keyboard opened for actv_search, then makes the field visible one second later.
	   InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(actv_search.getWindowToken(), 0);
		
		actv_search.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				actv_search.setVisibility(View.VISIBLE);
			}
		}, 1000);
	}

	private void toNetwork(){
		 // Starts the push service when a network is up and isMqtt is set; with no network, or
		 // when starting throws, only a toast is shown.
		 boolean isNetwork = isNetworkConnected();
		 if (isNetwork) {
			 try {
				if(!isMqtt){
					 Toast.makeText(this,"打开回家模式",Toast.LENGTH_SHORT).show();
				 }else{
					 startApnService();
				 }
			} catch (Exception e) {
				new Handler().postDelayed(null, 3000);
				Toast.makeText(this,"网络不稳定，将开启离线服务",Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this,"网络不稳定，将开启离线服务",Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 保存各预警点的订阅主题并启动推送服务
	 */
	private void startApnService(){
		
		// The device's ANDROID_ID is stored with the topics under the "UMPushService" preferences.
		mDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		StringBuilder topicBuilder = new StringBuilder();
		for(int i = 0; i < warningPointList.size(); i++){
			WarningPoint warningPoint;
			warningPoint = warningPointList.get(i);
			mWarningPointIdtopic = warningPoint.getWarningPointId();
			mWarningStart = new StringBuilder("warningStart_").append(mWarningPointIdtopic);
			if(topicBuilder.length() > 0){
				topicBuilder.append(",");
			}
			topicBuilder.append(mWarningStart);
		}
		String	topic = topicBuilder.toString();
			SharedPreferences settings = getSharedPreferences("UMPushService", MODE_PRIVATE);
			Editor editor = settings.edit();
			editor.putString("deviceID", mDeviceID);
			editor.putString(PushService.TOPIC, topic);
			// commit writes synchronously, so the id and topics are on disk before the service is
			// started below.
			editor.commit();
		
		// actionStart is called once on the background thread and once again on the main thread
		// after it; exceptions from either call are dropped.
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					PushService.actionStart(getApplicationContext());
				} catch (Exception e) {
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				try {
					PushService.actionStart(getApplicationContext());
				} catch (Exception e) {
				}
			}
			
		}.execute("");
	}
	
	/**
	 * Holds the id of the last point processed by the topic loop in startApnService.
	 */
	private String mWarningPointIdtopic;
	
	/**
	 * Fetches the track and trend for one id by appending it to the path URL, parses the reply
	 * into PointList with Gson and hands both lists to drawMapPath.
	 */
	private void getPath(String id) {
		String urlString = Constants.URL + Constants.GET_PATH + id;
		RequestParams params = new RequestParams();
		HttpUtils.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("getpath", "getpath" + response.toString());
				PointList result = new Gson().fromJson(response.toString(), new TypeToken<PointList>() {}.getType());
				drawMapPath(result.track,result.trend);
			}
		});
	}
	
	/**
	 * Draws a smoothed solid track plus a smoothed dotted trend that starts where the solid line
	 * stops. Both inputs are flattened to [lon0, lat0, lon1, lat1, ...] for drawSmooth; nothing is
	 * drawn unless the track has at least two points.
	 */
	public void drawMapPath(List<Lonlat> track,List<Lonlat> trend) {
		
		if (track.size() > 1) {
			float[] ptst = new float[track.size() * 2];
			for (int i = 0; i < track.size(); i++) {
				ptst[i * 2] = (float) track.get(i).getLon();
				ptst[i * 2 + 1] = (float) track.get(i).getLat();
			}
			// drawSmooth returns 17 points for each gap between input points, so a two-point track
			// gives 34 floats and a three-point track 68.
			List<Float> res = drawSmooth(ptst, null, null, null);
			int lc = 6;//最后6个点无实际作用
			List<Float> ptst1 = new ArrayList<Float>();
			// With more than six smoothed points, the last six (12 floats) are dropped, and the
			// new last point is moved from the track into the head of the trend list so the two
			// lines join; a two-point track thus goes from 34 floats to 22, then 20 after the join
			// point is moved.
			if(res.size()>12){
				for(int i = 0;i<lc;i++){
					res.remove(res.size()-1);
					res.remove(res.size()-1);
				}
				float y = res.get(res.size()-1);
				float x = res.get(res.size()-2);
				ptst1.add(x);
				ptst1.add(y);
				res.remove(res.size()-1);
				res.remove(res.size()-1);
			}
			
			
			// The trend points follow the join point, so the dotted curve is smoothed through the
			// end of the solid line and on into the forecast points.
			for (int i = 0; i < trend.size(); i++) {
				ptst1.add((float)trend.get(i).getLon());
				ptst1.add((float)trend.get(i).getLat());
			}
			float[] ptst2 = new float[ptst1.size()];
			for (int i = 0; i < ptst1.size(); i++) {
				ptst2[i ] = ptst1.get(i);
			}
			List<Float> res1 = drawSmooth(ptst2, null, null, null);
			
			
			List<Lonlat> points = new ArrayList<Lonlat>();
			// Pairs of floats become Lonlat points again; index i*2 is longitude and i*2+1
			// latitude, matching the flattening order above.
			for (int i = 0; i < res.size() / 2; i++) {
				Lonlat lonlat = new Lonlat();
				lonlat.setLon(res.get(i * 2));
				lonlat.setLat(res.get(i * 2 + 1));
				points.add(lonlat);
			}
			painLine(points);
			List<Lonlat> trendPoints = new ArrayList<Lonlat>();
			for(int i =0;i<res1.size()/2;i++){
				Lonlat lonlat = new Lonlat();
				lonlat.setLon(res1.get(i * 2));
				lonlat.setLat(res1.get(i * 2 + 1));
				trendPoints.add(lonlat);
			}
			// A star marker is placed on the first track point, and the dotted trend is drawn
			// after the solid line.
			if(aMap!=null){
				if(points.size()>0){
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_star));
					LatLng tem = new LatLng(points.get(0).getLat(), points.get(0).getLon());
					markerOptions.position(tem);
					aMap.addMarker(markerOptions);
				}
				painDotLine(trendPoints);
			}
			
		}
	}

	/**
	 * Draws the solid yellow track and centres the camera on its first point without changing
	 * zoom; the list must be non-empty because of the get(0).
	 */
	private void painLine(List<Lonlat> points){
		ArrayList<LatLng> list = new ArrayList<LatLng>();
		for(int i = 0;i<points.size();i++){
			LatLng tem = new LatLng(points.get(i).getLat(), points.get(i).getLon());
			list.add(tem);
		}
		if(aMap!=null){
			aMap.addPolyline(new PolylineOptions()
			.addAll(list).setDottedLine(false).color(0xffffff00));
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(list.get(0)));
		}
		
	}
	/**
	 * Same as painLine but dotted and red, and it centres on the first trend point, which is the
	 * join point when the track was long enough.
	 */
	private void painDotLine(List<Lonlat> points){
		ArrayList<LatLng> list = new ArrayList<LatLng>();
		for(int i = 0;i<points.size();i++){
			LatLng tem = new LatLng(points.get(i).getLat(), points.get(i).getLon());
			list.add(tem);
		}
		aMap.addPolyline(new PolylineOptions()
				.addAll(list).setDottedLine(true).color(0xffff0000));
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(list.get(0)));
	}
	
	/**
	 * Samples a cardinal spline through the points in pts (flattened x, y pairs) using Hermite
	 * basis functions. Defaults: tension 0.5, open curve, 16 segments. Each gap between
	 * neighbouring input points yields segments + 1 samples, and the last sample of one gap
	 * repeats the first of the next, so n points give (n - 1) * 17 points. pts must hold at least
	 * one point because the padding indexes pts[0] and pts[1].
	 */
	public List<Float> drawSmooth(float[] pts ,Float tension,Boolean isClosed,Integer numOfSegments){
		Float tensionValue = tension != null ? tension : 0.5f;
		Boolean closed = isClosed != null ? isClosed : false;
		Integer segments = numOfSegments != null ? numOfSegments : 16;
		List<Float> paddedPts = new ArrayList<Float>();
		List<Float> res = new ArrayList<Float>();
		for(int j = 0;j<pts.length;j++){
			paddedPts.add(pts[j]);
		}
		// Padding gives the end points a neighbour for their tangents: the open curve repeats the
		// first point before and the last point after; the closed form prepends the last point
		// twice and appends the first.
		if(closed){
			paddedPts.add(0,pts[pts.length - 1]);
			paddedPts.add(0,pts[pts.length - 2]);
			paddedPts.add(0,pts[pts.length - 1]);
			paddedPts.add(0,pts[pts.length - 2]);
			paddedPts.add(pts[0]);
			paddedPts.add(pts[1]);
		}else {
			paddedPts.add(0,pts[1]);
			paddedPts.add(0, pts[0]);
			paddedPts.add(pts[pts.length -2]);
			paddedPts.add(pts[pts.length - 1]);
		}
		// i walks float indices of real points, starting at 2 because indices 0 and 1 are padding;
		// i-2 and i+2 are the x values of the previous and next points, and the loop stops before
		// the trailing padding.
		for(int i = 2;i<paddedPts.size() -4;i +=2){
			
			for(float t = 0;t<=segments;t++){
				// Tangents are the difference between the neighbours on either side times tension;
				// with points x 0, 10, 20 and tension 0.5 the tangent at 10 is (20 - 0) * 0.5 =
				// 10.
				float t1x = (paddedPts.get(i + 2)-paddedPts.get(i-2)) * tensionValue;
				float t2x = (paddedPts.get(i+4) - paddedPts.get(i)) * tensionValue;
				float t1y = (paddedPts.get(i+3) - paddedPts.get(i-1)) * tensionValue;
				float t2y = (paddedPts.get(i+5) - paddedPts.get(i + 1)) * tensionValue;
				// st runs from 0 to 1; at st = 0 the weights are c1 = 1 and the rest 0, so the
				// sample equals point i, and at st = 1 only c2 = 1, so it equals point i + 1.
				float st = t / segments;
				float c1 = (float) (2*Math.pow(st, 3) - 3 * Math.pow(st, 2) + 1);
				float c2 = (float) (-1 *(2*Math.pow(st, 3)) + 3 * Math.pow(st, 2));
				float c3 = (float) (Math.pow(st, 3) - 2 * Math.pow(st, 2) + st);
				float c4 = (float) (Math.pow(st, 3)  - Math.pow(st, 2));
				float x = c1 * paddedPts.get(i ) + c2 * paddedPts.get(i + 2) + c3 * t1x + c4 * t2x;  
				float y = c1 * paddedPts.get(i + 1) + c2 * paddedPts.get(i + 3) + c3 * t1y + c4 * t2y;  
				res.add(x);
				res.add(y);
			}
		}
		return res;
	}
	
	
	/**
	 * 判断当前网络是否可用
	 * 
	 * @return
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}
	
	public static HomeActivity instance;

	
	/**
	 * Shows a long toast when NetUtils reports no connection and does nothing else.
	 */
	private void initNet(){
		
		boolean isNetConnected = NetUtils.isNetConnected(this);
		if (!isNetConnected) {
			Toast.makeText(this, "网络未连接，请连接后重试", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fetches the warning level rows and updates the level indicator; it runs once from onCreate
	 * and then once a minute through asynData.
	 */
	private void postEarlyWarningLevelLine() {
		String urlString = Constants.EARLY_WARNING_LEVEL_LINE;

		RequestParams params = new RequestParams();
		params.put("initWarningData", true);

		HttpUtils.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("postEarlyWarningLevelLine", response.toString());
				try {
					int total;

					// A missing "total" key throws here and skips the parsing below, so the
					// indicator keeps its previous state.
					total = response.getInt("total");

					String earlyWarningLevelLine = response.toString();

					getEarlyWarningLevelLine(earlyWarningLevelLine);

				} catch (JSONException e1) {

					e1.printStackTrace();
				}

			}

			// Rebuilds mEarlyWarningLevelLineList from "rows", clearing it first so the repeating
			// refresh does not accumulate rows, then repaints the indicator through initLevel.
			private void getEarlyWarningLevelLine(String earlyWarningLevelLine) {
				try {
					JSONObject jsonObject;
					jsonObject = new JSONObject(earlyWarningLevelLine);

					JSONArray rowsjsonArray = jsonObject.getJSONArray("rows");

					mEarlyWarningLevelLineList.clear();

					for (int i = 0; i < rowsjsonArray.length(); i++) {

						JSONObject jsonObject2 = rowsjsonArray.getJSONObject(i);

						int startMinute = jsonObject2.getInt("startMinute");
						int endMinute = jsonObject2.getInt("endMinute");
						int level = jsonObject2.getInt("level");

						// Every row writes the same three keys, so after the loop the
						// "levelLineInfo" preferences hold the values of the last row.
						SharedPreferences sp = getSharedPreferences(
								"levelLineInfo", MODE_PRIVATE);
						Editor edit = sp.edit();
						edit.putInt(MyLevelLine.startMinute, startMinute);
						edit.putInt(MyLevelLine.endMinute, endMinute);
						edit.putInt(MyLevelLine.level, level);
						edit.commit();

						EarlyWarningLevelLines earlyWarningLevelLines = new EarlyWarningLevelLines();
						earlyWarningLevelLines.setStartMinute(startMinute);
						earlyWarningLevelLines.setEndMinute(endMinute);
						earlyWarningLevelLines.setLevel(level);

						mEarlyWarningLevelLineList.add(earlyWarningLevelLines);

					}
					initLevel();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * Level rows from the latest response; initLevel reads them in order.
	 */
	ArrayList<EarlyWarningLevelLines> mEarlyWarningLevelLineList = new ArrayList<EarlyWarningLevelLines>();

	/**
	 * One row of the level response: a start minute, an end minute and a level number; selectPaint
	 * handles levels 0 to 5.
	 */
	public class EarlyWarningLevelLines {
		int startMinute;
		int endMinute;
		int level;

		public int getStartMinute() {
			return startMinute;
		}

		public void setStartMinute(int startMinute) {
			this.startMinute = startMinute;
		}

		public int getEndMinute() {
			return endMinute;
		}

		public void setEndMinute(int endMinute) {
			this.endMinute = endMinute;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

	}
	
	/**
	 * Fetches the week's warnings, shows their total as "N次" in tv_times and appends one
	 * WeekWarning per row.
	 */
	private void postWeekWarning() {

		String urlString = Constants.WEEK_WARNING ;

		RequestParams params = new RequestParams();

		HttpUtils.post(urlString, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("一周预计", response.toString());

				try {
					int total;

					total = response.getInt("total");
					tv_times.setText(total+"次");
					String weekWarnings = response.toString();

					getWeekWarning(weekWarnings);

				} catch (JSONException e1) {

					e1.printStackTrace();
				}

			}

			// Rows are appended to weekWarningList without clearing and without notifying
			// mYjxxbRight; the rows appear once the week panel is opened, which refreshes the
			// adapter.
			private void getWeekWarning(String weekWarnings) {

				try {
					JSONObject jsonObject;
					jsonObject = new JSONObject(weekWarnings);
					JSONArray rows = jsonObject.getJSONArray("rows");
						
					for (int i = 0; i < rows.length(); i++) {

						JSONObject jsonObjects = rows.getJSONObject(i);

						String startTime = jsonObjects.getString("startTime");
						// levelName is read only inside its own try so a missing key does not
						// abort the row; a missing startTime, warningPointName, endTime or
						// warningPointId throws and stops all remaining rows.
						try{
							String levelName = jsonObjects.getString("levelName");
						}catch(Exception e){
							
						}
						String warningPointName = jsonObjects.getString("warningPointName");
						String endTime = jsonObjects.getString("endTime");
						String mWarningPointId = jsonObjects.getString("warningPointId");
						
						WeekWarning weekWarning = new WeekWarning();
						weekWarning.setWarningPointName(warningPointName);
						weekWarning.setWarningPointId(mWarningPointId);
						weekWarning.setStartTime(startTime);
						weekWarning.setEndTime(endTime);
						weekWarningList.add(weekWarning);
						
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Points shown on the map and in the left list, read by startApnService, drawCircles,
	 * showMassege and onItemClick; the et_search watcher can replace it with a filtered list.
	 */
	List<WarningPoint> warningPointList = new ArrayList<WarningPoint>();
	/**
	 * Fetches the warning points (showAll false); a successful reply triggers the whole start-up
	 * chain of local table, map overlays, pulse timer and push service.
	 */
	private void postWarningPoint() {

		String urlString = Constants.INQURE_MORE_WARNING ;

		RequestParams params = new RequestParams();
		params.put("showAll", false);

		HttpUtils.post(urlString, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				try {
					// The raw reply is kept in MyJson.point as well as being parsed below.
					MyJson.point = response;
					int total;

					total = response.getInt("total");

					String warningPoints = response.toString();

					getWarningPoint(warningPoints);

				} catch (JSONException e1) {

					e1.printStackTrace();
				}

			}

			private void postWarningGroup() {
				String urlString = Constants.QUERY_WARNING_GROUP;

				RequestParams params = new RequestParams();

				HttpUtils.post(urlString, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("postWarningGroup", response.toString());

						try {

							MyJson.group = response;

							int total;

							total = response.getInt("total");

							String mWarningGroup = response.toString();

							getWarningGroup(mWarningGroup);

							addWarnPointEx(MyJson.point, MyJson.group);
							

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					private void addWarnPointEx(JSONObject cellularNetworkWaringPoint, JSONObject warningGroup) {
					}

					@SuppressLint("JavascriptInterface")
					private void getWarningGroup(String warningGroup) {
						if (warningGroup != null) {
							try {
								JSONObject jsonObject;
								jsonObject = new JSONObject(warningGroup);
								JSONArray rows = jsonObject.getJSONArray("rows");

								for (int i = 0; i < rows.length(); i++) {

									JSONObject jsonObject2 = rows
											.getJSONObject(i);

									String id = jsonObject2.getString("id");
									String name = jsonObject2.getString("name");
									int displayOrder = jsonObject2
											.getInt("displayOrder");

									WarningGroup warningGroups = new WarningGroup();
									warningGroups.setDisplayOrder(displayOrder);
									warningGroups.setName(name);
									warningGroups.setId(id);

									warningGroupList.add(warningGroups);

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					private void getGroupMassege(RequestParams params) {

						String urlString = Constants.GROUP_POINTS
								+ warningGroupList.get(0).getId();

						HttpUtils.post(urlString, params,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											JSONObject response) {
										super.onSuccess(statusCode, headers,
												response);
										Log.e("groupPoints", response.toString());

										try {
											int total;

											total = response.getInt("total");

											String groupPoints = response
													.toString();

											String url = "javascript:drawGroupEx('"
													+ groupPoints + "')";

										} catch (JSONException e1) {
											e1.printStackTrace();
										}

									}

									private void addWarnPointEx(JSONObject cellularNetworkWaringPoint, JSONObject warningGroup) {
									}

								});
					}
				});
			}

			// Parses the point rows, rebuilds the local table and starts everything that depends
			// on the list. The table is cleared before the loop, so it ends up holding exactly the
			// rows kept here.
			private void getWarningPoint(String warningPoints) {

				if (warningPoints != null) {
					try {
						JSONObject jsonObject;
						JSONArray rows;
						jsonObject = new JSONObject(warningPoints);
						rows = jsonObject.getJSONArray("rows");

						Log.d("Thunder", "getWarningPoint = " + warningPoints);
						DBUtils.clearTable();
						for (int i = 0; i < rows.length(); i++) {
							JSONObject jsonObject2 = rows.getJSONObject(i);
							// optString and optInt give "" and 0 for missing keys instead of
							// throwing, so partial rows still parse.
							String warningGroup = jsonObject2
									.optString("warningGroup");
							int warningRedius = jsonObject2
									.optInt("warningRedius");
							String workingState = jsonObject2
									.optString("workingState");
							String ownerId = jsonObject2.optString("ownerId");
							String workingStateValue = jsonObject2
									.optString("workingStateValue");
							String warningPointId = jsonObject2
									.optString("warningPointId");
							String id = jsonObject2.optString("id");
							String name = jsonObject2
									.optString("name");
							
							String installationTime = jsonObject2
									.optString("installationTime");
							int displayOrder = jsonObject2
									.optInt("displayOrder");
							String longitude = jsonObject2.optString("longitude");
							String latitude = jsonObject2.optString("latitude");
							String connectionStatus = jsonObject2
									.optString("connectionStatus");
							String installationPlace = jsonObject2
									.optString("installationPlace");
							// Rows without both coordinates are skipped, so every listed point can
							// be turned into a LatLng by drawCircles and setCenter.
							if(longitude==null||longitude.equals("")||latitude==null||latitude.equals("")){
								continue;
							}
							WarningPoint warningPoint = new WarningPoint();
							warningPoint.setWarningGroup(warningGroup);
							warningPoint.setWarningRedius(warningRedius);
							warningPoint.setWorkingState(workingState);
							warningPoint.setOwnerId(ownerId);
							warningPoint.setWorkingStateValue(workingStateValue);
							warningPoint.setWarningPointId(warningPointId);
							warningPoint.setId(id);
							warningPoint.setInstallationTime(installationTime);
							warningPoint.setDisplayOrder(displayOrder);
							warningPoint.setName(name);
							warningPoint.setLongitude(longitude);
							warningPoint.setLatitude(latitude);
							// Area ids fall back to null when absent; any exception from these
							// setters is dropped so the row is still kept.
							try{
								warningPoint.setParentAreaId(jsonObject2.optString("parentAreaId", null));
								warningPoint.setAreaId(jsonObject2.optString("areaId", null));
							}catch(Exception e){
								
							}
							warningPoint.setInstallationPlace(installationPlace);
							warningPoint.setVirtual(jsonObject2.optBoolean("isVirtual"));
							warningPointList.add(warningPoint);
							DBUtils.insertWarningPoint(warningPoint);
						}
						// Must be set before drawCircles, which draws only when both this and
						// mapLoaded are true.
						pointsLoaded = true;
						drawCircles();
						
						// Starts the pulse at once with a 10 ms period; circle is the last circle
						// drawn, or null if the map had not loaded yet.
						timer = new Timer();
						timer.schedule(new MyTask(circle), 0, 10);
						// Runs after the list is complete because startApnService builds one push
						// topic per point in it.
						toNetwork();
						mYjxxbLeft.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("postWarningPoint", warningPoints);
					}
				}

			}

			@Override
			public void onStart() {
				super.onStart();
			}

			// Any failed request for the point list only shows a toast; nothing is retried.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(HomeActivity.this, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * Together with pointsLoaded, marks which of the two asynchronous inputs drawCircles needs has
	 * arrived.
	 */
	private boolean mapLoaded = false;
	private boolean pointsLoaded = false;
	/**
	 * Set on the first drawing pass so the circles and markers are added only once per instance.
	 */
	private boolean hasDrawed = false;
	/**
	 * 地图上画预警框
	 */
	private void drawCircles() {
		// Draws one amber circle of radius 700 metres and one marker per point, once, after both
		// the map and the points are ready; calls that arrive earlier or later return without
		// drawing.
		Log.d("thunder_new", "draw:"+mapLoaded);
		if(pointsLoaded&&mapLoaded&&!hasDrawed&&warningPointList!=null&&warningPointList.size()>0){
			Log.d("thunder_new", "drawing");
			hasDrawed= true;
			for (WarningPoint warningPoint : warningPointList) {
				 MarkerOptions markerOptions = new MarkerOptions();
				 LatLng latLng = new LatLng(Double.valueOf(warningPoint.getLatitude()), Double.valueOf(warningPoint.getLongitude()));
					if (aMap != null && Circlelist != null && latLng != null) {
						// Stroke and fill use the same amber colour at alpha 100 of 255; the
						// stroke starts at width 0 and MyTask later widens it.
						circle = aMap.addCircle(new CircleOptions().center(latLng).radius(700)
								.strokeColor(Color.argb(100, 249, 197, 0)).fillColor(Color.argb(100 , 249, 197, 0))
								.strokeWidth(0));
						// Every circle goes into the static Circlelist so MyTask can change all
						// stroke widths on each tick.
						Circlelist.add(circle);
						System.out.println("经度:"+latLng.latitude+"wei度:"+latLng.longitude);
					}
				 
				 
				 markerOptions.position(latLng);
	

		 Drawable drawable = getResources().getDrawable(R.drawable.dian_green);
		 BitmapDrawable bd =  (BitmapDrawable) drawable;  
		 Bitmap b =bd.getBitmap();  
		 Bitmap d =  drawTextAtBitmap(b, warningPoint.getName());
		 
				 // The icon follows workingState: "Open" is green, "Close" red and "Maintenance"
				 // grey; any other state keeps the map's default marker icon.
				 if ("Open".equals(warningPoint.getWorkingState())) {
					 markerOptions.icon(BitmapDescriptorFactory
				                     .fromResource(R.drawable.dian_green));
					
					  
				 } else if ("Close".equals(warningPoint.getWorkingState()))
				 {  markerOptions
			                .icon(BitmapDescriptorFactory
			                     .fromResource(R.drawable.dian_red1));
			           
				 } else if ("Maintenance".equals(warningPoint
						 .getWorkingState()))
				 {  markerOptions
                 .icon(BitmapDescriptorFactory
                     .fromResource(R.drawable.dian_gray1));
	          
		
	}
			 
				 markerOptions.position(latLng);
				 // The title carries warningPointId because onMarkerClick uses it to look the
				 // point up again.
				 markerOptions.title(warningPoint.getWarningPointId());		
					markerOptions.draggable(true);// 设置Marker可拖动
					markerOptions.period(50);
					imgMarker = BitmapFactory.decodeResource(getResources(),
							R.drawable.ls);
					width = imgMarker.getWidth();// 获取宽度
					height = imgMarker.getHeight();
					try{
					
					// Exceptions from adding a marker are dropped, so one bad marker does not stop
					// the loop.
					Marker marker = aMap.addMarker(markerOptions);
					}catch(Exception e){
						
					}
					}
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {

		mListYJXXLeft = (ListView) findViewById(R.id.list_yjxxb_left);
		mYjxxbLeft = new YjxxbLeft();
		mListYJXXLeft.setAdapter(mYjxxbLeft);
		mListYJXXLeft.setOnItemClickListener(this);
		
		listYJXXRight = (ListView) findViewById(R.id.list_yjxxb_right);
		mYjxxbRight = new YjxxbRight();
		listYJXXRight.setAdapter(mYjxxbRight);
		// A week row click stores its point id and name under the SpUtils "id" and "name" keys
		// before opening BrokenLineActivity; tv_item_4 writes the same keys for the action-menu
		// point.
		listYJXXRight.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				 SpUtils.saveStringSP(getApplicationContext(), "id", "id", weekWarningList.get(position).getWarningPointId());
				 SpUtils.saveStringSP(getApplicationContext(), "name", "name", weekWarningList.get(position).getWarningPointName());
				
				 Intent intent = new Intent(HomeActivity.this, BrokenLineActivity.class);
				 startActivity(intent);
			}
		});
		mTvTableLine = (TextView) findViewById(R.id.tv_table_line);
		Button btMenu = (Button) findViewById(R.id.bt_workbench_menu);
		btMenu.setOnClickListener(this);
		View popMenu = getLayoutInflater().inflate(R.layout.pop_menu, null);
		popupwindow = new PopupWindow(popMenu, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mLineMessage = (TextView) findViewById(R.id.line_showMessage);
		
		// mPopTable is the detail table filled by setPopdata; mPopTable0 is the four-item action
		// menu whose clicks are handled in onClick.
		mPopTable = getLayoutInflater().inflate(R.layout.table_homewarn_message, null);
		mPopTable0 = getLayoutInflater().inflate(R.layout.table_homewarn_message0, null);
		mPopLayTable = new PopupWindow(mPopTable, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		mPopLayTable0 = new PopupWindow(mPopTable0, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		mPopLayTable.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopLayTable0.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopLayTable0.setOutsideTouchable(true);
		mPointnameMessage = (TextView) mPopTable.findViewById(R.id.tv_pointname);
		mIdMessage = (TextView) mPopTable.findViewById(R.id.tv_id);
		mTimeMessage = (TextView) mPopTable.findViewById(R.id.tv_time);
		mLotMessage= (TextView) mPopTable.findViewById(R.id.tv_jingdu);	
		mLatMessage = (TextView) mPopTable.findViewById(R.id.tv_weidu);
		mPlaceMessage = (TextView) mPopTable.findViewById(R.id.tv_place);
		mBanjingMessage = (TextView) mPopTable.findViewById(R.id.tv_banjing);
		mZhangtaiMessage = (TextView) mPopTable.findViewById(R.id.tv_zhangtai);
		mGrapMessage = (TextView) mPopTable.findViewById(R.id.grap);
		
		
		mPopTable0.findViewById(R.id.tv_item_1).setOnClickListener(this);
		mPopTable0.findViewById(R.id.tv_item_2).setOnClickListener(this);
		mPopTable0.findViewById(R.id.tv_item_3).setOnClickListener(this);
		mPopTable0.findViewById(R.id.tv_item_4).setOnClickListener(this);
		
		ImageView imgTableDismiass = (ImageView) mPopTable.findViewById(R.id.img_table_dismiss);
		imgTableDismiass.setOnClickListener(this);
		
		// These fields are bound to the same views as the message fields above, looked up a second
		// time from mPopTable.
		mTvPoindName = (TextView) mPopTable.findViewById(R.id.tv_pointname);
		mTvId = (TextView) mPopTable.findViewById(R.id.tv_id);
		mTvTime = (TextView) mPopTable.findViewById(R.id.tv_time);
		mTvJingDu = (TextView) mPopTable.findViewById(R.id.tv_jingdu);
		mTvWeiDu = (TextView) mPopTable.findViewById(R.id.tv_weidu);
		mTvPlace = (TextView) mPopTable.findViewById(R.id.tv_place);
		mTvBanJing = (TextView) mPopTable.findViewById(R.id.tv_banjing);
		mTvZhangTai =(TextView) mPopTable.findViewById(R.id.tv_zhangtai);
		
		mBtAnimation = (Button) findViewById(R.id.bt_animation);
		mBtAnimation.setOnClickListener(this);

		
		
		View layMoreNotify = getLayoutInflater().inflate(R.layout.home_table_morenotity, null);
		Button btWarnClose = (Button)layMoreNotify.findViewById(R.id.bt_table_close);
		btWarnClose.setOnClickListener(this);
		mMoreNotifyWindow = new PopupWindow(layMoreNotify, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mMoreNotifyWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ListView listMessage = (ListView) layMoreNotify.findViewById(R.id.window_list);
		// The list in the more-warnings window shows deleteWarnings, which the receiver edits.
		mWindowList = new WindowList();
		listMessage.setAdapter(mWindowList);
		
		
		View laySet = popMenu.findViewById(R.id.lay_set);
		View layHelp = popMenu.findViewById(R.id.lay_help);
		View layOut = popMenu.findViewById(R.id.lay_out);
		laySet.setOnClickListener(this);
		layHelp.setOnClickListener(this);
		layOut.setOnClickListener(this);

		mBtMessageTable = (Button) findViewById(R.id.bt_messagetable);
		mBtMessageTable.setBackgroundResource(R.drawable.dark_blue);
		mBtEnvironment = (Button) findViewById(R.id.bt_environment);
		mBtEnvironment.setBackgroundResource(R.drawable.blue);
		mBtMessageTable.setOnClickListener(this);
		mBtEnvironment.setOnClickListener(this);

		mLayMessagTable = findViewById(R.id.lay_yjxxtable);
		mLayEnvironment = findViewById(R.id.lay_environment);
	
		timerButton = new Timer();
		// Animates mBtAnimation by advancing picIndex every 300 ms after a 300 ms delay; cancelled
		// in onDestroy.
		timerButton.schedule(new MyTaskButton(), 300, 300);
		Button btBrokenLine = (Button) findViewById(R.id.bt_brokenline);
		btBrokenLine.setOnClickListener(this);
		mImgLevelIcon = (ImageView) findViewById(R.id.img_level_icon);
		mImgLevelHint = (ImageView) findViewById(R.id.img_level_hint);
		loading = findViewById(R.id.loading);
		
		
		mBtShowTable = (Button) findViewById(R.id.bt_showtable);
		mBtShowTable.setOnClickListener(this);
		mLayShowTable = (LinearLayout)findViewById(R.id.lay_home_showtable);
		mBtGps = (Button) findViewById(R.id.bt_gps);
		mBtGps.setOnClickListener(this);
		mProgressWeb = (ProgressBar) findViewById(R.id.progressBar_web);
		
		mTvWaiting = (TextView)findViewById(R.id.tv_waiting);
		mTvTemperature = (TextView)findViewById(R.id.tv_temperature);
		mTvDirection = (TextView)findViewById(R.id.tv_direction);
		mTvHumidity = (TextView)findViewById(R.id.tv_humidity);
		mTvSpeed = (TextView)findViewById(R.id.tv_speed);
		
		Button btClose = (Button)findViewById(R.id.bt_finish);
		btClose.setOnClickListener(this);
		mLayYuJing = (RelativeLayout)findViewById(R.id.lay_yujing);
		mLayJieChu = (RelativeLayout)findViewById(R.id.lay_jiechu);
		mTvClear = (TextView)findViewById(R.id.tv_clear);
		Button mBtJieChuClose = (Button)findViewById(R.id.bt_jiechu_close);
		mBtJieChuClose.setOnClickListener(this);
		
		mTvClear.setOnClickListener(this);
		mTvDeviceId = (TextView)findViewById(R.id.tv_deviceId);		
		mTvLevel = (TextView)findViewById(R.id.tv_level);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvRelieveDeviceid = (TextView)findViewById(R.id.tv_relieveDeviceId);
		mImgDirection = (ImageView)findViewById(R.id.img_direction_warn);
		mTvLevels = (TextView)findViewById(R.id.tv_level_now);
		findViewById(R.id.tv_swift).setOnClickListener(this);
		// Spinner pop-up of points, full width and 500 px high, whose picks go to
		// popOnItemClickListener.
		pop = new PopWinShare(this,popOnItemClickListener, LayoutParams.MATCH_PARENT, 500);
	}
	
	

	/**
	 * Calls selectPaint for each row in order, so the indicator ends on the last row's level; rows
	 * with levels 0 then 2 leave xinhao_3 showing with the hint visible.
	 */
	public void initLevel() {
		for (int i = 0; i < mEarlyWarningLevelLineList.size(); i++) {

			EarlyWarningLevelLines earlyWarningLevelLines = mEarlyWarningLevelLineList.get(i);
	Log.e("mEarlyWarningLevelLineList", ""+mEarlyWarningLevelLineList.size());
			int level = earlyWarningLevelLines.getLevel();

			selectPaint(level);

		}

	}

	/**
	 * Maps a level to an indicator image and hint: levels 0 and 1 show the loading view and hide
	 * the hint, levels 2 to 5 hide loading and show the hint; any other value changes nothing.
	 */
	private void selectPaint(int level) {

		switch (level) {
		case 0:
			mImgLevelIcon.setImageResource(R.drawable.xinhao_1);
			mImgLevelHint.setImageResource(R.drawable.classzero);
			loading.setVisibility(View.VISIBLE);
			mImgLevelHint.setVisibility(View.GONE);

			break;

		case 1:
			mImgLevelIcon.setImageResource(R.drawable.xinhao_2);
			mImgLevelHint.setImageResource(R.drawable.classone);
			loading.setVisibility(View.VISIBLE);
			mImgLevelHint.setVisibility(View.GONE);
			break;

		case 2:
			mImgLevelIcon.setImageResource(R.drawable.xinhao_3);
			mImgLevelHint.setImageResource(R.drawable.classtwo);
			loading.setVisibility(View.GONE);
			mImgLevelHint.setVisibility(View.VISIBLE);

			break;

		case 3:
			mImgLevelIcon.setImageResource(R.drawable.xinhao_4);
			mImgLevelHint.setImageResource(R.drawable.classtwo);
			loading.setVisibility(View.GONE);
			mImgLevelHint.setVisibility(View.VISIBLE);
			break;

		case 4:
			mImgLevelIcon.setImageResource(R.drawable.xinhao_5);
			mImgLevelHint.setImageResource(R.drawable.classtwo);
			loading.setVisibility(View.GONE);
			mImgLevelHint.setVisibility(View.VISIBLE);
			break;

		case 5:
			mImgLevelIcon.setImageResource(R.drawable.xinhao_6);
			mImgLevelHint.setImageResource(R.drawable.classtree);
			loading.setVisibility(View.GONE);
			mImgLevelHint.setVisibility(View.VISIBLE);
			break;
		}

	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	public void onClick(View v) {
		int colorSelectorWhite = getResources().getColor(R.color.selector_white);
		int colorUnselectorWhite = getResources().getColor(R.color.unselector_white);

		switch (v.getId()) {
		case R.id.bt_workbench_menu:
			showPopMenu(mTvTableLine, popupwindow);
			break;
		case R.id.iv_serch:
			// The search button needs both a chosen search result and text in the box; otherwise
			// it only shows a toast.
			if(mMPoint==null||actv_search.getText().toString().equals("")){
				Toast.makeText(this, "未找到相应节点", Toast.LENGTH_LONG).show();
				return;
			}
			temWarningPoint =mMPoint;
			setPoint();
			mPopLayTable0.showAtLocation(mapView, Gravity.CENTER, 0, 0);
			break;
		// Closes the show-table panel and drops the point spinner below the week header.
		case R.id.tv_swift:
			mLayShowTable.setVisibility(View.GONE);
			pop.showAsDropDown(rl_week, 0, 0, Gravity.TOP);
			break;
		case R.id.rl_week2:
		case R.id.rl_week:
			// Opening shows the week panel with the enter animation and hides its header; the
			// adapter is refreshed 500 ms later so rows appended by getWeekWarning appear.
			if(ll_week.getVisibility() == View.GONE){
				ll_week.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mYjxxbRight.notifyDataSetChanged();
					}
				}, 500);
				iv_arrow.setImageResource(R.drawable.icon_down);
				ll_week.setVisibility(View.VISIBLE);
				ll_week.setAnimation(  
	                    AnimationUtils.loadAnimation(this,  
	                            R.anim.dialog_buttom_enter));
				iv_arrow.setImageResource(R.drawable.icon_down);
				rl_week.setVisibility(View.GONE);
			}else{
				// Closing restores the header and plays the exit animation, hiding the panel 600
				// ms later so the animation has time to run.
				rl_week.setVisibility(View.VISIBLE);
				iv_arrow.setImageResource(R.drawable.icon_up); 
				
		
				ll_week.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ll_week.setVisibility(View.GONE);
					}
				}, 600);
				ll_week.setAnimation(  
		                AnimationUtils.loadAnimation(this,  
		                             R.anim.dialog_buttom_exit));
			}
			break;
		case R.id.bt_gps:
			location();
			break;
		case R.id.bt_animation:
			moreNotifyWindow(mTvTableLine, mMoreNotifyWindow );	
			break;
		case R.id.bt_brokenline:
			// The line chart opens only after a point was chosen; otherwise the show-table panel
			// is opened so the user can pick one.
			if(mMPoint != null){
				Intent intentline = new Intent();
				intentline.setClass(this, BrokenLineActivity.class);
				startActivity(intentline);
			}else{
				ToastUtils.showToast(getApplicationContext(), "请先选择预警点", Toast.LENGTH_SHORT).show();
				mLayShowTable.setVisibility(View.VISIBLE);
				mBtShowTable.setBackgroundResource(R.drawable.ic_down);
			}
		break;
		case R.id.iv_close:
			mLayEnvironment.setVisibility(View.GONE);
			break;
		case R.id.bt_messagetable:
			mLayMessagTable.setVisibility(View.VISIBLE);
			mLayEnvironment.setVisibility(View.GONE);
			// isFirst is set only by the environment tab, so the message tab restyles both buttons
			// only after the environment tab has been used once.
			if (isFirst) {
				mBtMessageTable.setBackgroundResource(R.drawable.blackbg);
				mBtEnvironment.setBackgroundResource(R.drawable.blue);
				mBtMessageTable.setTextColor(colorSelectorWhite);
				mBtEnvironment.setTextColor(colorUnselectorWhite);
			}
			break;
		case R.id.bt_environment:
			mBtMessageTable.setBackgroundResource(R.drawable.blue);
			mBtEnvironment.setBackgroundResource(R.drawable.blackbg);
			mBtMessageTable.setTextColor(colorUnselectorWhite);
			mBtEnvironment.setTextColor(colorSelectorWhite);
			mLayMessagTable.setVisibility(View.GONE);
			mLayEnvironment.setVisibility(View.VISIBLE);
			isFirst = true;
			// warningPointId is set by setPoint; without it the user is asked to choose a point
			// and nothing is fetched.
			if(warningPointId==null||warningPointId.equals("")){
				ToastUtils.showToast(getApplicationContext(), "请先选择预警点", Toast.LENGTH_SHORT).show();
			}
			if(warningPointId!=null&&!warningPointId.equals("")){
				postEnvironment(warningPointId);
			}
			break;

		case R.id.bt_showtable:
			showTable();
			break;
		case R.id.tv_clear:
			mTvClear.setVisibility(View.GONE);
			mLayYuJing.setVisibility(View.GONE);
			break;
		case R.id.bt_finish:
			mLayYuJing.setVisibility(View.GONE);
			mTvClear.setVisibility(View.GONE);
			break;
		case R.id.bt_jiechu_close:
			mLayJieChu.setVisibility(View.GONE);
		
			break;
		case R.id.lay_help: {
			// 帮助
			popupwindow.dismiss();
			Intent date = new Intent();
			date.setClass(this, HelpActivity.class);
			startActivity(date);
			break;
		}
		case R.id.bt_table_close:
			mMoreNotifyWindow.dismiss();
			break;
		case R.id.lay_set: {
			// 设置
			popupwindow.dismiss();
			Intent intent1 = new Intent();
			intent1.setClass(this, SetActivity.class);
			startActivity(intent1);
			break;
		}
		// The exit dialog is shown whether the logout request succeeds or fails.
		case R.id.lay_out:
			// 退出
			HttpUtils.get(Constants.LOGOUT_URL, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					popupwindow.dismiss();
					dialog();
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					popupwindow.dismiss();
					dialog();
				}
			});
			break;
		case R.id.img_table_dismiss:
			
			mPopLayTable.dismiss();	
			break;
		// The action-menu items act on temWarningPoint, which is set by the spinner, search and
		// marker paths before the menu is shown.
		case R.id.tv_item_1: {
			mPopLayTable0.dismiss();
			Intent intent1 = new Intent(HomeActivity.this,InformationInquiryActivity.class);
			intent1.putExtra("id", temWarningPoint.getWarningPointId());
			intent1.putExtra("name", temWarningPoint.getName());
			startActivity(intent1);
			break;
		}
		case R.id.tv_item_2:
			mPopLayTable0.dismiss();
			postEnvironment(temWarningPoint.getWarningPointId());			
			mLayEnvironment.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_item_3:
			mPopLayTable0.dismiss();
			setPopdata();
			break;
		case R.id.tv_item_4:
			mPopLayTable0.dismiss();
			SpUtils.saveStringSP(getApplicationContext(), "id", "id", temWarningPoint.getWarningPointId());
			String stringSP = SpUtils.getStringSP(getApplicationContext(), "id", "id");
			SpUtils.saveStringSP(getApplicationContext(), "name", "name", temWarningPoint.getName());
			String stringSP1 = SpUtils.getStringSP(getApplicationContext(), "name", "name");
			
			Intent intent = new Intent(this,BrokenLineActivity.class);
			startActivity(intent);
			break;
			
		}

	}
	
	
	public void goHome(){
			mLayShowTable.setVisibility(View.GONE);
	}
	
	/**
	 * Styles the my-location dot and installs a LocationSource that forwards AMap network fixes to
	 * the map. The manager and its listener are created only once, on the first activate; later
	 * calls (for example from bt_gps) replace the style, source and mListener without registering
	 * again. Updates are removed only in onDestroy.
	 */
	private void location(){

		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
			myLocationStyle.strokeColor(Color.BLACK);
			myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
			myLocationStyle.strokeWidth(1.0f);
			aMap.setMyLocationStyle(myLocationStyle);
	
		aMap.setLocationSource(new LocationSource() {
			
			@Override
			public void deactivate() {
		
			}
			
			@Override
			public void activate(OnLocationChangedListener listener) {
				mListener = listener;
				// Requests network fixes at most every 2000 ms or 10 m; each fix goes to mListener
				// so the map moves the dot.
				if (mAMapLocationManager == null) {
					mAMapLocationManager = LocationManagerProxy.getInstance(HomeActivity.this);
					mAMapLocationManager.setGpsEnable(true);
					if (aMapLocationListener == null) {
						
						aMapLocationListener  = new AMapLocationListener() {
							
							@Override
							public void onStatusChanged(String provider, int status, Bundle extras) {
								
							}
							
							@Override
							public void onProviderEnabled(String provider) {
								
							}
							
							@Override
							public void onProviderDisabled(String provider) {
								
							}
							
							@Override
							public void onLocationChanged(Location location) {
								
							}

							@Override
							public void onLocationChanged(AMapLocation aLocation) {
								if (mListener != null && aLocation != null) {
									mListener.onLocationChanged(aLocation);	
								}
							}
						};
					}
					// 网络定位，最短间隔2000毫秒，距离间隔10米
					mAMapLocationManager.requestLocationUpdates(
							"lbs", 2000, 10,
							aMapLocationListener);
				}
			}
			
		});
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.setMyLocationEnabled(true);

	}
	

	/**
	 * Toggles the show-table panel; the arrow image shows ic_up while the panel is hidden and
	 * ic_down while it is shown.
	 */
	private void showTable(){
		if(mLayShowTable.getVisibility() == View.VISIBLE){	
			mLayShowTable.setVisibility(View.GONE);
			mBtShowTable.setBackgroundResource(R.drawable.ic_up);
		}else{
			mLayShowTable.setVisibility(View.VISIBLE);
			mBtShowTable.setBackgroundResource(R.drawable.ic_down);
		}
	}
	
	
	/**
	 * Shows mMoreNotifyWindow below mTvTableLine; it uses the fields directly rather than its
	 * parameters.
	 */
	private void moreNotifyWindow(TextView tvTableLine,
			PopupWindow moreNotifyWindow) {
		mMoreNotifyWindow.showAsDropDown(mTvTableLine,0,0);	
		mMoreNotifyWindow.setFocusable(true);
		mMoreNotifyWindow.setOutsideTouchable(true);
		mMoreNotifyWindow.update();
		
		if(mMoreNotifyWindow.isShowing()){		
		}

	}
	
	
	/**
	 * Builds the exit confirmation dialog sized to 80 percent of screen width and 20 percent of
	 * height; confirming ends the process with System.exit(0), cancelling only closes the dialog.
	 */
	private void dialog() {
		mDialog = new Dialog(this, R.style.MyDialog);
		mDialog.setContentView(R.layout.dialog_tuichu);
		mDialog.findViewById(R.id.bt_tuichu)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						System.exit(0);
					}
				});
		mDialog.findViewById(R.id.bt_quxiao).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.cancel();
					}
				});

		Window window = mDialog.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		WindowManager m = getWindowManager();
		Display display = m.getDefaultDisplay(); // 为获取屏幕宽、高
		lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
		lp.height = (int) (display.getHeight() * 0.2);
		mDialog.show();
	}

	/**
	 * Drops the menu 20 px to the right of the given line view and makes it focusable and
	 * dismissable by touching outside.
	 */
	private void showPopMenu(TextView tvLine, PopupWindow popupwindow2) {
		popupwindow.showAsDropDown(tvLine, 20, 0);
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(true);
		popupwindow.update();

		if (popupwindow.isShowing()) {
			
		}
	}

	@Override
	public void onNothingSelected() {

	}

	@Override
	public void onValueSelected(Entry entry, int dataSetIndex) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initGPS() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "GPS未开启，请打开!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, 0);
		}
	}

	private void isGpsOpen() {
		mLocationClient.start();
	}

	public void location(View v) {
		mBtGps.setEnabled(false);
	}
	
	/**
	 * Adapter for the left list of warning points; it reads warningPointList directly, so it must
	 * be notified whenever that list is filled or replaced.
	 */
	class YjxxbLeft extends BaseAdapter {
		private AbstractSpinerAdapter.ViewHolder holder;
		private int item = -1;
		@Override
		public int getCount() {
			return warningPointList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void setItem(int index){
			item = index;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			
			View inflate;
			if (convertView == null) {
				inflate = getLayoutInflater().inflate(
						R.layout.yjxx_list_item, null);
			} else {
				inflate = convertView;
				holder = (AbstractSpinerAdapter.ViewHolder) inflate.getTag();
			}
			TextView tvStateOrder = (TextView) inflate
					.findViewById(R.id.tv_state_order);
			TextView tvStateName = (TextView) inflate
					.findViewById(R.id.tv_state_name);
			TextView tvStateState = (TextView) inflate
					.findViewById(R.id.tv_state_state);
			WarningPoint warningPoint = warningPointList.get(position);
			// 序号补足三位
			String string = "";
			// The 1-based row number is zero-padded to three digits: 1 gives "001", 42 gives
			// "042", 100 gives "100"; numbers above 999 keep all their digits.
			int i = position + 1;
			if(i < 10){
				string += "00";
			}
			if(i < 100 &&i >= 10){
				string += "0";
			}
			string += i ;
			tvStateOrder.setText(string);
			tvStateName.setText(warningPoint.name);
			tvStateState.setText(warningPoint.workingStateValue);
			Log.d("Thunder", warningPoint.getName());
			// The row is highlighted when its point is the one setPoint marked selected; the
			// background is reset otherwise because rows are reused.
			if(warningPoint!=null&&warningPoint.isSelected()){
				Log.d("Thunder", "selected");
				inflate.setBackgroundDrawable(getResources().getDrawable(R.drawable.listSelectDrawable));
			}else{
				inflate.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			
			return inflate;
		}

	}

	private YjxxbLeft mYjxxbLeft;
	private WindowList mWindowList;
	ListView listYJXXRight;
	/**
	 * Adapter for the week list over weekWarningList, using the usual holder-in-tag pattern so
	 * reused rows skip the view lookups.
	 */
	class YjxxbRight extends BaseAdapter {
		private ViewHolder holder;
		@Override
		public int getCount() {
			return weekWarningList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.include_yjxxb_right_list_item, null);
				holder.tvWeekName = (TextView)convertView.findViewById(R.id.tv_week_name);
				holder.tvWeekTime = (TextView)convertView.findViewById(R.id.tv_week_time);
				holder.tvWeekEndtime = (TextView)convertView.findViewById(R.id.tv_week_endtime);
				holder.tv_week_num= (TextView) convertView.findViewById(R.id.tv_week_num) ;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			WeekWarning weekWarning = weekWarningList.get(position);
			holder.tvWeekName.setText(weekWarning.getWarningPointName());
			holder.tvWeekTime.setText(weekWarning.getStartTime());
			holder.tvWeekEndtime.setText(weekWarning.getEndTime());
			// The number column shows the 0-based position.
			holder.tv_week_num.setText(""+position);
			
			return convertView;
		}

		public class ViewHolder {

			public TextView tvWeekEndtime;

			public TextView tvWeekTime;

			public TextView tvWeekName;

			public TextView tv_week_num;
		}	

	}

	/**
	 * Adapter for the active-warnings window over deleteWarnings, showing device id, level, start
	 * time and a direction arrow.
	 */
	class WindowList extends BaseAdapter{

		private AbstractSpinerAdapter.ViewHolder holder;

		@Override
		public int getCount() {
			return deleteWarnings.size();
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
			View inflate;
			if (convertView == null) {
				holder = new AbstractSpinerAdapter.ViewHolder();
				inflate = getLayoutInflater().inflate(
						R.layout.window_list_item, null);
			} else {
				inflate = convertView;
				holder = (AbstractSpinerAdapter.ViewHolder) inflate.getTag();
			}
			TextView tvGroupName = (TextView) inflate.findViewById(R.id.tv_groupname);
			TextView tvHoneycombPoint = (TextView)inflate.findViewById(R.id.tv_HoneycombPoint);
			TextView tvLevel = (TextView) inflate.findViewById(R.id.tv_window_level);
			TextView tvTime = (TextView) inflate.findViewById(R.id.tv_time);
			TextView tvOperation = (TextView)inflate.findViewById(R.id.tv_operation);
			ImageView ivDirection = (ImageView) inflate.findViewById(R.id.img_direction);
			DeleteWarning deleteWarning = deleteWarnings.get(position);
			String warnId = deleteWarning.getWarnId();
			warningStarts starts = deleteWarning.getStarts();
			int warningLevel = starts.getWarningLevel();
			String startTime = starts.getStartTime();
			int warningDirection = starts.getWarningDirection();
			tvGroupName.setText(warnId);
			tvLevel.setText(""+warningLevel);
			tvTime.setText(startTime);
			// Direction 0 clears the image and 1 to 8 select a compass image; codes outside 0 to 8
			// leave the image unchanged.
			if(warningDirection==0){
				ivDirection.setImageDrawable(null);
			}else if (warningDirection==1){
				ivDirection.setImageResource(R.drawable.north);
			}else if (warningDirection==2){
				ivDirection.setImageResource(R.drawable.northeast);
			}else if (warningDirection==3){
				ivDirection.setImageResource(R.drawable.east);
			}else if (warningDirection==4){
				ivDirection.setImageResource(R.drawable.southeast);
			}else if (warningDirection==5){
				ivDirection.setImageResource(R.drawable.south);
			}else if (warningDirection==6){
				ivDirection.setImageResource(R.drawable.southwest);
			}else if (warningDirection==7){
				ivDirection.setImageResource(R.drawable.west);
			}else if (warningDirection==8){
				ivDirection.setImageResource(R.drawable.northwest);
			}

			
			return inflate;
		}

	}
	
	/**
	 * Runs on the Timer thread and only advances picIndex there; view changes are posted to the
	 * button's UI thread.
	 */
	static class MyTaskButton extends TimerTask {
		@Override
		public void run() {
			picIndex++;
		
		mBtAnimation.post(new Runnable() {
			
			@Override
			public void run() {
				// Each pass overwrites the previous one, so the visible frame is the one for i =
				// 6, pics[picIndex % 6]; picIndex 7 gives frame 1, arrowtwo.
				for(int i = 1;i<=pics.length;i++){
					mBtAnimation.setBackgroundResource(pics[picIndex % i]);
				}
				
			}
		});
		}
	}
	
	
	/**
	 * Left-list clicks select the point directly without opening the action menu, so
	 * temWarningPoint is left as it was.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		mMPoint= warningPointList.get(position);
		setPoint();
	}
	/**
	 * Point the action menu and detail table act on; it is separate from mMPoint, which tracks the
	 * selection.
	 */
	private WarningPoint temWarningPoint;
	/**
	 * Makes mMPoint the selected point: moves the highlight from the previous selection, refreshes
	 * the left list, remembers its id, recentres the map and requests its environment data.
	 * mMPoint must be non-null and carry numeric coordinates.
	 */
	private void setPoint() {
		if(currentWarningPoint!=null){
			currentWarningPoint.setSelected(false);
			Log.d("Thunder", "click selected cur:"+currentWarningPoint.isSelected());
		}
		
		mMPoint.setSelected(true);
		Log.d("Thunder", "clicked:"+mMPoint.getName());
		Log.d("Thunder", "click selected item:"+mMPoint.isSelected());
		// currentWarningPoint remembers the highlighted point so the next call can clear its flag.
		currentWarningPoint = mMPoint;
		mYjxxbLeft.notifyDataSetChanged();
		warningPointId = mMPoint.getWarningPointId();
		String name = mMPoint.getName();
		Log.i("sys", "name = " + name);
		String lon = mMPoint.getLongitude();
		String lat = mMPoint.getLatitude();
		String warningGroup = mMPoint.getWarningGroup();
		String workingState = mMPoint.getWorkingState();
		String installationTime = mMPoint.getInstallationTime();
		int warningRedius = mMPoint.getWarningRedius();
		String workingStateValue = mMPoint.getWorkingStateValue();
		setCenter(lon, lat);
		Log.e("warningPointId", warningPointId);
		Log.e("namehome", name);
		
 String warningPointId1 = SpUtils.getStringSP(getApplicationContext(), "id", "id");
 
 Log.e("warningPointId1111", warningPointId1);
 
 if(warningPointId!=null&&!warningPointId.equals("")){
	 postEnvironment(warningPointId);
 }
	}
	/**
	 * 监测到点击之后获得当前点环境信息
	 * @param warningPointId
	 */
	private void postEnvironment(String warningPointId) {

		String urlString = Constants.SURROUUNDING + warningPointId;
		Log.e("地址", urlString);

		RequestParams params = new RequestParams();

		HttpUtils.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("postEnvironment", response.toString());

				String environment = response.toString();

				getEnvironment(environment);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("失败", responseString.toString());
				Log.e("失败原因", throwable.toString());

			}

			// A "success" of 0 shows the server's msg; otherwise the reading is appended to
			// environmentList and every stored reading is written to the same labels in turn, so
			// the newest one is what stays visible.
			private void getEnvironment(String environment) {

				try {
					JSONObject jsonObject = new JSONObject(environment);

					int success = jsonObject.getInt("success");
					String msg = "";
					if (success == 0) {
						msg = jsonObject.getString("msg");
						ToastUtils.showToast(HomeActivity.this, msg, Toast.LENGTH_SHORT);
					} else {
						int humidity = jsonObject.getInt("humidity");
						int speed = jsonObject.getInt("speed");
						int direction = jsonObject.getInt("direction");
						String deviceId = jsonObject.getString("deviceId");
						int temperature = jsonObject.getInt("temperature");
						
						Log.e("getEnvironment",humidity + speed + success + msg+ direction + deviceId  + temperature +"");
						saveEnvironment saveEnvironment1 = new saveEnvironment();
						saveEnvironment1.setHumidity(humidity);
						saveEnvironment1.setSpeed(speed);
						saveEnvironment1.setSuccess(success);
						saveEnvironment1.setMsg(msg);
						saveEnvironment1.setDirection(direction);
						saveEnvironment1.setDeviceId(deviceId);
						saveEnvironment1.setTemperature(temperature);

						environmentList.add(saveEnvironment1);
						
						for (int i = 0; i < environmentList.size(); i++) {
							saveEnvironment savetEnvironments =environmentList.get(i);
							int humiditys = savetEnvironments.getHumidity();
							int speeds = savetEnvironments.getSpeed();
							int directions = savetEnvironments.getDirection();
							int temperatures = savetEnvironments.getTemperature();
							
							mTvTemperature.setText(temperatures+"℃");
							// Direction codes 0 to 8 map to labels, 0 being shown as a fault and 1
							// to 8 as compass points from north clockwise; other codes leave the
							// previous text.
							if (directions == 0 ) {
								mTvDirection.setText("故障");
							} else if (directions == 1) {
								mTvDirection.setText("北");
							} else if (directions == 2) {
								mTvDirection.setText("东北");
							} else if (directions == 3) {
								mTvDirection.setText("东");
							} else if (directions == 4) {
								mTvDirection.setText("东南");
							} else if (directions == 5) {
								mTvDirection.setText("南");
							} else if (directions == 6) {
								mTvDirection.setText("西南");
							} else if (directions == 7) {
								mTvDirection.setText("西");
							} else if (directions == 8) {
								mTvDirection.setText("西北");
							}
							mTvHumidity.setText(humiditys+"%");
							mTvSpeed.setText(speeds+"s/m");
							}

						}

				}catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	@SuppressLint("NewApi")
	private void showWarningTable(String worningMassege){	
				mPopLayTable0.showAtLocation(mapView, Gravity.CENTER, 0, 0);
				mPopLayTable0.setFocusable(true);
				mPopLayTable0.update();
	}
	/**
	 * 点击地图点的气泡弹框显示
	 * @param tvLine
	 * @param popupwindow2
	 * @param worningMassege
	 */
		private void showMassege(TextView tvLine, PopupWindow popupwindow2,
				String worningMassege) {	
			for (int i = 0; i < warningPointList.size(); i++) {
				WarningPoint warningPoint = warningPointList.get(i);
				String temid = warningPoint.getWarningPointId();
				if (temid.equals(worningMassege)) {
					temWarningPoint = warningPoint;
					mPopLayTable0.showAtLocation(mapView, Gravity.CENTER, 0, 0);
					mPopLayTable0.setFocusable(true);
					mPopLayTable0.update();
					break;
				}
			}
		}
		
		/**
		 * Opens the detail table below mLineMessage and fills it from temWarningPoint; it does
		 * nothing when no point has been targeted.
		 */
		private void setPopdata() {
			if(temWarningPoint!=null){
				mPopLayTable.showAsDropDown(mLineMessage, 0,0);
				mPopLayTable.setFocusable(true);
				mPopLayTable.setOutsideTouchable(true);
				mPopLayTable.update();
				String name = temWarningPoint.getName();
				
				String time = temWarningPoint.getInstallationTime();
				
				String lot = temWarningPoint.getLongitude();
				
				String lat = temWarningPoint.getLatitude();
				
				int banjing = 10;
				
				String zhangtai = temWarningPoint.getWorkingStateValue();
				
				String place = temWarningPoint.getInstallationPlace();
				
				String grap = temWarningPoint.getWarningGroup();
				
				mPointnameMessage.setText(name);
				
				mIdMessage.setText(temWarningPoint.getWarningPointId());
			
				mTimeMessage.setText(time);
				
				mLotMessage.setText(lot);
				
				mLatMessage.setText(lat);
				
				mPlaceMessage.setText(place);
				
				mBanjingMessage.setText(banjing+"km");
				
				mZhangtaiMessage.setText(zhangtai);
				
				mGrapMessage.setText(grap);
			}		
		
	}
		
		/**
		 * Parses both strings as doubles, builds the LatLng latitude first and moves the camera
		 * there at zoom 10; null or non-numeric input throws.
		 */
		private void setCenter(String lon, String lat) {
			LatLng p1 = new LatLng(Double.valueOf(lat),Double.valueOf(lon));
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(p1,10));
		}
		
		public void addWarnPoint(String id, String lon, String lat, String warningGroup, String workingState) {
			String url = "javascript:addWarnPoint('" + id + "', " + lon + ", " + lat + ",'" + warningGroup + "','" + workingState + "')";
		}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		registReceiver();
		asynData();
	}

	@Override
	protected void onStop() {
		// Unregistering and removing the pending refresh mirror onResume, so broadcasts and
		// refreshes stop while the activity is not visible.
		super.onStop();
		unregisterReceiver(mMyReceiver);
		handler.removeCallbacks(runnable);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			timerButton.cancel();
			if(timer!=null){
				timer.cancel();
			}
			aMap.clear();
			mapView.onDestroy();
			// aMap is nulled so onCreate of the next instance fetches a fresh map instead of
			// reusing this one.
			aMap=null;
			mapView=null;
			if(Circlelist!=null){
				Circlelist.clear();
			}
			if(warningPointList!=null){
				warningPointList.clear();
			}
			if(mAMapLocationManager!=null){
				mAMapLocationManager.removeUpdates(aMapLocationListener);
				mAMapLocationManager.destory();
				mAMapLocationManager=null;
			}
		}catch(Exception e){
			
		}
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	      super.onSaveInstanceState(outState);
	      // The map view saves its own state into the same bundle that onCreate passes back to
	      // mapView.onCreate.
	      mapView.onSaveInstanceState(outState);
	}

	/**
	 * Pulse timer created in getWarningPoint; null until the points arrive, hence the null check
	 * in onDestroy.
	 */
	Timer timer;
	Timer timerButton;

	/**
	 * Static list of every drawn circle, shared with MyTask and cleared in onDestroy.
	 */
	static ArrayList<Circle> Circlelist = new ArrayList<Circle>();
	/**
	 * Current pulse stroke width, shared by the static MyTask; the constructor resets it to 0.
	 */
	static int strokeWidth;

	/**
	 * Pulses the circles: each 10 ms Timer tick posts one step to the main thread, where the width
	 * grows by one for all circles and the map is redrawn.
	 */
	static class MyTask extends TimerTask {
		Circle circle;
		// Built on the main thread; each tick runs there, where the circles and the map are changed.
		Handler main = new Handler();

		public MyTask(Circle circle) {
			this.circle = circle;
			strokeWidth = 0;
		}

		@Override
		public void run() {
		main.post(new Runnable() {
		@Override
		public void run() {
		try{
			strokeWidth++;

			circle.setFillColor(Color.argb(100 , 249, 197, 0));
			circle.setStrokeColor(Color.argb(100 , 249, 197, 0));
			for (int i = 0; i < Circlelist.size(); i++) {
				Circlelist.get(i).setStrokeWidth(strokeWidth);
			}
			try{
				if(aMap!=null){
					aMap.invalidate();
				}
			} catch (Exception e) {
				
			}
			
			// The width wraps from 100 back to 0, so one pulse takes 100 ticks, about one second
			// at the nominal 10 ms period.
			if (strokeWidth == 100) {
				strokeWidth = 0;
			}
		}catch(Exception e){
			
		}
		}
		});
		}
	}

	/**
	 * Handles the "msg" broadcasts: type "one" starts a warning, "two" relieves one, "three"
	 * carries a news text. The state is kept in deleteWarnings, whose size decides whether a
	 * single warning panel or the animated more-warnings button is shown.
	 */
	public class MyReceiver extends BroadcastReceiver {
		private String mType;
		private String mNewsMassage;
		private String mStartTime;
		private String mWarningDeviceId;
		private int mWarningLevel;
		private String mDeviceId;
		private int mWarningDirection;
		private boolean mIsbtldSp;
		private boolean mIsbtsySp;
		private boolean mIsbtptSp;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// "isbtld" set in SpUtils suppresses all three types; "isbtpt" additionally suppresses
			// the news type.
			boolean isLeidian = SpUtils.getBooleanSP(getApplicationContext(), "isbtld", "isbtld");
			boolean isPanduan= SpUtils.getBooleanSP(getApplicationContext(), "isbtpt", "isbtpt");
			
			
			if (!isLeidian) {
				mType = intent.getStringExtra("type");
				if(mType.equals("one")){
					String warningMassage = intent.getStringExtra("warningMassage");
					Log.e("warningMassage_one", warningMassage);
					
					try {
						JSONObject jsonObject = new JSONObject(warningMassage);
						mWarningDeviceId = jsonObject.getString("deviceId");
						mWarningLevel = jsonObject.getInt("level");
						mStartTime = jsonObject.getString("startTime");
						mWarningDirection = jsonObject.getInt("direction");
						
						warningStarts mStarts = new warningStarts();
						mStarts.setWarningDeviceId(mWarningDeviceId);
						mStarts.setWarningLevel(mWarningLevel);
						mStarts.setStartTime(mStartTime);
						mStarts.setWarningDirection(mWarningDirection);
						
						// Each start is stored with its device id as the key later used to remove
						// it on relief.
						deleteWarnings.add(new DeleteWarning(mWarningDeviceId,mStarts));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// With two or more active warnings, the single panel is hidden and the
					// animated button opens the list; with one, the single panel and its clear
					// text are shown and the relief panel is hidden.
					if(deleteWarnings.size()>1){
						mTvClear.setVisibility(View.GONE);
						mLayYuJing.setVisibility(View.GONE);
						mBtAnimation.setVisibility(View.VISIBLE);
						mWindowList.notifyDataSetChanged();
					}else{
						mLayJieChu.setVisibility(View.GONE);
						mTvClear.setVisibility(View.VISIBLE);
						mLayYuJing.setVisibility(View.VISIBLE);
						mBtAnimation.setVisibility(View.INVISIBLE);		
					}
					mTvDeviceId.setText(mWarningDeviceId);
					mTvTime.setText(mStartTime);
					
					// Levels 0 to 5 each set their own label and colour; other values leave the
					// previous ones.
					if(mWarningLevel==0){
						mTvLevel.setTextColor(Color.parseColor("#007749"));
						mTvLevels.setText("0级预警");
					}else if(mWarningLevel==1){
						mTvLevels.setText("1级预警");
						mTvLevel.setTextColor(Color.parseColor("#6ac334"));
						
					}else if(mWarningLevel==2){
						mTvLevels.setText("2级预警");
						mTvLevel.setTextColor(Color.parseColor("#fcfd73"));
						
					}else if(mWarningLevel==3){
						mTvLevels.setText("3级预警");
						mTvLevel.setTextColor(Color.parseColor("#fefa01"));
						
					}else if(mWarningLevel==4){
						mTvLevels.setText("4级预警");
						mTvLevel.setTextColor(Color.parseColor("#ff8601"));
						
					}else if(mWarningLevel==5){
						mTvLevels.setText("5级预警");
						mTvLevel.setTextColor(Color.parseColor("#fd4101"));
					}
					
					if (mWarningDirection==1){
						mImgDirection.setImageResource(R.drawable.warningnorth);
					}else if (mWarningDirection==2){
						mImgDirection.setImageResource(R.drawable.warningnortheast);
					}else if (mWarningDirection==3){
						mImgDirection.setImageResource(R.drawable.warningeast);
					}else if (mWarningDirection==4){
						mImgDirection.setImageResource(R.drawable.warningsoutheast);
					}else if (mWarningDirection==5){
						mImgDirection.setImageResource(R.drawable.warningsouth);
					}else if (mWarningDirection==6){
						mImgDirection.setImageResource(R.drawable.warningsouthwest);
					}else if (mWarningDirection==7){
						mImgDirection.setImageResource(R.drawable.warningwest);
					}else if (mWarningDirection==8){
						mImgDirection.setImageResource(R.drawable.warningnorthwest);
					}
					warningMessageNotify("您有一条预警消息，点击查看!");
	
			}else if(mType.equals("two")) {
				String relieveMassage = intent.getStringExtra("relieveMassage");
				Log.e("warningMassage_two", relieveMassage);
				
				try {
					JSONObject jsonObject = new JSONObject(relieveMassage);
					mDeviceId = jsonObject.getString("deviceId");
					jsonObject.getString("endTime");
					
					warningEnds mWarningEnd = new warningEnds();
					mWarningEnd.setDeviceId(mDeviceId);
					
					// Removes every entry for the relieved device; stepping i back after a removal
					// keeps the index on the element that moved into its slot, so [A, A, B]
					// relieving A ends as [B].
					for(int i = 0;i<deleteWarnings.size();i++){
						String deleteId = deleteWarnings.get(i).getWarnId();
						if(mDeviceId.equals(deleteId)){
							deleteWarnings.remove(i);
							i--;
						}
					}
					mWindowList.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				
				// Two or more remaining warnings keep the animated button; otherwise the relief
				// panel is shown and the more-warnings window is closed.
				if(deleteWarnings.size()>1){
					mTvClear.setVisibility(View.GONE);
					mLayYuJing.setVisibility(View.GONE);
					mLayJieChu.setVisibility(View.GONE);
					mBtAnimation.setVisibility(View.VISIBLE);
				}else{
					mTvClear.setVisibility(View.GONE);
					mLayYuJing.setVisibility(View.GONE);
					mLayJieChu.setVisibility(View.VISIBLE);	
					mBtAnimation.setVisibility(View.INVISIBLE);
					mMoreNotifyWindow.dismiss();
				}
				mTvRelieveDeviceid.setText(mDeviceId);
				// The relief panel hides itself after 5 * 60 * 1000 ms, five minutes, if it is
				// still visible then.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(mLayJieChu.getVisibility() == View.VISIBLE){
							mLayJieChu.setVisibility(View.GONE);
						}
					}
				}, 5*60*1000);
				newsMessageNotify("您有一条预警解除消息，点击查看!");			
			}		
		}		
		if(!isLeidian && !isPanduan){
			if(mType.equals("three")) {
				String newsMessage = intent.getStringExtra("NewsMassage");
				Log.e("NewsMassage", ""+mNewsMassage);
				
				newsMessageNotify(newsMessage);	
				
			}
		}
	}

		/**
		 * Posts the news or relief notification; tapping it opens MainActivity. Notification id
		 * 123 is shared with warningMessageNotify, so each new notification replaces the previous
		 * one.
		 */
		private void newsMessageNotify(String massege) {
			NotificationManager ncm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
			RemoteViews views = new RemoteViews(getPackageName(),
	                R.layout.notify_message);
			
			views.setImageViewResource(R.id.img_notify, R.drawable.ic_biao);
			views.setTextViewText(R.id.tv_notify_content, "雷电预警系统新消息");
			
			Intent notifyIntent = new Intent(HomeActivity.this,
					MainActivity.class);
			
			PendingIntent pendingIntent = PendingIntent.getActivity(
					HomeActivity.this, 0, notifyIntent, 0);
			
			views.setOnClickPendingIntent(R.id.bt_check, pendingIntent);
			
			Notification notification = new NotificationCompat.Builder(HomeActivity.this)
					.setContentTitle("雷电预警系统新消息").setContentText(massege)
					.setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.ic_biao).setTicker("雷电预警系统新消息")
					.setVibrate(new long[] { 100, 200, 100 })
					.setAutoCancel(true).build();

			 // "isbtsy" set in SpUtils makes the notification silent; otherwise the default sound
			 // is used.
			 boolean isShengyin = SpUtils.getBooleanSP(getApplicationContext(), "isbtsy", "isbtsy");
			 if(isShengyin){
				 notification.sound= null;
		        }else{
		        	notification.defaults = Notification.DEFAULT_SOUND;
		        }
			ncm.notify(123, notification);
		}
		
		// 播放铃声
		public void playSound()
		{
		// Builds an android.resource URI for the raw jingbao sound and plays it once as a
		// ringtone.
		String uri="android.resource://com.quararex.thunder.tabhostactivity/" + R.raw.jingbao;
		Uri no=Uri.parse(uri);
		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),no);
		r.play();//铃声开启
		}

		/**
		 * Posts the warning notification with a fixed text, green light and vibration; when
		 * "isbtsy" is not set, the jingbao sound is also played through playSound.
		 */
		private void warningMessageNotify(String massege) {
			NotificationManager ncm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
			RemoteViews views = new RemoteViews(getPackageName(),
	                R.layout.notify_message);
			
			views.setImageViewResource(R.id.img_notify, R.drawable.ic_biao);
			views.setTextViewText(R.id.tv_notify_content, "雷电预警系统新消息");
			
			Intent notifyIntent = new Intent(HomeActivity.this,
					MainActivity.class);
			
			PendingIntent pendingIntent = PendingIntent.getActivity(
					HomeActivity.this, 0, notifyIntent, 0);
			views.setOnClickPendingIntent(R.id.bt_check, pendingIntent);
			
			Notification notification = new NotificationCompat.Builder(HomeActivity.this)
					.setContentTitle("雷电预警系统新消息").setContentText("您有一条预警消息，点击查看!")
					.setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.ic_biao).setTicker("雷电预警系统新消息")
					.setAutoCancel(true).setVibrate(new long[] { 100, 200, 100 })
					.setLights(Color.GREEN, 200, 200).build();

			ncm.notify(123, notification);
			
			 boolean isShengyin = SpUtils.getBooleanSP(getApplicationContext(), "isbtsy", "isbtsy");
			 if(isShengyin){
				 notification.sound= null;
		        }else{
		        	playSound();	
		        }
		}
	}

	
	/**
	 * The receiver object is made once and reused; a fresh filter for the "msg" action is
	 * registered on every onResume.
	 */
	private void registReceiver() {
		if (mMyReceiver == null) {
			mMyReceiver = new MyReceiver();
		}
		mFilter = new IntentFilter();
		mFilter.addAction("msg");
		registerReceiver(mMyReceiver, mFilter);

	}
	
	Handler handler = new Handler();
	Runnable runnable = null;

	// 每分钟刷新一次预警等级
	private void asynData() {

		if(runnable==null){
			runnable = new Runnable() {
				
				@Override
				public void run() {
					postEarlyWarningLevelLine();
					handler.postDelayed(this, 60*1000);
				}

			};
		}
	
		handler.postDelayed(runnable, 60*1000);
	}


	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == CLICK_ON_WEBVIEW) {
			Log.e("click", "click on webview");
		}
		return false; 
	}
	
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		String id = marker.getTitle();
		showMassege(mLineMessage, mPopLayTable, id);
		Log.e("蜂窝网----window", "..........");
		return true;
	}
	/**
	 * Copies the bitmap into a new ARGB_8888 bitmap of the same size and draws the text in white
	 * at size 30 px, baseline at (10, 35).
	 */
	private Bitmap drawTextAtBitmap(Bitmap bitmap, String text) {

		/* 得到图形的宽度和高度 */
		int x = bitmap.getWidth(), y = bitmap.getHeight();

		/* 创建空位图（可draw） */
		Bitmap newbit = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);

		/* 实例化画布 */
		Canvas canvas = new Canvas(newbit);

		/* 实例化画笔 */
		Paint paint = new Paint();


		/* 画出原图 */
		canvas.drawBitmap(bitmap, 0, 0, paint);

		/* 设置颜色 */ 
		paint.setColor(Color.parseColor("#FFffff"));  
		paint.setTextSize(30);

		/* 画出文字 */ 
		canvas.drawText(text, 10, 35, paint);
    	
		/* 保存整个画布 */
		canvas.save(Canvas.ALL_SAVE_FLAG);

		/* 画布进行恢复 */
		canvas.restore();
		return newbit;

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if(ll_week.getVisibility()==View.VISIBLE){
					ll_week.setVisibility(View.GONE);
				}
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void back(View v){
		finish();
	}
	
	/**
	 * One warning group row: id, name and display order.
	 */
	public class WarningGroup{
		
		int displayOrder;
		
		String id;
		String name;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getDisplayOrder() {
			return displayOrder;
		}
		public void setDisplayOrder(int displayOrder) {
			this.displayOrder = displayOrder;
		}
		
	}
	
	public class CellularNetworkWaringPoint{
		
		String id;
		String warningGroup;
		int warningRedius;
		String workingState;
		String ownerId;
		String name;
		String installationTime;
		int displayOrder;
		String longitude;
		String latitude;
		String connectionStatus;
		String warningPointId;
		String workingStateValue;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		
		
		public String getWarningGroup() {
			return warningGroup;
		}
		public void setWarningGroup(String warningGroup) {
			this.warningGroup = warningGroup;
		}
		
		
		public int getWarningRedius() {
			return warningRedius;
		}
		public void setWarningRedius(int warningRedius) {
			this.warningRedius = warningRedius;
		}
		
		
		public String getWorkingState() {
			return workingState;
		}
		public void setWorkingState(String workingState) {
			this.workingState = workingState;
		}
		
		
		public String getOwnerId() {
			return ownerId;
		}
		public void setOwnerId(String ownerId) {
			this.ownerId = ownerId;
		}
		
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		
		
		public String getInstallationTime() {
			return installationTime;
		}
		public void setInstallationTime(String installationTime) {
			this.installationTime = installationTime;
		}
		
		
		public int getDisplayOrder() {
			return displayOrder;
		}
		public void setDisplayOrder(int displayOrder) {
			this.displayOrder = displayOrder;
		}
		
		
		public String getLongitude() {
			return longitude;
		}
		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}
		
		
		public String getLatitude() {
			return latitude;
		}
		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}
		
		
		public String getConnectionStatus() {
			return connectionStatus;
		}
		public void setConnectionStatus(String connectionStatus) {
			this.connectionStatus = connectionStatus;
		}
		
		
		public String getWorkingStateValue() {
			return workingStateValue;
		}
		public void setWorkingStateValue(String workingStateValue) {
			this.workingStateValue = workingStateValue;
		}
		public String getWarningPointId() {
			return warningPointId;
		}
		public void setWarningPointId(String warningPointId) {
			this.warningPointId = warningPointId;
		}
		
	}
	
	public class CurrentWarning{

		int WarningDirection;
		String lon;
		String lat;
		String level;
		String groupName;
		String warningGroupId;
		String startTime;
		int directionsdirection;
		String directionsgroupId;
		String degree;
		String warningPointId;
		String warningPointName;
		
		public String getWarningPointName() {
			return warningPointName;
		}

		public void setWarningPointName(String warningPointName) {
			this.warningPointName = warningPointName;
		}

		public String getWarningPointId() {
			return warningPointId;
		}

		public void setWarningPointId(String warningPointId) {
			this.warningPointId = warningPointId;
		}

		public String getLon() {
			return lon;
		}

		public void setLon(String lon) {
			this.lon = lon;
		}

		public String getLat() {
			return lat;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public String getWarningGroupId() {
			return warningGroupId;
		}

		public void setWarningGroupId(String warningGroupId) {
			this.warningGroupId = warningGroupId;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public int getWarningDirection() {
			return WarningDirection;
		}

		public void setWarningDirection(int warningDirection) {
			WarningDirection = warningDirection;
		}

		public String getDirectionsgroupId() {
			return directionsgroupId;
		}

		public void setDirectionsgroupId(String directionsgroupId) {
			this.directionsgroupId = directionsgroupId;
		}

		public String getDegree() {
			return degree;
		}

		public void setDegree(String degree) {
			this.degree = degree;
		}

		public int getDirectionsdirection() {
			return directionsdirection;
		}

		public void setDirectionsdirection(int directionsdirection) {
			this.directionsdirection = directionsdirection;
		}
	}
	
	ArrayList<CurrentWarning> currentWarningList = new ArrayList<HomeActivity.CurrentWarning>();
	
	ArrayList<WarningGroup> warningGroupList = new ArrayList<HomeActivity.WarningGroup>();
	
	ArrayList<CellularNetworkWaringPoint> CellularNetworkWaringPointList = new ArrayList<HomeActivity.CellularNetworkWaringPoint>();
	
	/**
	 * One row of the week list; getWeekWarning fills only the point name, point id, start time and
	 * end time.
	 */
	public class WeekWarning {
		String id;
		int level;
		long lat;
		long lon;
		int displayOrder;
		String arrivalTime;
		String warningPointName;
		String startTime;
		String endTime;
		String mWarningPointId;
		
		public String getStartTime() {
			return startTime;
		}
		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getWarningPointName() {
			return warningPointName;
		}
		public void setWarningPointName(String warningPointName) {
			this.warningPointName = warningPointName;
		}
		public long getLon() {
			return lon;
		}
		public void setLon(long lon) {
			this.lon = lon;
		}
		public int getLevel() {
			return level;
		}
		public void setLevel(int level) {
			this.level = level;
		}
		public String getArrivalTime() {
			return arrivalTime;
		}
		public void setArrivalTime(String arrivalTime) {
			this.arrivalTime = arrivalTime;
		}
		public int getDisplayOrder() {
			return displayOrder;
		}
		public void setDisplayOrder(int displayOrder) {
			this.displayOrder = displayOrder;
		}
		public String getEndTime() {
			return endTime;
		}
		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		public long getLat() {
			return lat;
		}
		public void setLat(long lat) {
			this.lat = lat;
		}
		public String getWarningPointId() {
			return mWarningPointId;
		}
		public void setWarningPointId(String warningPointId) {
			mWarningPointId = warningPointId;
		}
		
	}
	
	/**
	 * Week rows appended by getWeekWarning and read by YjxxbRight and the right-list click
	 * handler.
	 */
	ArrayList<WeekWarning> weekWarningList = new ArrayList<HomeActivity.WeekWarning>();
	
	/**
	 * One environment reading as parsed by getEnvironment.
	 */
	public class saveEnvironment {

		int humidity;   //湿度

		int speed;
		int success;
		String msg;

		int direction;
		String deviceId;
		int temperature;

		public int getHumidity() {
			return humidity;
		}

		public void setHumidity(int humidity) {
			this.humidity = humidity;
		}

		public int getSpeed() {
			return speed;
		}

		public void setSpeed(int speed) {
			this.speed = speed;
		}

		public int getSuccess() {
			return success;
		}

		public void setSuccess(int success) {
			this.success = success;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public int getDirection() {
			return direction;
		}

		public void setDirection(int direction) {
			this.direction = direction;
		}

		public String getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		public int getTemperature() {
			return temperature;
		}

		public void setTemperature(int temperature) {
			this.temperature = temperature;
		}

	}
	/**
	 * Grows by one entry per successful environment reading; getEnvironment walks it to fill the
	 * labels.
	 */
	ArrayList<saveEnvironment> environmentList = new ArrayList<saveEnvironment>();
	
	/**
	 * Relief data built by the "two" branch of the receiver, which sets only the device id.
	 */
	public class warningEnds {
		
		String endTime;
		String mDeviceId;
		
		public String getDeviceId() {
			return mDeviceId;
		}

		public void setDeviceId(String deviceId) {
			mDeviceId= deviceId;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		
	}
	
	/**
	 * Start data of one active warning, read back by WindowList for level, start time and
	 * direction.
	 */
	public class warningStarts {
		
		String mWarningDeviceId;
		int mWarningLevel;
		String mStartTime;
		int mWarningDirection;

		public String getWarningDeviceId() {
			return mWarningDeviceId;
		}

		public void setWarningDeviceId(String warningDeviceId) {
			this.mWarningDeviceId = warningDeviceId;
		}

		public int getWarningLevel() {
			return mWarningLevel;
		}

		public void setWarningLevel(int warningLevel) {
			this.mWarningLevel = warningLevel;
		}

		public String getStartTime() {
			return mStartTime;
		}

		public void setStartTime(String startTime) {
			this.mStartTime = startTime;
		}

		public int getWarningDirection() {
			return mWarningDirection;
		}

		public void setWarningDirection(int warningDirection) {
			mWarningDirection = warningDirection;
		}
		
		
	}
	
	/**
	 * Active warning entry: warnId is the device id used as the removal key on relief, mStarts its
	 * start data.
	 */
	public class DeleteWarning {
		String warnId;
		warningStarts mStarts;
		
		public DeleteWarning(String warnId,warningStarts starts) {
			super();
			this.warnId = warnId;
			this.mStarts = starts;
		}
		public String getWarnId() {
			return warnId;
		}
		
		public warningStarts getStarts(){
			return mStarts;
		}
		
	}
	HashMap<String, warningEnds> warningEndList = new HashMap<String, HomeActivity.warningEnds>();
	
	/**
	 * Currently active warnings; the receiver adds and removes entries and WindowList displays
	 * them.
	 */
	ArrayList<DeleteWarning> deleteWarnings = new ArrayList<HomeActivity.DeleteWarning>();

	private Dialog mDialog;
	private double latitude = 0;
	private double longitude = 0;
	public LocationClient mLocationClient;

	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				Toast.makeText(getApplicationContext(), "无法使用定位功能,请稍后重试！", Toast.LENGTH_SHORT).show();
				
				mLocationClient.stop();
				
			} else {
				int locType = location.getLocType();
				if (locType == 61 || locType == 161) {

					 double latitude = location.getLatitude();
					 double longitude = location.getLongitude();
					 
					 
					 Toast.makeText(HomeActivity.this,
					 "当前位置为："+longitude+","+latitude, Toast.LENGTH_SHORT)
					 .show();
					mLocationClient.stop();

					setCenter(longitude+"", latitude+"");
				}
			}
		}
		
	}

	
}
