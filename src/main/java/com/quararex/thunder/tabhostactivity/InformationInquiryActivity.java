/*
 * Shows yearly warning statistics for all warning points or for one point picked from a drop-down.
 * onCreate reads an optional point id and name from the intent, sets mNum to the current year,
 * builds the views, sends the first monthly-totals request and requests the point list that fills
 * the drop-down. The totals response fills warningSomeStatisticalList, which drives the twelve
 * month count views, the MonthAdapter list and the pie chart. Tapping a month requests that
 * month's details into earlyanddetaileddateList, shown by MyQueryMessage. Requests cover one point
 * only while mLayWarning is not GONE, and tapping a detail row opens BrokenLineActivity.
 */
package com.quararex.thunder.tabhostactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quararex.thunder.R;
import com.quararex.thunder.base.BaseActivity;
import com.quararex.thunder.base.Constants;
import com.quararex.thunder.base.HttpUtils;
import com.quararex.thunder.base.MyTableWarning;
import com.quararex.thunder.charting.charts.PieChart;
import com.quararex.thunder.charting.data.Entry;
import com.quararex.thunder.charting.data.PieData;
import com.quararex.thunder.charting.data.PieDataSet;
import com.quararex.thunder.charting.utils.ColorTemplate;
import com.quararex.thunder.charting.utils.Legend;
import com.quararex.thunder.charting.utils.Legend.LegendPosition;
import com.quararex.thunder.otheractivity.BrokenLineActivity;
import com.quararex.thunder.spinerwindow.AbstractSpinerAdapter;
import com.quararex.thunder.spinerwindow.AbstractSpinerAdapter.IOnItemSelectListener;
import com.quararex.thunder.spinerwindow.CustemObject;
import com.quararex.thunder.spinerwindow.CustemSpinerAdapter;
import com.quararex.thunder.spinerwindow.SpinerPopWindow;
import com.quararex.thunder.xinbo.utils.NetUtils;
import com.quararex.thunder.xinbo.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预警信息查询
 * 
 */
@SuppressWarnings({ "deprecation", "unchecked" })
public class InformationInquiryActivity extends BaseActivity implements
		OnClickListener, IOnItemSelectListener ,OnItemClickListener{
	// Shows the rows of earlyanddetaileddateList through MyQueryMessage; a tap saves that row's
	// point and opens BrokenLineActivity.
	private ListView listMassage;
	// One row per monthly statistic, drawn by MonthAdapter; row position p asks for the details of
	// month p+1.
	private ListView lv_table;
	private ImageButton mBtnDropDown;
	private Button mBtYears;
	private Button mBtWarning;
	/**年份展示控件+年份
	 * */
	private TextView mTvYear;
	/**布局打开关闭
	 * */
	private View rlDetailedDataRequest;
	/**布局打开关闭
	 * */
	private View rlTotalWarningRequest;
	/**月份按钮
	 * */
	private TextView mTvJanCount,mTvFenCount,mTvMarCount,mTvAprilCount,mTvMayCount,mTvJunCount,mTvJulyCount,
	mTvAugustCount,mTvSeptCount,mTvOctCount,mTvNovCount,mTvDecCount;
	/**年月一级预警
	 * */
	private FrameLayout mLayWarning;
	/**年份下面的-按钮
	 * */	
	private Button mBtDelete;
	/**年份文字
	 * */
	private String mStYears;
	/**当前查询年份
	 * */
	private int mNum;
	/**适配器
	 * */
	MonthAdapter adpater;
	// Replaced with a new CustemSpinerAdapter each time the point list arrives.
	private AbstractSpinerAdapter mAdapter;
	// Created in initView, so the arrow listeners set up in onCreate and setPopUpListView need
	// initView to have run first.
	private SpinerPopWindow mSpinerPopWindow;
	// Reads earlyanddetaileddateList directly, so each change to that list is followed by
	// notifyDataSetChanged.
	private MyQueryMessage mMyQueryMessage;
	/**饼图
	 * */
	private PieChart mChart;
	/**无数据图片
	 * */
	private ImageView mImgNoData;
	/**是否已切换到预警点查询
	 * */
	private boolean isFirst;
	/**下拉布局
	 * */
	private LinearLayout llAdjustSpinner;
	/**圆点颜色
	 * */
	ArrayList<Integer> colors;
	/**年份布局
	 * */
	private LinearLayout llAdjustYear;
	/**点击收起列表展开列表
	 * */
	private ImageView iv_arrow;
	/**上下滑动箭头
	 * */
	private ImageView ivUp;
	private ImageView ivDown;
	/**下拉list适配器数据源
	 * */
	private List<CustemObject> nameList = new ArrayList<CustemObject>();
	/**列表隐藏
	 * */
	private View rl_info_query;
	/**年月
	 * */
	private String mYear;
	/**传入的预警点id
	 * */
	String id;
	/**传入的预警点名称
	 * */
	String name;
	/**年月按钮
	 * */
	private TextView[] mTextviewCounts;
	/**id
	 * */
	private String mWarningPointId="";
	boolean hasPressed;
	/**预警源
	 * */
	private TextView mTView;
	/**预警源id
	 * */
	ArrayList<WarningPoint> warningPointList = new ArrayList<WarningPoint>();
	/**每月预警统计
	 * */
	ArrayList<WarningSomeStatistical> warningSomeStatisticalList = new ArrayList<WarningSomeStatistical>();
	/**预警明细
	 * */
	ArrayList<EarlyAndDetailedDatas> earlyanddetaileddateList = new ArrayList<EarlyAndDetailedDatas>();
	// Set by getMonths to the month field of the last monthly row held.
	private int mMonth;
	private static Boolean isExit=false;
	private static Boolean hasTask=false;
	/**饼图*/
	 protected String[] mParties = new String[] {
		        "1月", "2月", "3月", "4月", "5月", "6月",
		         "7月", "8月","9月","10月","11月","12月"
		        };


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_second);
		// Both extras may be absent; a non-empty id makes initView select that point and switch to
		// per-point mode before the first totals request.
		id=getIntent().getStringExtra("id");
		name=getIntent().getStringExtra("name");
		initNet();
		// initYear must run before initView, which shows mNum and sends it in the first request.
		initYear();
		initView();
		postWarningPoint();

	    llAdjustSpinner = (LinearLayout) findViewById(R.id.ll_adjust_spinner);
	    llAdjustYear = (LinearLayout) findViewById(R.id.ll_adjust_year);
	    ivUp = (ImageView) findViewById(R.id.iv_up);
	    ivDown = (ImageView) findViewById(R.id.iv_down);
	    ivUp.setOnClickListener(new OnClickListener() {

	      @Override
	      public void onClick(View v) {
	        mSpinerPopWindow.scrollToTop();
	      }
	    });
	    ivDown.setOnClickListener(new OnClickListener() {

	      @Override
	      public void onClick(View v) {
	        mSpinerPopWindow.scrollToBottom();
	      }
	    });

	    // MonthAdapter reads warningSomeStatisticalList itself, so the notifyDataSetChanged in the
	    // totals callback is what refreshes this list.
	    adpater = new MonthAdapter(InformationInquiryActivity.this);
	    lv_table.setAdapter(adpater);
	    
		rl_info_query = findViewById(R.id.rl_info_query);

		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		iv_arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The arrow toggles the info area between GONE and VISIBLE; the up icon shows
				// while it is open.
				if (rl_info_query.getVisibility() == View.GONE) {
					rl_info_query.setVisibility(View.VISIBLE);
					iv_arrow.setImageResource(R.drawable.icon_up);
				} else {
					rl_info_query.setVisibility(View.GONE);
					iv_arrow.setImageResource(R.drawable.icon_down);
					
				}
			}
		});
	}

	// Shows exactly one of the two layouts: true shows the drop-down and hides the year layout,
	// false does the reverse.
	private void setAdjustSpinnerVisible(boolean visible) {

	    if (visible) {// 显示下拉列表，隐藏设置年份布局

	      llAdjustSpinner.setVisibility(View.VISIBLE);// 下拉布局
	      llAdjustYear.setVisibility(View.GONE);// 年份布局
	    } else {// 隐藏下拉列表，显示设置年份布局

	      llAdjustSpinner.setVisibility(View.GONE);
	      llAdjustYear.setVisibility(View.VISIBLE);
	    }
	  }
	@Override  
	protected void onRestart() {  
		// Returning to the screen only repeats the network check; no data is requested again.
		super.onRestart();  
		initNet();  
	}
	/**判断有没有网络
	 * */
private void initNet() {
	// Only warns with a toast; the calls after initNet still send their requests.
	boolean isNetConnected = NetUtils.isNetConnected(InformationInquiryActivity.this);
	if (!isNetConnected) {
		Toast.makeText(InformationInquiryActivity.this, "网络未连接，请连接后重试", Toast.LENGTH_LONG).show();

	}
}
	/**初始化当前日期
	 * */
	private void initYear() {
		// The year comes from the time zone named here; for example, a device clock in the first
		// hours of 1 January UTC already gives the new year.
		Time t = new Time("GMT+8");
         t.setToNow(); // 取得系统时间。
         mNum = t.year;
         Log.e("year", ""+mNum);
	}
	/**下面信息列表展示
	 * */
private void postTotalWarning(String year,String warringId) {
		
		String urlString = Constants.INFORMATION_QUERY_STATISTICS;
		RequestParams params = new RequestParams();
		// The year is sent from mNum as text, for example 2024 as "2024".
		params.put("year", ""+mNum);
		// Per-point mode is signalled only by mLayWarning not being GONE; then the selected point
		// id goes with isPoint true, otherwise isPoint is false and no id is sent.
		if (mLayWarning.getVisibility()!=View.GONE) {
			params.put("entityQuery.warningPointId", mWarningPointId);
			params.put("isPoint", "true");
		}else {
			params.put("isPoint", "false");
		}
		HttpUtils.post(urlString, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.e("调试日志",response.toString());
				String totalWarning=null;
				try {
					// getInt throws when "total" is missing or not a number, so the rows are
					// parsed only when it is present; its value is not kept.
					response.getInt("total");
					 totalWarning=response.toString();
					getTotalWarning(totalWarning);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			private void getTotalWarning(String totalWarning) {
				// Clearing the details here empties the detail list too, since those rows belong
				// to the previous totals query.
				warningSomeStatisticalList.clear();
				earlyanddetaileddateList.clear();
				try {
					JSONArray rowsJsonArray = new JSONObject(totalWarning).getJSONArray("rows");
					for (int i = 0; i < rowsJsonArray.length(); i++) {
						JSONObject jsonObject2 = rowsJsonArray.getJSONObject(i);
						// getInt throws on a row lacking month or count; rows added before it stay
						// in the list, but every refresh step after the loop is skipped.
						int month = jsonObject2.getInt("month");
						int count = jsonObject2.getInt("count");
						SharedPreferences sp = getSharedPreferences(
								"informationInquiryTotalWarningInfo", MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						edit.putInt(MyTableWarning.month, month);
						edit.putInt(MyTableWarning.count, count);
						WarningSomeStatistical warningSomeStatistical=new WarningSomeStatistical();
						warningSomeStatistical.setMonth(month);
						warningSomeStatistical.setCount(count);
						warningSomeStatisticalList.add(warningSomeStatistical);
					}
					// Both adapters read the lists directly; setTableDate then fills the month
					// views and setData rebuilds the pie slices and the colors list.
					mMyQueryMessage.notifyDataSetChanged();
					adpater.notifyDataSetChanged();
						setTableDate();
					setData();
					
					//设置图例,点标签的位置
			        Legend l = mChart.getLegend();
			        l.setFormSize(20f);// 设置图例的大小
			        l.setTextColor(Color.WHITE);// 颜色
			        l.setTextSize(16f); // 字体大小
			        l.setPosition(LegendPosition.RIGHT_OF_CHART_INSIDE);// 图例的位置
			        mChart.setDrawYValues(true);
			        mChart.setDrawMarkerViews(true);
			        mChart.setDrawLegend(false);// 设置是否有下面的图例
			        mChart.setDrawXValues(true);
			        mChart.setValueTextColor(Color.parseColor("#0f273b"));//数字的颜色
			        
			        l.setXEntrySpace(0f);// 图例之间的间隔
			        l.setYEntrySpace(10f);  
			        getMonths();
				} catch (JSONException e) {
					e.printStackTrace();
				}
	}



					// Leaves mMonth as the month of the last row; with no rows it keeps its
					// earlier value.
					private void getMonths() {
						for (int i = 0; i < warningSomeStatisticalList.size(); i++) {
							mMonth = warningSomeStatisticalList.get(i).getMonth();
						}
					}

					// Fills the views by row position, not by the month field: with three rows,
					// only the January, February and March views change and the rest keep their
					// old text.
					private void setTableDate() {
						
						for (int i = 0; i <mTextviewCounts.length; i++) {
							if (i< warningSomeStatisticalList.size()) {
								int count = warningSomeStatisticalList.get(i).getCount();
								mTextviewCounts[i].setText(""+count);
							}
						}
					}
					@Override
					public void onStart() {
						super.onStart();
						rlTotalWarningRequest.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						// This handler covers the text-body failure overload; it hides the loading
						// layout and shows a toast.
						Log.e("--------", statusCode + "---" + responseString);
						rlTotalWarningRequest.setVisibility(View.GONE);
						Toast.makeText(InformationInquiryActivity.this, "请求失败，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						rlTotalWarningRequest.setVisibility(View.GONE);
					}

				});
	
	}



/**预警点列表
 * */
private void postWarningPoint() {
		String urlString = Constants.INQURE_MORE_WARNING;
		// The point list request sends no parameters.
		RequestParams params = new RequestParams();
		HttpUtils.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				String warningPoints = null;
				try {
					// As in the totals response, parsing only goes ahead when a numeric "total" is
					// present.
					response.getInt("total");
					 warningPoints = response.toString();
					getWarningPoint(warningPoints);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				}

				private void getWarningPoint(String warningPoints) {
					
					if (warningPoints != null ) {
						try {
							JSONObject jsonObject = new JSONObject(warningPoints);
							JSONArray rows = jsonObject.getJSONArray("rows");
							for (int i = 0; i < rows.length(); i++) {
								JSONObject jsonObject2 = rows.getJSONObject(i);
									
								// getString and getInt throw when any listed field is missing,
								// which ends the parse; points added before that stay, but
								// setPopUpListView is not reached.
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
								WarningPoint warningPoint=new WarningPoint();
								warningPoint.setName(name);
								warningPoint.setWarningPointId(warningPointId);
								warningPoint.setId(id);
								// warningPointList and nameList are both appended in the same
								// order, so index i names the same point in each;
								// selectWarningPoint relies on that pairing.
								warningPointList.add(warningPoint);
								
							}
						  
								setPopUpListView(warningPointList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					}

				}
			// Builds one drop-down entry per point name; with no points it shows the no-device
			// text and still sets an empty adapter.
			public void setPopUpListView(ArrayList<WarningPoint> waringList) { 
				if (waringList.size()!=0) {
					for (int i = 0; i < waringList.size(); i++) {
						CustemObject custem = new CustemObject();
						custem.data = waringList.get(i).getName();
						nameList.add(custem);
					}
				}else{
					mTView.setText("无预警设备");
				}
				mAdapter = new CustemSpinerAdapter(InformationInquiryActivity.this);
			    mSpinerPopWindow.setAdatper(mAdapter);
			    mAdapter.refreshData(nameList, 0);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failed point-list request only calls the superclass; the drop-down stays empty
				// and no message is shown.
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});

}



	
	// Binds every view and listener; mLayWarning is found before onclickButWarning runs, and
	// mTextviewCounts is built before the first totals request whose callback fills it.
	private void initView() {
		rlDetailedDataRequest = findViewById(R.id.lay_DetailedData_request);
		rlTotalWarningRequest = findViewById(R.id.lay_TotalWarning_request);
		listMassage = (ListView) findViewById(R.id.query_message_list);
		mMyQueryMessage = new MyQueryMessage();
		listMassage.setAdapter(mMyQueryMessage);
		listMassage.setOnItemClickListener(this);
		mTView = (TextView) findViewById(R.id.tv_value);
		mBtnDropDown = (ImageButton) findViewById(R.id.bt_dropdown);
		mBtnDropDown.setOnClickListener(this);
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.setItemListener(this);
		mTvYear = (TextView) findViewById(R.id.tv_year);
		mTvYear.setText(""+mNum);
		mStYears = mTvYear.getText().toString().trim();
		Button btAdd = (Button) findViewById(R.id.bt_add);
		btAdd.setOnClickListener(this);
		mBtDelete = (Button) findViewById(R.id.bt_delete);
		mBtDelete.setOnClickListener(this);
		mBtYears = (Button) findViewById(R.id.but_years);
		mBtYears.setOnClickListener(this);
		mBtWarning = (Button) findViewById(R.id.but_warning);
		mBtWarning.setOnClickListener(this);
		mLayWarning = (FrameLayout) findViewById(R.id.lay_warning);
		TextView btQuery = (TextView) findViewById(R.id.bt_query);
		btQuery.setOnClickListener(this);
		mImgNoData = (ImageView) findViewById(R.id.img_nodata);
		// The view behind this id is used as January; onClick maps the same id to month 1.
		mTvJanCount= (TextView) findViewById(R.id.tv_April_count_count);
		mTvJanCount.setOnClickListener(this);
		mTvFenCount= (TextView) findViewById(R.id.tv_fen_conut);
		mTvFenCount.setOnClickListener(this);
				
		mTvMarCount= (TextView) findViewById(R.id.tv_Mar_conuts);
		mTvMarCount.setOnClickListener(this);
		
		mTvAprilCount= (TextView) findViewById(R.id.tv_April_count);
		mTvAprilCount.setOnClickListener(this);

		mTvMayCount= (TextView) findViewById(R.id.tv_May_count);
		mTvMayCount.setOnClickListener(this);
		
		mTvJunCount= (TextView) findViewById(R.id.tv_Jun_count);
		mTvJunCount.setOnClickListener(this);
		
		mTvJulyCount= (TextView) findViewById(R.id.tv_July_count);
		mTvJulyCount.setOnClickListener(this);
		
		mTvAugustCount= (TextView) findViewById(R.id.tv_August_count);
		mTvAugustCount.setOnClickListener(this);
		
		mTvSeptCount= (TextView) findViewById(R.id.tv_Sept_countss);
		mTvSeptCount.setOnClickListener(this);
		
		mTvOctCount= (TextView) findViewById(R.id.tv_Oct_count);
		mTvOctCount.setOnClickListener(this);
		
		mTvNovCount= (TextView) findViewById(R.id.tv_Nov_count);
		mTvNovCount.setOnClickListener(this);
		
		mTvDecCount= (TextView) findViewById(R.id.tv_Dec_count);
		mTvDecCount.setOnClickListener(this);
		
		//联动设置
		lv_table=(ListView) findViewById(R.id.lv_table);
		// A non-empty intent id selects that point, shows its name and enters per-point mode.
		if (id!=null&&id.length()>0) {
			mWarningPointId=id;
			mTView.setText(name);
			onclickButWarning();
		}
		
		lv_table.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					// Positions are zero-based, so row 0 asks for month 1.
					postEarlyAndDetailedData(""+mNum, arg2+1, mWarningPointId);  
			}
		});
		// Order January to December matches the row index used by setTableDate.
		mTextviewCounts=new TextView[]{mTvJanCount,mTvFenCount,mTvMarCount,mTvAprilCount,mTvMayCount,mTvJunCount,mTvJulyCount,
		mTvAugustCount,mTvSeptCount,mTvOctCount,mTvNovCount,mTvDecCount};
		 mYear = mTvYear.toString();
		 postTotalWarning(mYear,"");

		 
		// 设置饼状图
		 mChart=(PieChart) findViewById(R.id.chart1);
		// parseColor reads this as AARRGGBB with alpha 00, so the hole is fully transparent.
		mChart.setHoleColor(Color.parseColor("#004486a6"));
		mChart.setNoDataText("没有数据或正在分析中");
		mChart.setHoleRadius(60f);
		mChart.setDescription("");
		 
		mChart.setDrawYValues(false);
		mChart.setDrawCenterText(false);
		 
		mChart.setDrawHoleEnabled(true);
		mChart.setRotationAngle(0);
	 
		mChart.setDrawXValues(false);
		mChart.setRotationEnabled(false);
		mChart.setUsePercentValues(false);
		mChart.setCenterText("");
		 
		// Animates both axes over 2000 milliseconds.
		mChart.animateXY(2000, 2000);	
	}
	private void setData() {
		// The chart and the swatch colours are rebuilt whenever monthly rows are held; the label
		// loop below reads rows 0 up to 11.
		if (warningSomeStatisticalList.size()>0) {
			// Sums the counts of the nonzero rows; it stays 0 only when every row has count 0.
			int count=0;
			
			ArrayList<WarningSomeStatistical> warningSomeStatisticalListTem = new ArrayList<InformationInquiryActivity.WarningSomeStatistical>();  
			// Only nonzero months become slices, so slice indexes run 0,1,2 with no gaps; for
			// counts [0,5,0,3] the entries are (5,0) and (3,1).
			for (int j = 0; j < warningSomeStatisticalList.size(); j++) {
				if (warningSomeStatisticalList.get(j).getCount()!=0) {
					warningSomeStatisticalListTem.add(
							warningSomeStatisticalList.get(j));
				}
			}
			
			// 饼图Y轴数据 
			ArrayList<Entry> yVals1 = new ArrayList<Entry>();
			for (int i = 0; i <warningSomeStatisticalListTem.size(); i++) {
				yVals1.add(new Entry(warningSomeStatisticalListTem.get(i).getCount(),i));
				count=count+warningSomeStatisticalListTem.get(i).getCount();
				// The no-data image is hidden once any slice exists and shown again below when the
				// sum is 0.
				mImgNoData.setVisibility(View.GONE);
			}
			 if (count==0) {
				mImgNoData.setVisibility(View.VISIBLE); 
			}
			
			ArrayList<String> xVals = new ArrayList<String>();
			// Labels follow row position: for counts [0,5,0,3] rows 1 and 3 give "2月" and "4月",
			// matching the two entries one to one.
			for (int i = 0; i <12 && i < warningSomeStatisticalList.size(); i++)
				if (warningSomeStatisticalList.get(i).getCount()!=0 ) {
					xVals.add(mParties[i % mParties.length]);
				}
		 
			PieDataSet dataSet = new PieDataSet(yVals1, "月份");
			dataSet.setSliceSpace(0f);
		 
			//这里默认是5那5种颜色，可根据自己的常量定义
	        colors = new ArrayList<Integer>();
	        for (int c : ColorTemplate.VORDIPLOM_COLORS)
	            colors.add(c);
	        for (int c : ColorTemplate.JOYFUL_COLORS)
	            colors.add(c);
	        for (int c : ColorTemplate.COLORFUL_COLORS)
	            colors.add(c);
	        for (int c : ColorTemplate.LIBERTY_COLORS)
	            colors.add(c);
	        for (int c : ColorTemplate.PASTEL_COLORS)
	            colors.add(c);
	        colors.add(ColorTemplate.getHoloBlue());
			dataSet.setColors(colors);
		 // 设置饼状各个颜色 
		PieData data = new PieData(xVals, dataSet);
		mChart.setData(data);
		 // Passing null clears any highlighted slice in the new data.
		 mChart.highlightValues(null);//取消突出显示
		mChart.invalidate();
	 
		 		
		}
	}
	// pos is a drop-down position; the same index picks the shown name from nameList and the point
	// id from warningPointList.
	private void selectWarningPoint(int pos) {

	    if (pos >= 0 && pos <= nameList.size()) {
	        CustemObject value = nameList.get(pos);
	        mTView.setText(value.toString());
			mWarningPointId = warningPointList.get(pos).getWarningPointId();
			Log.e("000000000", mWarningPointId+"");
	    }

	  }
	
	// Choosing a point clears the details, which belong to the previous point, but does not
	// request new totals.
	@Override
	public void onItemClick(int pos) {
		selectWarningPoint(pos);
		earlyanddetaileddateList.clear();
		mMyQueryMessage.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Selected and unselected text colors for the two mode buttons.
		int colorSelectorWhite = getResources().getColor(R.color.selector_white);
		int colorUnselectorWhite = getResources().getColor(R.color.unselector_white);
		switch (v.getId()) {
		case R.id.but_years:
			// The year button only acts after per-point mode has been entered once; it then
			// returns to all-points mode by hiding mLayWarning.
			if (isFirst) {
				mBtYears.setBackgroundResource(R.drawable.img_bg_datesearch);
				mBtWarning.setBackgroundResource(R.drawable.img_bg_yjsearch);
				mBtYears.setTextColor(colorSelectorWhite);
				mBtWarning.setTextColor(colorUnselectorWhite);
				mLayWarning.setVisibility(View.GONE);
			}
			break;
		case R.id.but_warning:
		onclickButWarning();
			break;
		case R.id.bt_dropdown:
		    showSpinWindow();
			break;
		// Changing the year clears the details, which belong to the old year.
		case R.id.bt_add:
			add();
			earlyanddetaileddateList.clear();
			mMyQueryMessage.notifyDataSetChanged();
			break;
		case R.id.bt_delete:
			delete();
			break;
		case R.id.bt_query:
			// The point id is chosen by the current mode; setData then redraws the chart from the
			// rows held at this moment.
			if (mLayWarning.getVisibility()==View.VISIBLE) {	
				postTotalWarning(mYear,mWarningPointId);
			}else {

				postTotalWarning(mYear,"");
			}
			setData();
			Legend l = mChart.getLegend();
	        l.setPosition(LegendPosition.RIGHT_OF_CHART);
	        l.setXEntrySpace(7f);
	        l.setYEntrySpace(5f);
			break;
		// Each month view id maps to a month number from 1 to 12, sent with the year in mNum.
		case R.id.tv_April_count_count:
			postEarlyAndDetailedData(""+mNum, 1,mWarningPointId);
			break;
		case R.id.tv_July_count:
			postEarlyAndDetailedData(""+mNum, 7,mWarningPointId);
			break;
		case R.id.tv_fen_conut:
			postEarlyAndDetailedData(""+mNum, 2,mWarningPointId);
			break;
		case R.id.tv_August_count:
			postEarlyAndDetailedData(""+mNum, 8,mWarningPointId);
			break;
		case R.id.tv_Mar_conuts:
			postEarlyAndDetailedData(""+mNum, 3,mWarningPointId);
			break;
		case R.id.tv_Sept_countss:
			postEarlyAndDetailedData(""+mNum, 9,mWarningPointId);
			break;
		case R.id.tv_April_count:
			postEarlyAndDetailedData(""+mNum, 4,mWarningPointId);
			break;
		case R.id.tv_Oct_count:
			postEarlyAndDetailedData(""+mNum, 10,mWarningPointId);
			break;
		case R.id.tv_May_count:
			postEarlyAndDetailedData(""+mNum, 5,mWarningPointId);
			break;
		case R.id.tv_Nov_count:
			postEarlyAndDetailedData(""+mNum, 11,mWarningPointId);
			break;
		case R.id.tv_Jun_count:
			postEarlyAndDetailedData(""+mNum, 6,mWarningPointId);
			break;
		case R.id.tv_Dec_count:
			postEarlyAndDetailedData(""+mNum, 12,mWarningPointId);
			break;
		default:
			break;
		}
	}
// Enters per-point mode: swaps the button backgrounds and colors, shows mLayWarning and sets
// isFirst so the year button becomes active.
private void onclickButWarning() {
	int colorSelectorWhite = getResources().getColor(R.color.selector_white);
	int colorUnselectorWhite = getResources().getColor(R.color.unselector_white);
	mBtYears.setBackgroundResource(R.drawable.img_bg_yjsearch);
	mBtWarning.setBackgroundResource(R.drawable.img_bg_datesearch);
	mBtWarning.setTextColor(colorSelectorWhite);
	mBtYears.setTextColor(colorUnselectorWhite);
	mLayWarning.setVisibility(View.VISIBLE);
	isFirst = true;
}
	/**某月预警明细
	 * */
private void postEarlyAndDetailedData(String tvYear,int month,String mWarningPointId) {
	// The point id sent below is the field this.mWarningPointId, not the parameter of the same
	// name.
	Log.e("pppppppp", tvYear+"----"+month+"---"+mWarningPointId);
	String urlString = Constants.ANNUAL_STATISTICS;
	RequestParams params = new RequestParams();
	params.put("year", tvYear);
	// month is sent as 1 to 12.
	params.put("month", month);
	if (mLayWarning.getVisibility()!=View.GONE) {
		params.put("entityQuery.warningPointId", this.mWarningPointId);
		params.put("isPoint", "true");
	}else {
		params.put("isPoint", "false");
	}
	HttpUtils.post(urlString, params, new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);

			Log.e("postEarlyAndDetailedData",response.toString());
			String earlyAndDetailedData=response.toString();
			getpostEarlyAndDetailedData(earlyAndDetailedData);

		}

		private void getpostEarlyAndDetailedData(String earlyAndDetailedData) {
			try {
				// Cleared before parsing, so a response without "rows" leaves the list empty.
				earlyanddetaileddateList.clear();
				JSONArray rowsJsonArray = new JSONObject(earlyAndDetailedData).getJSONArray("rows");
				for (int i = 0; i < rowsJsonArray.length(); i++) {
					JSONObject jsonObject2 = rowsJsonArray.getJSONObject(i);
					
					// optString gives "" for a missing field, so incomplete rows are still added,
					// unlike in the totals parser.
					String startTime = jsonObject2.optString("startTime");
					String levelName = jsonObject2.optString("levelName");
					String warningPointName = jsonObject2.optString("warningPointName");
					String endTime = jsonObject2.optString("endTime");
					String direction = jsonObject2.optString("direction");
					String warningPointId = jsonObject2.optString("warningPointId");
					EarlyAndDetailedDatas detailedData =new EarlyAndDetailedDatas();
					detailedData.setWarningPointName(warningPointName);
					detailedData.setLevelName(levelName);
					detailedData.setStartTime(startTime);
					detailedData.setEndTime(endTime);
					detailedData.setDirection(direction);
					detailedData.setWarningPointId(warningPointId);
					earlyanddetaileddateList.add(detailedData);
				}
				Log.e("earlyanddetaileddateList.size", earlyanddetaileddateList.size()+"");
				mMyQueryMessage.notifyDataSetChanged();
			}
			 catch (JSONException e) {
					e.printStackTrace();
				}
		}
		@Override
		public void onStart() {
			super.onStart();
			// Loading layout for the detail request; onFinish and onFailure hide it.
			rlDetailedDataRequest.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			rlDetailedDataRequest.setVisibility(View.GONE);
			Toast.makeText(InformationInquiryActivity.this, "请求失败，请稍后再试",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			rlDetailedDataRequest.setVisibility(View.GONE);
		}

	});
}
	private void delete() {
		// The year is lowered before the check: from 2015 it becomes 2014, the minus button is
		// disabled and the toast shows, so 2014 is the lowest year reached.
		mNum--;
		Log.e("mNum",""+mNum);
		if (mNum>2014) {
			mBtDelete.setEnabled(true);
			mTvYear.setText(""+mNum);
		 }else {
			 Toast.makeText(this, "当前为最晚查看年份", Toast.LENGTH_SHORT).show();
			 mBtDelete.setEnabled(false);
			 mTvYear.setText(""+mNum);
		}
	}

	private void add() {
		// There is no upper limit; going from 2014 to 2015 enables the minus button again.
		mNum+=1;
		 	if (mNum>2014) {
			 	mBtDelete.setEnabled(true);
			}else {
			 	mBtDelete.setEnabled(false);
			}
		 	mTvYear.setText(""+mNum);
	}

	private void showSpinWindow() {
	    // The pop-up width matches the view it drops below.
	    mSpinerPopWindow.setWidth(mTView.getWidth());
	    mSpinerPopWindow.showAsDropDown(mTView);
	  }
	class MyQueryMessage extends BaseAdapter {
		/**
		 * One holder field is shared by all rows and reassigned on each getView call.
		 */
		private ViewHolder holder;
		
		public class ViewHolder {
			public TextView tvMassageName;
			public TextView tvMassageLevel;
			public TextView tvMassageStartime;
			public TextView tvMassageid;
			public TextView tvMassageEndtime;
			public TextView mTextView;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.include_query_massage_list_item, null);
				holder.tvMassageName = (TextView) convertView
						.findViewById(R.id.tv_massage_name);
				holder.tvMassageid = (TextView) convertView
						.findViewById(R.id.tv_massage_id);
				holder.tvMassageLevel = (TextView) convertView
						.findViewById(R.id.tv_message_level);
				holder.tvMassageStartime = (TextView) convertView
						.findViewById(R.id.tv_massage_startime);
				holder.tvMassageEndtime = (TextView) convertView
						.findViewById(R.id.tv_message_endtime);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row position indexes earlyanddetaileddateList directly.
			EarlyAndDetailedDatas detailedData=	earlyanddetaileddateList.get(position);
			holder.tvMassageName.setText(detailedData.getWarningPointName());
			holder.tvMassageid.setText(detailedData.getWarningPointId());
			holder.tvMassageLevel.setText(detailedData.getLevelName());
			holder.tvMassageStartime.setText(detailedData.getStartTime());
			holder.tvMassageEndtime.setText(detailedData.getEndTime());

			return convertView;
		}

		@Override
		public int getCount() {
			Log.e("size", earlyanddetaileddateList.size()+"");
			// The row count is the size of the detail list, so an empty list shows no rows.
			return earlyanddetaileddateList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the detail row.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		
	}

	public class MonthAdapter extends BaseAdapter {

		private Context mContext;

		public MonthAdapter(Context context) {
			mContext = context;

		}

		@Override
		public int getCount() {
			// The row count equals the number of monthly rows from the last totals response.
			return warningSomeStatisticalList == null ? 0 : warningSomeStatisticalList
					.size();
		}

		@Override
		public Object getItem(int arg0) {
			return warningSomeStatisticalList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Holder mHolder;
			if (convertView==null) {
				mHolder=new Holder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_table, null);
				mHolder.iv_color=(ImageView) convertView.findViewById(R.id.iv_color);
				mHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				mHolder.tv_status=(TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(mHolder);
			}else {
				mHolder=(Holder) convertView.getTag();
			}
			// The colour is that of the month's slice: setData makes slices only for months with
			// warnings, so the index counts those before this row. Only setData fills colors; the
			// list redraws after the response callback returns, so the setData call in that
			// callback runs first.
			int slice = 0;
			for (int i = 0; i < position; i++) {
				if (warningSomeStatisticalList.get(i).getCount() != 0) {
					slice++;
				}
			}
			mHolder.iv_color.setBackgroundColor(colors.get(slice));
			// The label uses the row's month field, while the pie labels use row position; for a
			// row with month 3 this shows "3月".
			mHolder.tv_name.setText(warningSomeStatisticalList.get(position).getMonth()+"月");
			// Shows the count followed by "次", for example 4 as "4次".
			mHolder.tv_status.setText(warningSomeStatisticalList.get(position).getCount()+"次");
		
			return convertView;

		}
		
		public class Holder{
			
			private ImageView iv_color;
			public TextView tv_name;
			public TextView tv_status;
		}
		
	}

	/**
	 * 预警明细
	 * 
	 */
	public class EarlyAndDetailedDatas {
		/**
		 * Filled by the detail parser; direction is stored but not shown in the list.
		 */
		String startTime;
		String endTime;
		String warningPointId;
		String warningPointName;
		String levelName;
		String direction;
		
		
		
		public String getLevelName() {
			return levelName;
		}

		public void setLevelName(String levelName) {
			this.levelName = levelName;
		}

		public String getWarningPointId() {
			return warningPointId;
		}

		public void setWarningPointId(String warningPointId) {
			this.warningPointId = warningPointId;
		}

		public String getWarningPointName() {
			return warningPointName;
		}

		public void setWarningPointName(String warningPointName) {
			this.warningPointName = warningPointName;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getDirection(){
			return direction;
		}
		
		public void setDirection(String direction){
			this.direction = direction;
		}
	}
	public class WarningSomeStatistical{
		/**
		 * One row of the totals response: a month and its warning count.
		 */
		int month;
		int count;
		public int getMonth() {
			return month;
		}
		public void setMonth(int month) {
			this.month = month;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The point id and name are saved through SpUtils under keys "id" and "name"; the intent
		// below carries no extras.
		SpUtils.saveStringSP(getApplicationContext(), "id", "id", earlyanddetaileddateList.get(position).getWarningPointId());
		SpUtils.saveStringSP(getApplicationContext(), "name", "name", earlyanddetaileddateList.get(position).getWarningPointName());
		Intent intent =new Intent(this, BrokenLineActivity.class);
		startActivity(intent);
	}
}
