/*
 * Application entry that keeps a static handle to itself and, on start, loads the area list once.
 * The GET answer is parsed with Gson into BaseModle, and its rows are regrouped by sortArea into
 * sortDataArea, which other code reads through App.instance. Until that answer arrives, or when
 * the request fails or the answer has no rows, sortDataArea stays empty.
 */
package com.quararex.thunder.base;

import android.app.Application;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quararex.thunder.query.BaseModle;
import com.quararex.thunder.query.DataArea;

import java.util.ArrayList;

import org.apache.http.Header;

/**   
 * @ClassName: App   
 * @Description: 应用入口，启动时加载省市区域列表
 */
public class App extends Application {

    /**
     * Set in onCreate before the request starts, so it is non-null from then on.
     */
    public static App instance;

    /**
     * 区域列表，每个省份后面紧跟它的城市
     */
    public ArrayList<DataArea> sortDataArea = new ArrayList<DataArea>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        postArea();
    }

    /**
     * 方法名: postArea
     * 功能描述:  从服务器获得区域列表并排序
     */
    private void postArea() {
        HttpUtils.get(Constants.AREA_LIST, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                BaseModle modle = new Gson().fromJson(new String(responseBody), BaseModle.class);
                if (modle != null && modle.rows != null) {
                    sortArea(modle.rows);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 方法名: sortArea
     * 功能描述:  省份在前，其城市紧随其后
     */
    private void sortArea(ArrayList<DataArea> rows) {
        // Cleared first so a repeated load replaces the list. Cities are found by a full scan for
        // each province, in server order: rows [city A of 1, province 1, province 2, city B of 2,
        // city C of 1] become [1, A, C, 2, B]. A city whose parent is not among the rows is
        // dropped.
        sortDataArea.clear();
        for (DataArea parent : rows) {
            if (parent.isParent()) {
                sortDataArea.add(parent);
                for (DataArea child : rows) {
                    if (!child.isParent() && parent.getID().equals(child.getParentId())) {
                        sortDataArea.add(child);
                    }
                }
            }
        }
    }
}
