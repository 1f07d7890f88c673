/*
 * Serves as the menu screen, where six rows each open their own screen. On creation it sets up the
 * local database and posts a request for warning points with showAll set to false. The JSON
 * response is kept in MyJson.point, and each row with a non-empty longitude and latitude becomes a
 * WarningPoint inserted into a local table that is cleared first. The back key needs two presses
 * within three seconds: the second hides the task and, through BaseActivity, finishes the
 * activity. onDestroy then sends a logout GET whose result is ignored.
 */
package com.quararex.thunder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quararex.thunder.base.BaseActivity;
import com.quararex.thunder.base.Constants;
import com.quararex.thunder.base.HttpUtils;
import com.quararex.thunder.base.MyHoney;
import com.quararex.thunder.base.MyJson;
import com.quararex.thunder.otheractivity.BrokenLineActivity;
import com.quararex.thunder.otheractivity.HelpActivity;
import com.quararex.thunder.query.DBUtils;
import com.quararex.thunder.tabhostactivity.EquipmentActivity;
import com.quararex.thunder.tabhostactivity.ForecastActivity;
import com.quararex.thunder.tabhostactivity.InformationInquiryActivity;
import com.quararex.thunder.tabhostactivity.MainActivity;
import com.quararex.thunder.tabhostactivity.WarningPoint;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**   
 * @ClassName: MainListActivity   
 * @Description: Thunder项目的界面选择活动，选择具体跳转到哪个Activity
 */
public class MainListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Assigned as the last step of onCreate, so it refers to the most recently created instance;
     * onDestroy does not reset it.
     */
    public static MainListActivity instance;
    /**
     * Stays true for 3000 ms after the first back press; a second press in that window exits.
     */
    boolean hasPressed;//再按一次退出用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //选择当前界面的布局
        setContentView(R.layout.activity_main_list);
        //找寻绑定的View
        findViewById(R.id.rl_1).setOnClickListener(this);
        findViewById(R.id.rl_2).setOnClickListener(this);
        findViewById(R.id.rl_3).setOnClickListener(this);
        findViewById(R.id.rl_4).setOnClickListener(this);
        findViewById(R.id.rl_5).setOnClickListener(this);
        findViewById(R.id.rl_6).setOnClickListener(this);

        //本地数据库创建表，建立与Activity的联系
        DBUtils.creatDao(this);

        //通过网络post方法获得返回值
        postWarningPoint();


        instance = this;
    }

    /**
     * 方法名: postWarningPoint
     * 功能描述:  通过网络post方法获得返回值
     */
    private void postWarningPoint(){
        String urlString = Constants.INQURE_MORE_WARNING;

        RequestParams params = new RequestParams();

        // Sent as a form parameter; the posted body carries showAll=false.
        params.put("showAll",false);
        HttpUtils.post(urlString, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess (int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Stored before getInt, so other classes see the raw response even if the
                    // "total" key is missing. In that case getInt throws, the catch prints the
                    // trace and getWarningPoint never runs, leaving the local table as it was.
                    MyJson.point = response;
                    int total = response.getInt("total");
                    // The response is turned back into a string here and parsed again in
                    // getWarningPoint.
                    String  warningPoints = response.toString();

                    getWarningPoint(warningPoints);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 方法名: getWarningPoint
     * 功能描述:  将返回值数据通过一系列操作存在本地数据库
     * @param warningPoints 服务器返回的Json字符串
     */
    private void getWarningPoint(String warningPoints) {
        if(warningPoints != null){
            try {
                JSONObject jsonObject = new JSONObject(warningPoints);
                // If "rows" is missing or is not an array, this throws before clearTable, so the
                // old rows stay and the whole response is logged under the postWarningPoint tag.
                JSONArray array = jsonObject.getJSONArray("rows");
                Log.d("Thunder","getWarningPoint = " + warningPoints);
                // Clearing before the loop means the table holds only this response's rows; if a
                // later getJSONObject call throws, the rows already inserted stay.
                DBUtils.clearTable();
                for(int i = 0; i < array.length(); i++){

                    JSONObject temp = array.getJSONObject(i);
                    // The opt getters never throw on a missing key: optString yields an empty
                    // string and optInt yields 0, so a row missing displayOrder is stored with 0.
                    String warningGroup = temp.optString(MyHoney.warningGroup);
                    int warningRedius = temp.optInt(MyHoney.warningRedius);
                    String workingState = temp.optString(MyHoney.workingState);
                    String ownerId = temp.optString(MyHoney.ownerId);
                    String workingStateValue = temp.optString(MyHoney.workingStateValue);
                    String warningPointId = temp.optString(MyHoney.warningPointId);
                    String id = temp.optString(MyHoney.id);
                    String name = temp.optString(MyHoney.name);
                    String installationTime = temp.optString(MyHoney.installationTime);
                    int displayOrder = temp.optInt(MyHoney.displayOrder);
                    String longitude = temp.optString(MyHoney.longitude);
                    String latitude = temp.optString(MyHoney.latitude);
                    String connectionStatus = temp.optString(MyHoney.connectionStatus);
                    String installationPlace = temp.optString("installationPlace");

                    // A row is skipped unless both coordinates are non-empty; for example, a row
                    // with longitude "" and any latitude is not stored.
                    if(longitude != null && !longitude.equals("") && latitude != null && !latitude.equals("")){
                        WarningPoint warningPoint = new WarningPoint();

                        warningPoint.setWarningGroup(warningGroup);
                        warningPoint.setWarningRedius(warningRedius);
                        warningPoint.setWorkingState (workingState);
                        warningPoint.setOwnerId (ownerId);
                        warningPoint.setWorkingStateValue (workingStateValue);
                        warningPoint.setWarningPointId (warningPointId);
                        warningPoint.setId (id);
                        warningPoint.setInstallationTime (installationTime);
                        warningPoint.setDisplayOrder (displayOrder);
                        warningPoint.setName (name);
                        warningPoint.setLongitude (longitude);
                        warningPoint.setLatitude (latitude);
                        // These keys are optional; a missing one is stored as null.
                        try{
                            warningPoint.setParentAreaId(temp.optString("parentAreaId", null));
                            warningPoint.setAreaId(temp.optString("areaId", null));
                        }catch(Exception e){
                        }

                        warningPoint.setInstallationPlace(installationPlace);
                        // A missing or non-boolean isVirtual is stored as false.
                        warningPoint.setVirtual(temp.optBoolean("isVirtual"));
                        DBUtils.insertWarningPoint(warningPoint);
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
                Log.e("postWarningPoint", warningPoints);
            }
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Each row id opens one screen with a fresh explicit Intent; any other id reaches default
        // and nothing starts.
        switch(v.getId()){
            case R.id.rl_1:
                intent.setClass(MainListActivity.this,MainActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_2:
                intent.setClass(MainListActivity.this,InformationInquiryActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_3:
                intent.setClass(MainListActivity.this,BrokenLineActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_4:
                intent.setClass(MainListActivity.this,EquipmentActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_5:
                intent.setClass(MainListActivity.this,ForecastActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_6:
                intent.setClass(MainListActivity.this,HelpActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * @Description: 按返回键退出
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(!hasPressed){
                    // The first press only shows the hint and returns true, so neither
                    // BaseActivity nor the system sees this press.
                    Toast.makeText(this, "在按一次退出", Toast.LENGTH_SHORT).show();
                    hasPressed = true;
                    // The Handler is created in a key callback on the main thread, so the flag is
                    // reset on that thread 3000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hasPressed = false;
                        }
                    }, 3000);
                    return true;
                }else{
                    // On a second press inside the window the task goes to the back, then control
                    // falls through to super.onKeyDown, which in BaseActivity calls finish().
                    moveTaskToBack(true);
                }
        }
        // Keys other than back also go through BaseActivity.onKeyDown before the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The logout GET is asynchronous and both callbacks are empty, so super.onDestroy runs at
        // once and any result or failure is dropped.
        HttpUtils.get( Constants.LOGOUT_URL,new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {


            }
        });
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The task is hidden first; the framework's onBackPressed then finishes the activity,
        // which leads to onDestroy and the logout request.
        moveTaskToBack(true);
        super.onBackPressed();
    }
}
