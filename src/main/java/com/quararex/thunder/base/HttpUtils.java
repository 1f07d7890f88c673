package com.quararex.thunder.base;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.HttpEntity;

/**   
 * @ClassName: HttpUtils   
 * @Description: http网络服务
 */
public class HttpUtils {
     /**
      * One static client is shared by every request in the app.
      */
     private static AsyncHttpClient client = new AsyncHttpClient();


     static {
         // The timeout is in milliseconds: 100000 is 100 s.
         client.setTimeout(100000);
     }

     /**
      * 方法名: post
      * 功能描述:  post方法
      * @param urlString
      * @param res
      */
     public static void post(String urlString, AsyncHttpResponseHandler res) // 用一个完整url请求
     {
         // This overload logs nothing.
         client.post(urlString, res);
     }

    /**
     * 方法名: post
     * 功能描述:  post方法
     * @param urlString
     * @param params
     * @param res
     */
     public static void post(String urlString, RequestParams params,
                             AsyncHttpResponseHandler res) // url里面带参数
     {
         Log.i("访问地址", urlString);
         // Logs every parameter value, including anything sensitive in it.
         Log.i("参数", params.toString());
         client.post(urlString, params, res);
     }

    /**
     * 方法名: post
     * 功能描述:  post方法
     * @param urlString
     * @param res
     */
     public static void post(String urlString, JsonHttpResponseHandler res)
     {
         Log.i("访问地址", urlString);
         client.post(urlString, res);
     }

    /**
     * 方法名: post
     * 功能描述:  post方法
     * @param urlString
     * @param params
     * @param res
     */
     public static void post(String urlString, RequestParams params,
                             JsonHttpResponseHandler res) // url里面带参数
     {
         Log.i("访问地址", urlString);
         Log.i("参数", params.toString());
         client.post(urlString, params, res);
     }

    /**
     * 方法名: post
     * 功能描述:  post方法，以Json实体提交
     * @param context
     * @param url
     * @param entity
     * @param res
     */
     public static void post(Context context, String url, HttpEntity entity,
                             AsyncHttpResponseHandler res)
     {
         Log.i("访问地址", url);
         // The entity body is sent with the content type application/json.
         client.post(context, url, entity, "application/json", res);
     }

    /**
     * 方法名: post
     * 功能描述:  post方法
     * @param uString
     * @param bHandler
     */
    public static void post(String uString, BinaryHttpResponseHandler bHandler)// 一个完整的url
    {
        Log.i("访问地址", uString);
        client.post(uString, bHandler);
    }
    public static void post(File file,String url, RequestParams params,JsonHttpResponseHandler res) {
        try
        {
            // The file goes under the key "filename". If the file is not found, no request is sent
            // and the handler gets the failure.
            params.put("filename", file);
            client.post(url, params, res);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            res.sendFailureMessage(0, null, null, e);
        }
    }


    /**
     * Changes made to the returned client affect all calls made through this class.
     */
    public static AsyncHttpClient getClient(){
     return client;
    }
    /**
     * 方法名: get
     * 功能描述:  get方法，用以连接网络时用
     * @param url
     * @param asyncHttpResponseHandler
     */
    public static void get(String url,AsyncHttpResponseHandler asyncHttpResponseHandler){
        Log.i("访问地址", url);
        client.get(url, asyncHttpResponseHandler);

    }

}
