/*
 * A Volley POST request that sends form fields collected through put and parses the reply body
 * into a JSONObject. When a Context is given, it adds a PHPSESSID cookie from stored preferences
 * and can show a progress dialog from construction until parsing, delivery or error. All fields
 * must be added with put before Volley reads them through getParams, which hands back the same
 * map. Results go to the listener and error listener passed to the constructor.
 */
package com.renvarex.hxsdk.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.HooXinProgressDialog;
import com.renvarex.hxsdk.utils.U;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPostRequest extends Request<JSONObject> {

    public static final String tag = "MyPostRequest";

    /**
     * Form fields for the body; getParams returns this same instance, not a copy.
     */
    private Map<String, String> map = new HashMap<>();

    private Response.Listener<JSONObject> listener;

    private Response.ErrorListener errotListener;

    private HooXinProgressDialog progressDialog;

    private Context context;


    public MyPostRequest(
            Context context,
            Boolean isShow,
            String interfaceUrl,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {

        super(Method.POST, interfaceUrl, errorListener);

        this.listener = listener;

        this.errotListener = errorListener;

        this.setTag(tag);

        this.context = context;

        // The dialog exists only with a non-null context and isShow true; otherwise progressDialog
        // stays null and every dismiss call is skipped.
        if (context != null) {

            if (isShow) {
                progressDialog = new HooXinProgressDialog(context);

                progressDialog.setCancelable(true);

                progressDialog.show();

            }
        }

        // The log prefixes SERVICE_URL, but the request itself was built with interfaceUrl exactly
        // as passed.
        Log.d(tag, "请求地址：AppServiceUrl.SERVICE_URL + interfaceUrl : " + AppServiceUrl_SDK.SERVICE_URL + interfaceUrl);

    }

    /**
     * Each call rewrites client and, with a context, version before storing the caller's pair. A
     * caller key wins only until the next put: put("client","ios") then put("a","1") leaves client
     * as android.
     */
    public void put(String key, String values) {

        map.put("client", "android");

        if (context != null)
            map.put("version", "" + U.getVersionCode(context));


        map.put(key, values);
    }

    @Override
    protected void deliverResponse(JSONObject arg0) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        listener.onResponse(arg0);
    }

    /**
     * The charset comes from the Content-Type header. A bad charset or invalid JSON becomes a
     * ParseError, which Volley then hands to deliverError. Cache headers are kept so a caching
     * queue can store the entry.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Response<JSONObject> responses = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.d(tag, "从接口返回的数据：" + jsonString);
            responses = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            responses = Response.error(new ParseError(e));
        } catch (JSONException je) {
            responses = Response.error(new ParseError(je));
        }
        return responses;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.d(tag, "entry.getKey() :" + entry.getKey() + "  entry.getValue() :" + entry.getValue());
        }
        return map;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return super.getRetryPolicy();
    }

    @Override
    public void deliverError(VolleyError error) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        errotListener.onErrorResponse(error);

        if (error instanceof TimeoutError) {
            Log.d(tag, "网路链接超时");
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            Log.d(tag, "服务器错误");
        } else if (error instanceof NetworkError || error instanceof NoConnectionError) {
            Log.d(tag, "无法连接网络:可能是没有配置网络权限,可能是没有网络连接。");
        }
    }

    /**
     * With no context or an empty stored session id, an empty map is returned and no Cookie header
     * is sent.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        if (context != null) {
            String mSessionId = SdkSharedPreferenceGetData.getMySessionId(context);
            if (!TextUtils.isEmpty(mSessionId)) {
                headers.put("Cookie", "PHPSESSID=" + mSessionId);
            }
        }
        return headers;
    }
}
