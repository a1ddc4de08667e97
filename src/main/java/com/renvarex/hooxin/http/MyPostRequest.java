/*
 * Wraps a Volley POST that sends form fields to SERVICE_URL plus a relative path and turns the
 * response body into a JSONObject. The caller constructs it, adds fields with put, can turn the
 * session cookie off with setOpenSession, and then adds it to a RequestQueue. When the
 * context-taking constructor is given a non-null context, a progress dialog is shown at
 * construction and dismissed on parse, on delivery and on error. Volley calls getHeaders and
 * getParams while sending, then parseNetworkResponse, and then deliverResponse or deliverError.
 */
package com.renvarex.hooxin.http;

import android.content.Context;
import android.util.Log;

import com.ab.util.AbStrUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.renvarex.HxApplication;
import com.renvarex.hooxin.util.AppUtil;
import com.renvarex.hooxin.views.HooXinProgressDialog;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPostRequest extends Request<JSONObject> {

    public static final String tag = "MyPostRequest";

    /**
     * Form fields that getParams hands to Volley to encode into the POST body; a HashMap, so field
     * order is not kept.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private Response.Listener<JSONObject> listener;
    /**
     * Kept in its own field because deliverError is overridden and calls this listener directly
     * instead of going through super.
     */
    private Response.ErrorListener errotListener;

    /**
     * Stays null when the three-argument constructor is used, or when the four-argument one gets a
     * null context; every dismiss call checks for null first.
     */
    private HooXinProgressDialog progressDialog;

    /** 请求是否需要session*/
    private boolean openSession = true;

    /**
     * 请求地址: AppServiceUrl.SERVICE_URL + interfaceUrl;
     * @param interfaceUrl 请求地址
     * @param listener
     * @param errotListener
     */
    public MyPostRequest(String interfaceUrl, Response.Listener<JSONObject> listener, Response.ErrorListener errotListener)
    {
        // The full URL is fixed here. For example, passing LOGIN_INTERFACE posts to SERVICE_URL +
        // "user/login/msisdn".
        super(Method.POST, AppServiceUrl.SERVICE_URL + interfaceUrl, errotListener);
        this.listener = listener;
        this.errotListener = errotListener;
        // Every instance shares one tag, so RequestQueue.cancelAll(tag) cancels all pending
        // requests of this type at once.
        setTag(tag);
        Log.d(tag, "请求地址：AppServiceUrl.SERVICE_URL + interfaceUrl : " + AppServiceUrl.SERVICE_URL+interfaceUrl);
    }


    /**
     * 请求地址: AppServiceUrl.SERVICE_URL + interfaceUrl;
     * @param context
     * @param interfaceUrl 公共请求的接口：AppServiceUrl.LOGIN_INTERFACE;
     * @param listener
     * @param errotListener
     */
    public MyPostRequest(Context context, String interfaceUrl, Response.Listener<JSONObject> listener, Response.ErrorListener errotListener)
    {
        // Delegates first so the URL, listeners and tag are in place before the dialog appears.
        this(interfaceUrl, listener, errotListener);
        if(null != context) {
            progressDialog = new HooXinProgressDialog(context);
            // The user can dismiss the dialog with back, but nothing here ties that to cancel(),
            // so the request keeps running.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    /**
     * 数据
     */
    public void put(String key, String value){
        // "client" and "version" are written on a put when not yet present, so they are sent once
        // at least one parameter is put. A request with no put sends no parameters. A caller key
        // of "client" or "version" replaces the default, and later puts keep it.
        if(!map.containsKey("client")) {
            map.put("client","android");
        }
        if(!map.containsKey("version")) {
            map.put("version",AppUtil.getVersionCode(HxApplication.getMyApplication())+"");
        }
        map.put(key,value);
    }



    @Override
    protected void deliverResponse(JSONObject response){
        if(null != progressDialog) {
            progressDialog.dismiss();
        }

        // Runs after the dialog is dismissed, so the listener never sees it still on screen.
        listener.onResponse(response);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        if(null != progressDialog){
            progressDialog.dismiss();
        }

        Response<JSONObject> mResponse;

        try {
            // The charset is taken from the response headers before the bytes are decoded.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            //创建jsonObject对象.
            Log.d(tag,"从接口返回的数据：" + jsonString);
            // A top-level JSON array or other non-object body throws JSONException and ends up as
            // a ParseError. The cache entry built from the headers matters only when the request
            // runs on a caching queue.
            mResponse = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            // Both failure kinds become ParseError, which Volley then routes to deliverError.
            mResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            mResponse = Response.error(new ParseError(je));
        }

        return mResponse;
    }

    // 请求参数(请求的json对象)
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // 参数值可能含有密码，只记录参数名
            Log.d(tag, "entry.getKey() :" + entry.getKey());
        }
        // Returns the live field. If put was never called it is empty, so even the client and
        // version defaults are not sent.
        return map;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // Only delegates, so the request uses Volley's default retry policy.
        return super.getRetryPolicy();
    }


    @Override
    public void deliverError(VolleyError error) {
        if(null != progressDialog) {
            progressDialog.dismiss();
        }
        // The caller is told before the type checks below, which only log and do not change what
        // the listener receives.
        errotListener.onErrorResponse(error);
        if (error instanceof TimeoutError) {
            Log.d(tag,"网路链接超时");
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            Log.d(tag,"服务器错误");
        }else  if (error instanceof NetworkError || error instanceof NoConnectionError ) {
            Log.d(tag,"无法连接网络:可能是没有配置网络权限," +
                    "可能是没有网络连接。");
        }
    }

    /** 添加统一到请求头*/
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map on each call; only the optional cookie is added.
        HashMap<String, String> headers= new HashMap<String, String>();

        if(openSession){
            String value = SdkSharedPreferenceGetData.getMySessionId(HxApplication.getMyApplication());


            // The cookie is sent only when openSession is true and the stored id is non-empty. For
            // example, a stored id "abc" gives the header Cookie: PHPSESSID=abc.
            if(!AbStrUtil.isEmpty(value)){

                headers.put("Cookie", "PHPSESSID=" + value);
            }
        }


        return headers;
    }


    /**
     * 设置请求是否携带session
     * @param openSession
     */
    public MyPostRequest setOpenSession(boolean openSession) {
        this.openSession = openSession;
        // Returns this, so the call can be chained between construction and adding the request to
        // a queue.
        return this;
    }


}
