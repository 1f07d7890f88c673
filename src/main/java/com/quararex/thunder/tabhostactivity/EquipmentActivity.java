/*
 * Lists warning points fetched from the server and lets the user filter them by typing. onCreate
 * checks the network, posts the request and builds the views. The response callbacks fill
 * warningPointList and redraw the full list mOtherListview, while the TextWatcher builds
 * searchResultList from warningPointList and shows it in mListView through MyAdapter. Tapping a
 * row in either list stores its warningPointId and name with SpUtils and opens BrokenLineActivity.
 * onCreate also replaces the DatabaseAdapter contents with the fixed items array, and a
 * PopWinShare drop-down can fill the search box, which runs the filter again.
 */
package com.quararex.thunder.tabhostactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quararex.thunder.R;
import com.quararex.thunder.base.BaseActivity;
import com.quararex.thunder.base.Constants;
import com.quararex.thunder.base.HttpUtils;
import com.quararex.thunder.otheractivity.BrokenLineActivity;
import com.quararex.thunder.query.DatabaseAdapter;
import com.quararex.thunder.query.PinYin;
import com.quararex.thunder.spinerwindow.AbstractSpinerAdapter;
import com.quararex.thunder.spinerwindow.PopWinShare;
import com.quararex.thunder.xinbo.utils.NetUtils;
import com.quararex.thunder.xinbo.utils.SpUtils;
import com.quararex.thunder.xinbo.view.SListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentActivity extends BaseActivity {
    /**
     * Search results list; it becomes visible on the first text change.
     */
    private ListView mListView;
    private MyAdapter adapter;
    private EditText editText;
    private View tv_swift;
    private PopWinShare pop;

    boolean hasPressed;
    /**
     * Loading layout, shown from the request's start until onFinish or onFailure hides it.
     */
    private View mRlEquipmentRequest;
    /**
     * Full warning point list, hidden while the search box holds text.
     */
    private SListview mOtherListview;
    private HomeActivity.WindowList mWindowList;
    private static Boolean isExit = false;
    private static Boolean hasTask = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four);
        // Only warns; the request below is still sent when offline.
        initNet();
        // The response callbacks use mRlEquipmentRequest and mOtherListview, which initView
        // assigns.
        postWarningPoint();
        initView();
        // 测试数据

        DatabaseAdapter.getIntance(this).deleteAll();
        // 插入测试数据
        DatabaseAdapter.getIntance(this).inserInfo(getListArray(items));
        // 显示SpinerPopWindow示例
        findViewById(R.id.tv_swift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pop is assigned further down in onCreate, and a click is only handled after
                // onCreate returns, so pop is set by then.
                pop.showAsDropDown(v);
            }
        });

        // 示例
        pop = new PopWinShare(this, mOnItemClickListener, ViewGroup.LayoutParams.MATCH_PARENT,
                600);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back only rechecks the network; the list is not fetched again.
        initNet();
    }

        //监听网络
    private void initNet() {
        boolean connected = NetUtils.isNetConnected(this);
        if(!connected)
            Toast.makeText(this, "网络未连接，请连接后重试", Toast.LENGTH_LONG).show();
    }

    private void initView() {
        mRlEquipmentRequest = findViewById(R.id.lay_equipment_request);
        mOtherListview = (SListview) findViewById(R.id.otherListView);
        // Starts with an adapter over the still-empty warningPointList; getWarningPoint sets a new
        // one once rows arrive.
        OtherAdapter otherAdapter = new OtherAdapter();
        mOtherListview.setAdapter(otherAdapter);

            mListView = (ListView) findViewById(R.id.auto_list);
            // MyAdapter keeps a reference to searchResultList, which is empty here; each text
            // change swaps in a new list through refreshData.
            adapter = new MyAdapter(this, searchResultList);
            mListView.setAdapter(adapter);
        mOtherListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes warningPointList directly, which matches OtherAdapter because
                // it draws the same list in the same order. The choice goes through SpUtils, not
                // the Intent.
                SpUtils.saveStringSP(getApplicationContext(), "id", "id", warningPointList.get(position).getWarningPointId());
                SpUtils.getStringSP(getApplicationContext(), "id", "id");
                SpUtils.saveStringSP(getApplicationContext(), "name", "name", warningPointList.get(position).getName());
                SpUtils.getStringSP(getApplicationContext(), "name", "name");
                Intent intent = new Intent(EquipmentActivity.this, BrokenLineActivity.class);
                startActivity(intent);
            }
        });

        editText = (EditText) findViewById(R.id.input_edit);
        // Runs on every change, including setText from the popup listener, and rebuilds the
        // results from scratch each time.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text brings the full list back. searchResultList stays a new empty list, so the
                // result list shows no rows.
                if (s.length() <=0){
                    mOtherListview.setVisibility(View.VISIBLE);
                }
                // A new list each time, so the list MyAdapter is currently showing is never
                // emptied in place.
                searchResultList = new ArrayList<WarningPoint>();
                String temp = editText.getText().toString();
                if(!TextUtils.isEmpty(temp)){

                    // Query and fields are both lowercased, so the match ignores case: typing "AB"
                    // matches a point named "abc".
                    temp = temp.toLowerCase();
                    searchResultList.clear();
                    for (int i = 0; i < warningPointList.size(); i ++) {
                        WarningPoint data = warningPointList.get(i);
                        String name = "";
                        String content = "";
                        if (data.getName() != null) {
                            name = data.getName().toLowerCase();
                        }
                        if (data.getWarningPointId() != null) {
                            content = data.getWarningPointId().toLowerCase();
                        }

                            String pinyin = PinYin.getPinYin(name);// 整体的拼音
                            String pinyinHead = PinYin.getPinYinHeadChar(name);// 首字拼音
                            // A point is added at most once. Its name, full pinyin and pinyin
                            // initials are tried first, and the id only when none of them contains
                            // the query.
                            if (name.contains(temp) || pinyin.contains(temp) || pinyinHead.contains(temp)) {
                                searchResultList.add(data);
                            } else if (content.contains(temp)) {
                                searchResultList.add(data);
                            }
                    }
                    // The full list stays hidden while the query has text and comes back only when
                    // the text is empty again.
                    mOtherListview.setVisibility(View.GONE);
                }
                adapter.refreshData(searchResultList);
                mListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    /**
     * 获取所有警告点*/
    private void postWarningPoint() {
        // Posted with empty params.
        String url = Constants.INQURE_MORE_WARNING;
        RequestParams params = new RequestParams();
        HttpUtils.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                super.onSuccess(statusCode, headers, response);
                Log.e("postWarningPoint", response.toString());
                try {
                    // total is only read. If it is missing or not a number, getInt throws and the
                    // rows are never parsed.
                    int total = response.getInt("total");
                    // The object is turned back into text because getWarningPoint parses from a
                    // string.
                    String string = response.toString();
                    getWarningPoint(string);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onStart() {
                super.onStart();
                mRlEquipmentRequest.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mRlEquipmentRequest.setVisibility(View.GONE);
                Toast.makeText(EquipmentActivity.this, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish() {
                super.onFinish();
                mRlEquipmentRequest.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Parses the rows array from the response text and appends one WarningPoint per row, keeping
     * only name, warningPointId and workingState. Every other listed key must still be present,
     * and displayOrder and warningRedius must convert to int, or the getter throws. Nothing clears
     * warningPointList, so another call adds rows after the ones already there. Null input does
     * nothing.
     */
    private void getWarningPoint(String string) {
        if (string != null) {
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(string);
                // A missing or mistyped field in any row throws and stops the loop. Rows already
                // added stay in warningPointList and are listed.
                JSONArray rows = jsonObject.getJSONArray("rows");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject jsStation = rows.getJSONObject(i);
                    String id = jsStation.getString("id");
                    String name = jsStation.getString("name");
                    int displayOrder = jsStation.getInt("displayOrder");
                    String warningPointId = jsStation.getString("warningPointId");
                    String installationTime = jsStation.getString("installationTime");
                    String longitude = jsStation.getString("longitude");
                    String latitude = jsStation.getString("latitude");
                    int warningRedius = jsStation.getInt("warningRedius");
                    String workingState = jsStation.getString("workingState");
                    String connectionStatus = jsStation.getString("connectionStatus");
                    String warningGroup = jsStation.getString("warningGroup");
                    String workingStateValue = jsStation.getString("workingStateValue");
                    String ownerId = jsStation.getString("ownerId");

                    WarningPoint warningPoint = new WarningPoint();
                    warningPoint.setName(name);
                    warningPoint.setWarningPointId(warningPointId);
                    warningPoint.setWorkingState(workingState);

                    warningPointList.add(warningPoint);
                }
                // A new adapter makes the full list read warningPointList again with its new size.
                OtherAdapter otherAdapter = new OtherAdapter();
                mOtherListview.setAdapter(otherAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
                mOtherListview.setAdapter(new OtherAdapter());
            }


        }
    }

    /**
     * Draws the shared warningPointList itself, not a copy. getItem and getItemId return fixed
     * placeholders, so click handling indexes warningPointList by position instead.
     */
    class OtherAdapter extends BaseAdapter{
        //选中项
        private int mItem=0;
        private AbstractSpinerAdapter.ViewHolder holder;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if(convertView==null){
                holder = new AbstractSpinerAdapter.ViewHolder();
                view = getLayoutInflater().inflate(R.layout.include_equipment_list_item, null);
            }
            TextView tvEquipmentOrder = (TextView)view.findViewById(R.id.tv_equipment_order);
            TextView tvEquipmentName = (TextView)view.findViewById(R.id.tv_equipment_name);
            TextView tvEquipmentId = (TextView)view.findViewById(R.id.tv_equipment_id);
            ImageView imgEquipmentState = (ImageView) view.findViewById(R.id.img_equipment_state);
            String str = "";
            int pos = position+1;
            // Pads the 1-based number to three digits. Position 4 shows "005" and position 41
            // shows "042"; from position 99 on, the number shows unpadded, for example "100".
            if(pos<10){
                str += "00";
            }
            if(pos<100&&pos>=10){
                str += "0";
            }
            str += pos;

            tvEquipmentOrder.setText(str);
            WarningPoint warningPoint = warningPointList.get(position);
            String name = warningPoint.name;
            String warningPointId = warningPoint.warningPointId;
            String workingState = warningPoint.workingState;

            tvEquipmentName.setText(name);
            tvEquipmentId.setText(warningPointId);

            // States match case-sensitively; any other value shows no icon.
            if("Open".equals(workingState)){
                imgEquipmentState.setImageResource(R.drawable.open);
            }else if("Close".equals(workingState)){
                imgEquipmentState.setImageResource(R.drawable.close);
            }else if("Maintenance".equals(workingState)){
                imgEquipmentState.setImageResource(R.drawable.preserve);
            }else{
                // Clearing the image matters because a recycled row would otherwise keep the
                // previous row's icon.
                imgEquipmentState.setImageDrawable(null);
            }

            return view;
        }

        @Override
        public int getCount() {
            return warningPointList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        public void setItem(int item){
            mItem=item;
        }
    }


        /**
         * Shared by the loader, OtherAdapter, the search filter and the full-list click handler;
         * only getWarningPoint adds to it.
         */
        ArrayList<WarningPoint> warningPointList = new ArrayList<WarningPoint>();
        List warningPointString = new ArrayList();
    /**
     * Shows search results with the same row layout, numbering and state icons as OtherAdapter,
     * but reuses rows through a ViewHolder stored in each row's tag.
     */
    class MyAdapter extends BaseAdapter{
        private LayoutInflater inflater = null;
        private List<WarningPoint> mTitleArray;
        private Context mContext;
        /**
         * Keeps the given list by reference; refreshData replaces that reference.
         */
        public MyAdapter(Context context, List<WarningPoint> strings){
            mTitleArray = strings;
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Views are looked up only when a row is inflated; recycled rows reuse the holder from
            // their tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.include_equipment_list_item, null);
                holder.tvEquipmentOrder = (TextView)convertView.findViewById(R.id.tv_equipment_order);
                holder.tvEquipmentName = (TextView)convertView.findViewById(R.id.tv_equipment_name);
                holder.tvEquipmentId = (TextView)convertView.findViewById(R.id.tv_equipment_id);
                holder.imgEquipmentState = (ImageView) convertView.findViewById(R.id.img_equipment_state);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String str = "";
            int pos = position+1;
            // Numbers follow the row's place in the results, not in the full list, so the third
            // match shows "003" wherever it sits in warningPointList.
            if(pos<10){
                str += "00";
            }
            if(pos<100&&pos>=10){
                str += "0";
            }
            str += pos;
            holder.tvEquipmentOrder.setText(str);
            holder.tvEquipmentName.setText(mTitleArray.get(position).name);
            holder.tvEquipmentId.setText(mTitleArray.get(position).warningPointId);
            WarningPoint warningPoint = mTitleArray.get(position);
            if("Open".equals(warningPoint.getWorkingState())){
                holder.imgEquipmentState.setImageResource(R.drawable.open);
            }else if("Close".equals(warningPoint.getWorkingState())){
                holder.imgEquipmentState.setImageResource(R.drawable.close);
            }else if("Maintenance".equals(warningPoint.getWorkingState())){
                holder.imgEquipmentState.setImageResource(R.drawable.preserve);
            }else{
                // Cleared for the same recycling reason as in OtherAdapter.
                holder.imgEquipmentState.setImageDrawable(null);
            }

            // Set on every bind, not only on inflate, so a recycled row opens the point at its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the choice through SpUtils, as the full-list click handler does.
                    SpUtils.saveStringSP(getApplicationContext(), "id", "id", mTitleArray.get(position).getWarningPointId());
                    SpUtils.getStringSP(getApplicationContext(), "id", "id");
                    SpUtils.saveStringSP(getApplicationContext(), "name", "name", mTitleArray.get(position).getName());
                    SpUtils.getStringSP(getApplicationContext(), "name", "name");
                    Intent intent = new Intent(EquipmentActivity.this, BrokenLineActivity.class);
                    startActivity(intent);
                }
            });




            return convertView;
        }

        @Override
        public int getCount() {
            return mTitleArray.size();
        }

        @Override
        public Object getItem(int position) {
            return mTitleArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the list reference rather than copying its items, then redraws.
         */
        public void refreshData(List<WarningPoint> data) {
            this.mTitleArray = data;
            notifyDataSetChanged();
        }
        class ViewHolder {
            TextView tvEquipmentOrder;
            TextView tvEquipmentName;
            TextView tvEquipmentId;
            ImageView imgEquipmentState;
        }
    }

    /**
     * Current search matches; replaced by a new list on every text change.
     */
    private List<WarningPoint> searchResultList = new ArrayList<WarningPoint>();

    // 数据源
    private String[] items = { "ab", "abc", "abcd", "ba", "bac", "bacd", "ca",
            "cb", "cab", "da", "dwe", "ee", "dfe", "fa", "fe", "ft", "gif",
            "hy", "in", "jack", "jie", "kol", "kfc", "lem", "lol", "me", "my",
            "north", "option", "pin", "qq", "row", "still", "there", "un",
            "visibility", "women", "xx", "yifu", "zihao", "你好", "紫豪", "你好啊",
            "东西", "玖哥", "修东","DevStore", "123", "456", "1", "12" };

    /**
     * 获取搜索数据
     */
    private List<String> getListArray(String items[]) {
        // Copies the array in order into a new list for DatabaseAdapter.inserInfo.
        List<String> cityList = new ArrayList<String>();
        // 测试数据
        for (String city : items) {
            cityList.add(city);
        }
        return cityList;
    }

    /**
     * Puts the chosen popup entry's name into the search box, which fires the TextWatcher and
     * filters by that name, then closes the popup.
     */
    AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            editText.setText(pop.getListPoint().get(position).name);
            pop.dismiss();
        }
    };
}
