/*
 * Forwards a collected file to a contact through two chained requests. getToken stores the target
 * contact and posts for a token. The inner handler's success callback takes the token from field
 * "d" and calls onSendPicture, which posts the file id and both phone numbers. On success it sends
 * the returned file id as a picture through JWrapper and shows a toast. The singleton keeps the
 * Context from its first getInstance call.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发和收藏
 */
public class CollectForwardUtils {

    private static CollectForwardUtils instance;
    private Context mContext;
    private SdkContacts sdkContacts;

    private CollectForwardUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The first Context passed is kept in the static instance; Contexts passed in later calls are
     * ignored.
     */
    public static CollectForwardUtils getInstance(Context mContext) {
        if (instance == null) {
            instance = new CollectForwardUtils(mContext);
        }
        return instance;
    }

    //先获取令牌
    public void getToken(String content, SdkContacts sdkContacts) {
        // The token handler copies this field when it is constructed, so a later call that
        // overwrites the field does not change this request's target.
        this.sdkContacts = sdkContacts;
        AsyncHttpClient client = new AsyncHttpClient();
        String paksid = SdkSharedPreferenceGetData.getMySessionId(mContext);
        if (paksid != null) {
            client.addHeader("Cookie", "PHPSESSID=" + paksid);
        }

        RequestParams params = new RequestParams();
        params.setContentEncoding("UTF-8");
        client.post(AppServiceUrl_SDK.TOKEN, params,
                new HttpTokenResponseHandler(content));
    }

    //获取令牌成功后，再上传
    private void onSendPicture(String content, String lingPai) {


        // content must contain "uphone=" before "&fid=". Example: "a?uphone=111&fid=77&t=1" gives
        // fid "77" and tooldphone "111".
        LogUtils.i("-------------", "======content======" + content);
        //--------------------分割出fileid---------------------------------
        String fid = content.split("&fid=")[1].split("&")[0];
        //---------分割出uphone----------------------------------
        String tooldphone = content.split("&fid=")[0].split("uphone=")[1];//旧手机

        LogUtils.i("-------------", "======fid======" + fid);
        LogUtils.i("-------------", "======tooldphone======" + tooldphone);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // Unlike the token request, no session cookie is sent; the token goes in the tokens field.
        params.put("msisdn", SdkSharedPreferenceGetData.getMyPhone(mContext));// 用户手机号
        params.put("tokens", lingPai);//令牌
        params.put("fid", fid);//附件ID
        final SdkContacts contacts = sdkContacts;
        params.put("tonewphone", contacts.getMsisdn());// 用户手机新手机
        params.put("tooldphone", tooldphone);// 用户的旧手机号
        client.post(AppServiceUrl_SDK.COLLECTFILEID, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String content = new String(responseBody);

                    LogUtils.i("----------", "==新的的文件ID=" + content);

                    JSONObject jsonObject = new JSONObject(content);
                    String s = jsonObject.getString("s");

                    // Only s equal to "1" leads to a send; other values, HTTP failures and
                    // exceptions produce no message to the user, only logging.
                    if (s.equals("1")) {
                        JSONObject jsonObjectd = new JSONObject(jsonObject.getString("d"));

                        LogUtils.i("--------------", "========新的的文件ID=======" + jsonObjectd.getString("fileid"));

                        // The payload is "fileid,width,height", with 65 dp and 85 dp converted to
                        // pixels. Example: if dip2px returns 130 and 170, file id f9 gives
                        // "f9,130,170".
                        String localFidData = jsonObjectd.getString("fileid") + "," + DisplayUtil.dip2px(mContext, 65.0F) + "," + DisplayUtil.dip2px(mContext, 85.0F);

                        JWrapper.getInstance(mContext).sendPicture(contacts.getMsisdn(), contacts.getType(), localFidData, "collect", 0, 1);

                        Toast.makeText(mContext, "转发成功", Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    private class HttpTokenResponseHandler extends AsyncHttpResponseHandler {

        String content = null;
        /**
         * Takes the contact stored by getToken just before this handler was created.
         */
        SdkContacts contacts = sdkContacts;

        public HttpTokenResponseHandler(String content) {
            this.content = content;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            String err = "???";
            if (responseBody != null) {
                err = new String(responseBody);
            }
            LogUtils.i("---", "获取令牌请求失败--------14.38----- : " + err);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String s = new String(responseBody);
                s = CharacterConvertUtil.unicodeToUtf8(s);
                LogUtils.i("---", "获取令牌请求成功");

                JSONObject json = new JSONObject(s);
                String lingPai = json.getString("d");

                // Sets the field back to this request's contact before onSendPicture reads it, so
                // a getToken call made while this token was pending does not redirect this send.
                sdkContacts = contacts;
                onSendPicture(content, lingPai);//收藏到新手机

                LogUtils.i("---", "获取到FILETOkENS");

            } catch (JSONException e1) {
                LogUtils.i("---", "json出错");

                e1.printStackTrace();
            }
        }
    }
}
