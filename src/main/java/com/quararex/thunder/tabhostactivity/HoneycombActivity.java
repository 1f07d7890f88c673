/*
 * Shows warning points on a map beside two lists: groups on the left and the points of the
 * selected group on the right. At start-up the code makes three requests in a chain. The first
 * fetches all points into warningPointList. Only after it succeeds are the groups fetched. After
 * that, the first group's points are fetched to fill the right list and to add a marker and a
 * circle to the map for each row. Tapping a group clears and repeats that last request. A timer
 * makes the circles pulse through the static Circlelist and strokeStep. Tapping a marker fills a
 * popup by matching the marker's title against the right list.
 */
package com.quararex.thunder.tabhostactivity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quararex.thunder.R;
import com.quararex.thunder.base.BaseActivity;
import com.quararex.thunder.base.Constants;
import com.quararex.thunder.base.HttpUtils;
import com.quararex.thunder.base.MyJson;
import com.quararex.thunder.xinbo.utils.NetUtils;
import com.quararex.thunder.xinbo.utils.SpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the left list's item listener, the click listener for the table button
 * and the popup's close image, the callback of handlerWebView, and the map's marker-click
 * listener.
 */
public class HoneycombActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, Serializable, Handler.Callback, AMap.OnMarkerClickListener{

	/**
	 * handleMessage compares incoming message codes against this value.
	 */
	private static final int CLICK_ON_WEBVIEW = 1;
	private static final int CLICK_ON_URL = 2;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * The activity lifecycle methods pass onCreate, onResume, onPause and onDestroy on to this
	 * view, as the map requires.
	 */
	private MapView mapView;
	/**
	 * Static, so it outlives this activity; each onCreate takes the map of its own MapView.
	 * MyTask, which is static, reaches the map only through this field.
	 */
	private static AMap aMap;
	private ProgressBar mProWeb;
	private TextView mTvWait;
	private Button mBtHoneyShowTable;
	/**
	 * Backs the left adapter in response order, so a left-list position indexes straight into it.
	 * It is filled once, from the group response.
	 */
	ArrayList<WarningGroup> warningGroupList = new ArrayList<WarningGroup>();
	/**
	 * Backs the right adapter in row order, so a right-list position indexes straight into it.
	 * showMassege also searches it by warningPointId. It is cleared whenever another group is
	 * picked.
	 */
	ArrayList<CellularNetworkWaringPoint> CellularNetworkWaringPointList = new ArrayList<CellularNetworkWaringPoint>();
	/**
	 * postWarningPoint appends one entry per row of the first response. Nothing in this class
	 * removes entries.
	 */
	ArrayList<WarningPoint> warningPointList = new ArrayList<WarningPoint>();
	private MyFwRight mMyFwRight;
	private ListView mListFwRight;
	private MyFwLeft mMyFwLeft;
	private String mGroupId;
	private String mUrl;
	/**
	 * showTable toggles this flag: true means mLayTable is hidden and the button shows the up
	 * icon.
	 */
	boolean isShow = false;
	private LinearLayout mLayTable;
	private FrameLayout mLayHoneyShowTable;
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	private View mRlWaringPointRequest;
	private View mRlWarningGroupRequest;
	private PopupWindow mPopLayTable;
	private View mPopTable;
	private TextView mTvTableLine;
	private TextView mPointnameMessage;
	private TextView mIdMessage;
	private TextView mTimeMessage;
	private TextView mLotMessage;
	private TextView mLatMessage;
	private TextView mPlaceMessage;
	private TextView mBanjingMessage;
	private TextView mZhangtaiMessage;
	private TextView mGrapMessage;
	/**
	 * Read from saved preferences in onCreate and reused by onItemClick to recentre the map. It
	 * must hold numeric text, because Double.valueOf throws on anything else.
	 */
	private String lon;
	private String lat;
	private AMapLocation aMapLocation;
	/**
	 * Built on the main thread with this activity as its callback, so its messages reach
	 * handleMessage on that thread.
	 */
	private final Handler handlerWebView = new Handler(this);
	/**
	 * Holds the circle added most recently. It is handed to MyTask when the timer starts.
	 */
	private static Circle circle;
	/**
	 * The pulse counter shared by all circles. It is reset by the MyTask constructor and each time
	 * it reaches 100.
	 */
	static int strokeStep;
	/**
	 * Every circle currently on the map, in the order added. The timer walks this list on each
	 * tick, so it is cleared together with aMap.clear() and on destroy.
	 */
	static ArrayList<Circle> Circlelist = new ArrayList<Circle>();

	/**
	 * The map view must be created before getMap() is read, and the marker listener needs aMap.
	 * The network callbacks arrive on the main thread only after onCreate returns, so the adapters
	 * built in initView already exist when a response refreshes them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third);

		mapView = (MapView) findViewById(R.id.map);      
		mapView.onCreate(savedInstanceState);// 此方法必须重写 
		aMap = mapView.getMap();
		initNet();
		postWarningPoint();

		initView();
		aMap.setOnMarkerClickListener(this);

		// The saved coordinates are used both for this first camera move and for every later group
		// change.
		lon = SpUtils.getStringSP(this, "lonlat", "lon");
		lat = SpUtils.getStringSP(this, "lonlat", "lat");
		//移动当前位置
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(lat), Double.valueOf(lon)), 10));

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * Cancelling the timer stops further ticks. The static Circlelist is cleared so that the next
	 * instance does not pulse circles from a destroyed map.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		Circlelist.clear();
		mapView.onDestroy();
	}

	private void setUpMap() {

		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(
				BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);

		aMap.setLocationSource(new LocationSource() {// 设置定位监听

			@Override
			public void deactivate() {
			}

			@Override
			public void activate(OnLocationChangedListener listener) {
				mListener = listener;
				if (mAMapLocationManager == null) {
					mAMapLocationManager = LocationManagerProxy.getInstance(HoneycombActivity.this);
					mAMapLocationManager.requestLocationUpdates("lbs", 2000, 10, new AMapLocationListener() {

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

								mListener.onLocationChanged(aLocation);// 显示系统小蓝点
							}

						}
					});
				}
			}
		});// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);
	}


	/**
	 * The check only warns: the requests in onCreate are sent whether or not the device is
	 * connected.
	 */
	private void initNet() {
		boolean isConnected = NetUtils.isNetConnected(this);
		if (!isConnected) {
			Toast.makeText(HoneycombActivity.this, "网络未连接，请连接后重试", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Must run before any response is handled, because the response handlers refresh mMyFwLeft and
	 * mMyFwRight and write into the popup's text views.
	 */
	private void initView() {
		mRlWarningGroupRequest = findViewById(R.id.lay_WarningGroup_request);

		mTvTableLine = (TextView) findViewById(R.id.tv_table_line);

		mLayTable = (LinearLayout) findViewById(R.id.lay_hone_table);

		ListView listFwLeft = (ListView) findViewById(R.id.list_fw_left_new);
		listFwLeft.setOnItemClickListener(this);
		mListFwRight = (ListView) findViewById(R.id.list_fw_right_new);

		// Tapping a point highlights its row and recentres the map on that point at zoom 10. It
		// does not open the popup.
		mListFwRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				mMyFwRight.setItem(position);
				mMyFwRight.notifyDataSetChanged();
				//地图移到所选告警点
				CellularNetworkWaringPoint cellularNetworkWaringPoints = CellularNetworkWaringPointList.get(position);
				String lon = cellularNetworkWaringPoints.getLongitude();
				String lat = cellularNetworkWaringPoints.getLatitude();
				String Id = cellularNetworkWaringPoints.getWarningPointId();
				String warningGroup = cellularNetworkWaringPoints.getWarningGroup();
				String workingState =cellularNetworkWaringPoints.getWorkingState();

				setCenter(lon,lat);

			}
		});
		mMyFwLeft = new MyFwLeft();
		mMyFwRight = new MyFwRight();
		listFwLeft.setAdapter(mMyFwLeft);
		mListFwRight.setAdapter(mMyFwRight);

		mBtHoneyShowTable = (Button) findViewById(R.id.bt_honey_showtable);
		mBtHoneyShowTable.setOnClickListener(this);
		mTvWait =  (TextView) findViewById(R.id.tv_honey_waiting);
		//进度条
		mProWeb =  (ProgressBar) findViewById(R.id.progressBar_honey_web);
		//告警点信息的popupwindow
		mPopTable = getLayoutInflater().inflate(R.layout.table_honeywarn_message, null);
		// The popup view is inflated once here and reused each time a marker is tapped;
		// showMassege only rewrites its texts.
		mPopLayTable = new PopupWindow(mPopTable, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background lets the popup draw without a frame while still having a
		// background drawable, which outside-touch dismissal relies on.
		mPopLayTable.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPointnameMessage = (TextView) mPopTable.findViewById(R.id.tv_pointname);
		mIdMessage = (TextView) mPopTable.findViewById(R.id.tv_id);
		mTimeMessage = (TextView) mPopTable.findViewById(R.id.tv_time);
		mLotMessage = (TextView) mPopTable.findViewById(R.id.tv_jingdu);
		mLatMessage = (TextView) mPopTable.findViewById(R.id.tv_weidu);
		mPlaceMessage = (TextView) mPopTable.findViewById(R.id.tv_place);
		mBanjingMessage = (TextView) mPopTable.findViewById(R.id.tv_banjing);
		mZhangtaiMessage = (TextView) mPopTable.findViewById(R.id.tv_zhangtai);
		mGrapMessage = (TextView) mPopTable.findViewById(R.id.grap);
		ImageView imgTableDismiass = (ImageView) mPopTable.findViewById(R.id.img_table_dismiss);
		imgTableDismiass.setOnClickListener(this);

	}

	private void addWarnPoint(String warningPointId, String lon, String lat, String warningGroup, String workingState) {
	}


	/**
	 * The arguments come as longitude then latitude, but LatLng takes latitude first. For example,
	 * lon "116.4" and lat "39.9" give LatLng(39.9, 116.4), shown at zoom 10.
	 */
	private void setCenter(String lon,String lat){
		LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));  
	}
	//点击图标弹出对应table框的方法
	private void showWarningTable(String worningMassege) {
		showMassege(mTvTableLine,mPopLayTable, worningMassege);

	}
	//table框的显示
	private void showMassege(TextView tvTableLine,PopupWindow popLayTable,String worningMassege) {

		// Drops the popup below mTvTableLine, shifted 20 px to the right.
		mPopLayTable.showAsDropDown(tvTableLine,20,0);
		mPopLayTable.setFocusable(true);
		mPopLayTable.setOutsideTouchable(true);
		mPopLayTable.update();

		if (mPopLayTable.isShowing()) {
			for (int i = 0; i < CellularNetworkWaringPointList.size(); i++) {
				CellularNetworkWaringPoint cellularNetWorkingPoint = CellularNetworkWaringPointList.get(i);
				String warningPointId = cellularNetWorkingPoint.getWarningPointId();
				if (warningPointId.equals(worningMassege)) {
					String name = cellularNetWorkingPoint.getName();
					String installationTime = cellularNetWorkingPoint.getInstallationTime();
					String lot = cellularNetWorkingPoint.getLongitude();
					String lat =cellularNetWorkingPoint.getLatitude();
					int warningRedius = 10;//半径固定为10
					String workingStateValue = cellularNetWorkingPoint.getWorkingStateValue();
					String installationPlace = cellularNetWorkingPoint.getInstallationPlace();
					String warningGroup =cellularNetWorkingPoint.getWarningGroup();

					mPointnameMessage.setText(name);
					mIdMessage.setText(warningPointId);
					mTimeMessage.setText(installationTime);
					mLotMessage.setText(lot);
					mLatMessage.setText(lat);
					mPlaceMessage.setText(installationPlace);
					// The fixed radius is shown with a unit suffix, for example "10km".
					mBanjingMessage.setText(warningRedius+"km");
					mZhangtaiMessage.setText(workingStateValue);
					mGrapMessage.setText(warningGroup);

				}
			}
		}
	}


	/**
	 * 请求蜂窝网告警点下的所有告警点信息
	 */
	private void postWarningPoint() {
		// Asks the server for points with showAll set to false; the response handlers run later on
		// the main thread.
		String urlString = Constants.INQURE_MORE_WARNING;
		RequestParams params = new RequestParams();
		params.put("showAll",  false);
		HttpUtils.post(urlString, params, new JsonHttpResponseHandler(){ 

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("honey----postWarningPoint", response.toString());
				try{
					// The raw response is kept in MyJson.point before parsing, so that it is
					// stored even if parsing later fails.
					MyJson.point = response;
					// getInt throws when "total" is missing. Control then jumps to the catch, and
					// postWarningGroup is never called, so the whole chain stops here.
					int total = response.getInt("total");
					String warningPoints = response.toString();
					getWarningPoint(warningPoints);
					//集合完成发送分组信息
					postWarningGroup();//得到分组后请求点数据

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Re-parses the serialised response and builds one WarningPoint per row. getString and
			// getInt throw on a missing key, which abandons the remaining rows but keeps those
			// already added.
			private void getWarningPoint(String warningPoints) {
				if (warningPoints != null) {
					try {
						JSONObject jsonObject = new JSONObject(warningPoints);
						JSONArray rows = jsonObject.getJSONArray("rows");
						for (int i = 0; i < rows.length(); i++) {
							JSONObject jsonObject2 = rows.getJSONObject(i);
							String id = jsonObject2.getString("id");
							String name = jsonObject2.getString("name");
							int displayOrder = jsonObject2.getInt("displayOrder");
							String warningPointId = jsonObject2.getString("warningPointId");
							String installationTime = jsonObject2.getString("installationTime");
							String longitude = jsonObject2.getString("longitude");
							String latitude = jsonObject2.getString("latitude");
							int warningRedius = jsonObject2.getInt("warningRedius");
							String workingState = jsonObject2.getString("workingState");
							String connectionStatus = jsonObject2.getString("connectionStatus");
							String warningGroup = jsonObject2.getString("warningGroup");
							String workingStateValue = jsonObject2.getString("workingStateValue");
							String ownerId = jsonObject2.getString("ownerId");

							WarningPoint warningPoint = new WarningPoint();
							warningPoint.setName(name);
							warningPoint.setWorkingStateValue(workingStateValue);
							warningPoint.setWarningPointId(warningPointId);
							warningPoint.setLongitude(longitude);
							warningPoint.setLatitude(latitude);
							warningPoint.setWarningGroup(warningGroup);
							warningPoint.setWorkingState(workingState);
							warningPointList.add(warningPoint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onStart() {
				super.onStart();
			}
			// No retry is made. After a failure the group and point lists stay empty.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}


	/**
	 * 查询组名
	 */
	private void postWarningGroup() {
		// Sends an empty parameter set; the server returns every group.
		String urlString = Constants.QUERY_WARNING_GROUP;
		RequestParams params = new RequestParams();
		HttpUtils.post(urlString, params, new JsonHttpResponseHandler(){ 

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("蜂窝网", response.toString());
				try{
					// Keeps the raw group response in MyJson.group before parsing.
					MyJson.group = response;
					int total = response.getInt("total");
					String mWarningGroup = response.toString();
					getWarningGroup(mWarningGroup);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Appends one WarningGroup per row in response order, then refreshes the left list. It
			// then requests the first group's points, so the map and right list fill without a
			// tap. With zero rows, no point request is made.
			private void getWarningGroup(String warningGroup) {
				if (warningGroup != null) {
					try {
						JSONArray rows = new JSONObject(warningGroup).getJSONArray("rows");

						for (int i = 0; i < rows.length(); i++) {
							JSONObject jsonObject2 = rows.getJSONObject(i);
							String id = jsonObject2.getString("id");
							String name = jsonObject2.getString("name");
							int displayOrder = jsonObject2.getInt("displayOrder");

							WarningGroup warningGroups = new WarningGroup();
							warningGroups.setDisplayOrder(displayOrder);
							warningGroups.setName(name);
							warningGroups.setId(id) ;
							warningGroupList.add(warningGroups);

						}
						// The adapter reads warningGroupList directly, so this refresh is what
						// makes the new rows appear.
						mMyFwLeft.notifyDataSetChanged();
						if (warningGroupList.size()>0) {
							String id = warningGroupList.get(0).getId();
							postCellularNetworkWaringPoint(id);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			//得到组名下的所有点的经纬度等信息
			private void getGroupMassege(RequestParams params) {
				String urlString = Constants.GROUP_POINTS+warningGroupList.get(0).getId(); 
				HttpUtils.post(urlString, params, new JsonHttpResponseHandler(){ 

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("groupPoints", response.toString());
						try{
							int total = response.getInt("total");
							String groupPoints = response.toString();
							String code = "javascript:drawGroupEx('" + groupPoints + "')";
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
			}


		});

	}



	/**
	 * Handles taps on the left group list. It drops the previous group's data, requests the tapped
	 * group, moves the highlight, resets the right highlight to row 0, and recentres on the saved
	 * location rather than on any point.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		int size = CellularNetworkWaringPointList.size();
		if (size>0) {
			// The right list, the markers and the circles are cleared; any response still in
			// flight appends to the emptied list.
			CellularNetworkWaringPointList.clear();
			mMyFwRight.notifyDataSetChanged();
			// aMap.clear() removes every marker and circle, and the matching Circlelist.clear()
			// keeps the timer from touching removed circles.
			aMap.clear();
			Circlelist.clear();
		}
		// The tap position indexes warningGroupList directly, since MyFwLeft draws that list in
		// order.
		WarningGroup warningGroup = warningGroupList.get(position);
		//根据点击的组名请求该组名下的所有点信息
		String id = warningGroup.getId();
		postCellularNetworkWaringPoint(id);
		mMyFwLeft.setItem(position);
		mMyFwLeft.notifyDataSetChanged();

		//左边界面变换，右边界面也随之变换
		mMyFwRight.setItem(0);
		mMyFwRight.notifyDataSetChanged();

		String groupName = warningGroup.getName();
		int displayOrder = warningGroup.getDisplayOrder();
		setCenter(lon, lat);


	}
	/**
	 * bitmap添加文字
	 * @param bitmap
	 * @param text
	 * @return
	 */
	private Bitmap drawTextAtBitmap(Bitmap bitmap, String text)
	{
		// Copies the source bitmap into a new ARGB_8888 bitmap of the same size, then draws the
		// text on the copy in opaque white at 30 px. The text baseline sits at (10, 35). The
		// source bitmap is left untouched, and text wider than the bitmap is clipped at its right
		// edge.
		int x = bitmap.getWidth();
		int y = bitmap.getHeight();
		Bitmap newbit = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newbit);
		Paint paint = new Paint();
		canvas.drawBitmap(bitmap, 0, 0, paint);
		paint.setColor(Color.parseColor("#FFffff"));
		paint.setTextSize(30);
		canvas.drawText(text, 10, 35, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return newbit;
	}
	/**
	 * Loads a drawable resource and returns a copy labelled with name. The cast requires the
	 * resource to be a BitmapDrawable; any other drawable type throws ClassCastException.
	 */
	private Bitmap setPointimg(int img,String name) {
		// 添加图片
		Drawable drawable = getResources().getDrawable(img);
		BitmapDrawable bd = (BitmapDrawable) drawable;  
		Bitmap bitmap = bd.getBitmap();
		// 添加文字
		Bitmap bitmap2 = drawTextAtBitmap(bitmap, name);
		return bitmap2;
	}

	//点击左边蜂窝网列表的request
	private void postCellularNetworkWaringPoint(String groupId) {
		// Posts the group id as "groupId". Each response adds that group's markers and circles and
		// appends its rows to CellularNetworkWaringPointList.
		String urlString = Constants.CELLULAR_NETWORK_WARNING_POINT;
		RequestParams params = new RequestParams();
		params.put("groupId", groupId); 
		HttpUtils.post(urlString, params, new JsonHttpResponseHandler(){ 

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("postCellularNetworkWaringPoint", response.toString());
				try{
					// As with the first request, a missing "total" throws here and skips all
					// parsing.
					int total = response.getInt("total");
					String cellularNetworkWaringPoint = response.toString();
					getCellularNetworkWaringPoint(cellularNetworkWaringPoint);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			private void addWarnPointEx(JSONObject cellularNetworkWaringPoint, JSONObject warningGroup) {
				String code = "javascript:addWarnPointEx('" + cellularNetworkWaringPoint + "',' " + warningGroup + "')";
			}


			// Uses optString and optInt, so missing keys become "" or 0 instead of aborting the
			// loop, unlike getWarningPoint. Each row adds one marker and one list entry, in the
			// same order.
			private void getCellularNetworkWaringPoint(String cellularNetworkWaringPoint) {
				try {
					JSONObject jsonObject = new JSONObject(cellularNetworkWaringPoint);
					JSONArray rows = jsonObject.getJSONArray("rows");
					for (int i = 0; i < rows.length(); i++) {
						JSONObject jsonObject2 = rows.getJSONObject(i);
						String id = jsonObject2.optString("id");
						String warningGroup = jsonObject2.optString("warningGroup");
						int warningRedius = jsonObject2.optInt("warningRedius");
						String workingState = jsonObject2.optString("workingState");
						String ownerId = jsonObject2.optString("ownerId");
						String name = jsonObject2.optString("name");
						String installationTime = jsonObject2.optString("installationTime");
						int displayOrder = jsonObject2.optInt("displayOrder");
						String longitude = jsonObject2.optString("longitude");
						String latitude = jsonObject2.optString("latitude");
						String connectionStatus = jsonObject2.optString("connectionStatus");
						String workingStateValue = jsonObject2.optString("workingStateValue");
						String warningPointId = jsonObject2.optString("warningPointId");
						String installationPlace = jsonObject2.optString("installationPlace");


						CellularNetworkWaringPoint cellularNetworkWaringPoints = new CellularNetworkWaringPoint();
						cellularNetworkWaringPoints.setName(name);
						cellularNetworkWaringPoints.setWarningPointId(warningPointId);
						cellularNetworkWaringPoints.setLongitude(longitude);
						cellularNetworkWaringPoints.setLatitude(latitude);
						cellularNetworkWaringPoints.setWarningGroup(warningGroup);
						cellularNetworkWaringPoints.setWorkingState(workingState);
						cellularNetworkWaringPoints.setInstallationTime(installationTime);
						cellularNetworkWaringPoints.setInstallationPlace(installationPlace);
						cellularNetworkWaringPoints.setWorkingStateValue(workingStateValue);

						MarkerOptions markerOptions = new MarkerOptions();
						Log.e("-----wwwwwwww----", "-----------"+warningGroup+"-----");
						// Only rows with a non-blank group get a circle, a coloured icon and a
						// position.
						if (!"".equals(warningGroup.trim())&&warningGroup!=null) {
							LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
							// Each circle uses radius 700. Its fill and stroke are amber at alpha
							// 100 of 255, about 39% opaque. Stroke width starts at 0, and the
							// timer later widens it.
							circle = aMap.addCircle(new CircleOptions().center(latLng)  
									.radius(700)   
									.strokeColor(Color.argb(100, 249, 197, 0)) 
									.fillColor(Color.argb(100, 249, 197, 0))
									.strokeWidth(0));
							// Registering the circle here is what puts it under the timer's pulse.
							Circlelist.add(circle);

							// workingState picks the icon: "Open" is green, "Close" is red,
							// "Maintenance" is gray. Every icon carries the group text. Any other
							// state leaves the marker's default icon.
							if ("Open".equals(workingState)) {
								markerOptions.icon(BitmapDescriptorFactory.fromBitmap(setPointimg(R.drawable.dian_green, warningGroup)));//自定义点
							}else if ("Close".equals(workingState)) {
								markerOptions.icon(BitmapDescriptorFactory.fromBitmap(setPointimg(R.drawable.dian_red, warningGroup)));
							}else if ("Maintenance".equals(workingState)) {
								markerOptions.icon(BitmapDescriptorFactory.fromBitmap(setPointimg(R.drawable.dian_gray, warningGroup)));
							} 

							markerOptions.position(latLng);
						}


						// The title carries the point id. onMarkerClick passes it to showMassege,
						// which uses it to find this point's details.
						markerOptions.title(warningPointId);
						markerOptions.draggable(true);
						markerOptions.period(50);
						aMap.addMarker(markerOptions);
						// Appending after the marker keeps list order equal to row order, which is
						// the order the right list shows.
						CellularNetworkWaringPointList.add(cellularNetworkWaringPoints);
					}
					//Timer定时器来处理告警点闪烁
					if(isFirstTimer){
						isFirstTimer = false;
						timer = new Timer();
						// MyTask ticks every 10 ms, posted to the main thread. strokeStep climbs
						// from 1 to 100 and then resets, so one pulse takes about 100 × 10 ms = 1
						// s. The circle argument is the last one added, or null when no row had a
						// group.
						timer.schedule(new MyTask(circle), 0,10);
					}
					// Refreshes the right list once after all rows are appended, not once per row.
					mMyFwRight.notifyDataSetChanged();


				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Cleared when the first timer is scheduled, so no later response schedules a second one.
	 */
	boolean isFirstTimer = true;
	/**
	 * Created together with its single MyTask; onDestroy cancels it.
	 */
	Timer timer;

	//周期性加粗所有圆圈的边框，到100后归零
	static class MyTask extends TimerTask {
		/**
		 * Built on the main thread; each tick runs there, where the lists and the map are changed.
		 */
		Handler main = new Handler();
		/**
		 * Resets the shared counter so that a new timer starts from the thinnest stroke. Each tick
		 * works only on static state.
		 */
		public MyTask(Circle mCircle) {
			strokeStep = 0;
		}
		@Override
		public void run() {
			main.post(new Runnable() {
			@Override
			public void run() {
			// Tracing the ticks: tick 1 sets every stroke to width 1, and tick 100 sets width 100.
			// The counter then drops to 0, so the next tick starts again at 1. The widths
			// therefore cycle through 1 to 100.
			strokeStep++;
			for (int i = 0; i < Circlelist.size(); i++) {
				Circle circle = Circlelist.get(i);
				// Only the first circle in the list has its fill and stroke colour reset on each
				// tick; the others keep the colours they were created with.
				if(i == 0){
					circle.setFillColor(Color.argb(100, 249, 197, 0));  
					circle.setStrokeColor(Color.argb(100, 249, 197, 0)  );  
				}
				circle.setStrokeWidth(strokeStep);
			}
			// Asks the map to redraw so the new widths appear.
			aMap.invalidate();
			if(strokeStep==100){
				strokeStep = 0;
			}
			}
			});
		}
	}


	/**
	 * Holds one group row. Its id is the value sent as groupId, and the left list shows its name.
	 */
	public class WarningGroup{
		String id;
		String name;
		int displayOrder;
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

	/**
	 * Holds one row of the first point response. Only name, id, coordinates, group and state
	 * values are set when it is built.
	 */
	public class WarningPoint implements Serializable{
		String id;
		String name;
		int displayOrder;
		String warningPointId;
		String installationTime;
		String longitude;
		String latitude;
		int warningRedius;
		String workingState;
		String connectionStatus;
		String warningGroup;
		String workingStateValue;
		String ownerId;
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
		public String getWarningPointId() {
			return warningPointId;
		}
		public void setWarningPointId(String warningPointId) {
			this.warningPointId = warningPointId;
		}
		public String getInstallationTime() {
			return installationTime;
		}
		public void setInstallationTime(String installationTime) {
			this.installationTime = installationTime;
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
		public String getConnectionStatus() {
			return connectionStatus;
		}
		public void setConnectionStatus(String connectionStatus) {
			this.connectionStatus = connectionStatus;
		}
		public String getWarningGroup() {
			return warningGroup;
		}
		public void setWarningGroup(String warningGroup) {
			this.warningGroup = warningGroup;
		}
		public String getWorkingStateValue() {
			return workingStateValue;
		}
		public void setWorkingStateValue(String workingStateValue) {
			this.workingStateValue = workingStateValue;
		}
		public String getOwnerId() {
			return ownerId;
		}
		public void setOwnerId(String ownerId) {
			this.ownerId = ownerId;
		}
		public void setBackgroundResource(int listSelectDrawable) {

		}


	}
	/**
	 * Holds one row of the per-group response. Besides the fields of WarningPoint it carries
	 * installationPlace, and showMassege shows it in the popup.
	 */
	public class CellularNetworkWaringPoint{
		String id;
		String name;
		int displayOrder;
		String warningPointId;
		String installationPlace;
		String installationTime;
		String longitude;
		String latitude;
		int warningRedius;
		String workingState;
		String connectionStatus;
		String warningGroup;
		String workingStateValue;
		String ownerId;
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
		public String getInstallationPlace() {
			return installationPlace;
		}
		public void setInstallationPlace(String installationPlace) {
			this.installationPlace = installationPlace;
		}


	}




	/**
	 * Draws warningGroupList live, so notifyDataSetChanged shows any change to that list. mItem is
	 * the highlighted position. getItem and getItemId carry no data; callers index the list by
	 * position.
	 */
	class MyFwLeft extends BaseAdapter{

		private int mItem = 0;

		@Override
		public int getCount() {
			return warningGroupList.size();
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
		public View getView(int position, View arg1, ViewGroup arg2) {
			View inflate = getLayoutInflater().inflate(R.layout.include_fw_listleft_item, null);
			TextView tvHoneyOrder = (TextView) inflate.findViewById(R.id.tv_honey_order);
			TextView tvGroupName = (TextView) inflate.findViewById(R.id.tv_honey_gropname);
			WarningGroup warningGroup = warningGroupList.get(position);
			//序号补零到三位
			String order ="";
			// The number shown comes from the position, not the group's displayOrder, and is
			// padded with zeros to three digits. Position 0 gives "001", position 11 gives "012"
			// and position 99 gives "100". From position 999 on, the number has four digits.
			int displayOrder= position + 1;
			if (displayOrder < 10) {
				order = order + "00";
			}
			if (displayOrder < 100&&displayOrder >=10) {
				order = order + "0";
			}
			order = order + displayOrder;
			tvHoneyOrder.setText(order);
			tvGroupName.setText(warningGroup.name);
			// Only the row at mItem gets the selection drawable. Other rows are set to transparent
			// explicitly, so rows that were previously highlighted lose their highlight.
			if (mItem ==position) {
				inflate.setBackgroundDrawable(getResources().getDrawable(R.drawable.listSelectDrawable));
			}else{
				inflate.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}

			return inflate;
		}
		public void setItem(int i) {
			mItem = i;
		}

	}

	/**
	 * The same pattern as MyFwLeft, over CellularNetworkWaringPointList; each row shows a point's
	 * name next to the same zero-padded number.
	 */
	class MyFwRight extends BaseAdapter{

		private int mItem = 0;
		@Override
		public int getCount() {
			return CellularNetworkWaringPointList.size();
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
		public View getView(int position, View arg1, ViewGroup arg2) {
			View inflate = getLayoutInflater().inflate(R.layout.include_fw_listright_item, null);
			TextView tvRightOrder = (TextView) inflate.findViewById(R.id.tv_honey_right_order);
			TextView tvRightPointName = (TextView) inflate.findViewById(R.id.tv_honey_right_pointname);
			CellularNetworkWaringPoint cellularNetworks = CellularNetworkWaringPointList.get(position);
			//序号补零到三位
			String order ="";
			int i = position+1;
			if (i<10) {
				order =order+"00";
			}
			if (i<100&&i >=10) {
				order = order+"0";
			}
			order = order+i;
			tvRightOrder.setText(order);
			String type = cellularNetworks.name;
			tvRightPointName.setText(type);

			if (mItem == position) {
				inflate.setBackgroundDrawable(getResources().getDrawable(R.drawable.listSelectDrawable));
			}else{
				inflate.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}

			return inflate;
		}
		public void setItem(int i) {
			mItem = i;
		}

	}

	/**
	 * Handles the table toggle button and the popup's close image. Both are registered with this
	 * listener in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_honey_showtable:
			showTable();
			break;
		case R.id.img_table_dismiss:
			mPopLayTable.dismiss();


			break;

		default:
			break;
		}

	}
	/**
	 * Each call flips mLayTable between gone and visible and swaps the button icon to match. The
	 * table starts visible, with isShow false.
	 */
	private void showTable() {
		if (!isShow) {
			mLayTable.setVisibility(View.GONE);
			mBtHoneyShowTable.setBackgroundResource(R.drawable.ic_up);
			isShow = true;
		}else{
			mLayTable.setVisibility(View.VISIBLE);
			mBtHoneyShowTable.setBackgroundResource(R.drawable.ic_down);
			isShow = false;
		}
	}

	/**
	 * Only logs the one recognised code. Returning false leaves the message to the Handler's own
	 * handling.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == CLICK_ON_WEBVIEW) {
			Log.e("click", "click on webview");

		}
		return false;
	}



	/**
	 * The marker title is the warningPointId set when the marker was added, and it selects which
	 * point fills the popup. Returning true marks the click as handled.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		String title = marker.getTitle();
		showMassege(mTvTableLine,mPopLayTable, title);
		Log.e("------------", "title-------"+title);
		return true;
	}




}
