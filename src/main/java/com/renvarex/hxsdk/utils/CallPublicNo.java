/*
 * Fetches a phone number's public-account content, either picture-text messages (getAuto) or a
 * menu (getMenu), and reports the results to a caller's Handler. Each public method first rejects
 * some phone types, then reads the cached CachePublicNo row for the phone and may post the cached
 * copy at once. It then passes that row to a private overload, which posts an HTTP request
 * carrying the cached MD5. The response callback updates or inserts the cache row (for
 * picture-text it may also delete it) and posts a second message, so a handler can receive two
 * messages for one call. Every message goes through handlerBack, with what set to AUTO_HANDLER or
 * MENU_HANDLER and arg1 holding a result code.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.bean.CachePublicNo;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.dbhelper.CachePublicNoDao;
import com.renvarex.hxsdk.dbhelper.SdkMessageDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CallPublicNo {

    public static final int AUTO_HANDLER = 122;// 图文消息
    public static final int MENU_HANDLER = 123;// 菜单
    /**
     * Shared by all calls and created lazily from the first Context passed, so later contexts are
     * not used for it; the response callbacks open their own DAO for writing instead.
     */
    static CachePublicNoDao mCacheDao;
    static CallPublicNo mInstance;

    private CallPublicNo() {
    }

    /**
     * Lazily creates the single instance on the first call; the instance has no fields of its own,
     * only the static DAO is shared.
     */
    public static CallPublicNo getInstance() {
        if (mInstance == null) {
            mInstance = new CallPublicNo();
        }
        return mInstance;
    }

    /**
     * Returns true only if the picture-text request was queued; false means no request was sent
     * (null context, rejected phone type or no network). Results arrive later through handler.
     */
    public boolean getAuto(Context ctx, int taskId, String phone, int taskType, int msgType, Handler handler) {
        assert ctx != null;
        boolean flag = false;
        if (ctx == null){
            return false;
        }

        int phoneType = U.getPhoneType(phone);

        // 不支持的号码类型
        switch (phoneType){
            // For phone types 3, 5 and 6 the method stops here, posting code 100 with a text
            // instead of a cache bean, and sends no request.
            case 3:
            case 5:
            case 6:
                handlerBack(handler, AUTO_HANDLER, 100, 0, "呼信不支持号码:" + phone);
                return flag;
        }

        //本地图文消息缓存查询
        CachePublicNo localCacheBean = null;
        // Errors while querying are caught and only logged; an error during the query leaves
        // localCacheBean null, so the request below goes out without an MD5.
        try {
            mCacheDao = (mCacheDao == null ? new CachePublicNoDao(ctx) : mCacheDao);
            mCacheDao.startReadableDatabase();
            List<CachePublicNo> cachesList = mCacheDao.queryList(" phone=? ", new String[]{phone});
            mCacheDao.closeDatabase();

            // Only the first matching row is used. A row with picture-text JSON is posted at once
            // with code 1, a row without it posts nothing here, and no row posts code 2 with a
            // null object.
            if (cachesList != null && cachesList.size() > 0) {
                localCacheBean = cachesList.get(0);
                Log.v("CallPublicNo", phone + " to tryLocalPublicNo cachesize=" + cachesList.size()+",Phone:"+localCacheBean.getPhone()+",数据:"+localCacheBean.getAutoJson());

                if (localCacheBean.getAutoJson() != null) {
                    handlerBack(handler, AUTO_HANDLER, 1, 0, localCacheBean);
                }
            }else{
                handlerBack(handler, AUTO_HANDLER, 2, 0, localCacheBean);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // The server is asked even when a cached copy was just posted; the cached row is passed
        // along so its MD5 can be sent and it can be updated in place.
        flag = getAuto(ctx, handler, phone, localCacheBean);

        return flag;
    }

    /**
     * Same flow as getAuto for the menu, but cache errors are not caught here and a missing cache
     * row posts nothing before the request. Returns the private getMenu result.
     */
    public boolean getMenu(Context ctx, int taskId, String phone, int taskType, int msgType, Handler handler) {
        assert ctx != null;
        boolean flag = false;
        if (ctx == null) {
            return false;
        }

        int phoneType = U.getPhoneType(phone);

        // 不支持的号码类型
        switch (phoneType){
            case 3:
            case 5:
            case 6:
                handlerBack(handler, AUTO_HANDLER, 100, 0, "呼信不支持号码:" + phone);
                return flag;
        }

        //本地菜单缓存查询
        CachePublicNo localCacheBean = null;

        mCacheDao = (mCacheDao == null ? new CachePublicNoDao(ctx) : mCacheDao);
        mCacheDao.startReadableDatabase();
        List<CachePublicNo> cachesList = mCacheDao.queryList(" phone=?", new String[]{phone});
        mCacheDao.closeDatabase();

        if (cachesList != null && cachesList.size() > 0) {
            Log.v("CallPublicNo", phone + " to tryLocalPublicNo cachesize=" + cachesList.size());
            localCacheBean = cachesList.get(0);

            // Cached menu JSON is posted with code 1 before the request is sent.
            if (localCacheBean.getMenuJson() != null) {
                handlerBack(handler, MENU_HANDLER, 1, 0, localCacheBean);
            }
        }

        flag = getMenu(ctx, handler, phone, localCacheBean);

        return flag;
    }

    /**
     * 调用公众号图文接口
     *
     * @param ctx
     * @param phone
     */
    private boolean getAuto(final Context ctx, final Handler handler, final String phone, final CachePublicNo publicNo) {
        boolean flag = false;

        // Without network, nothing is posted to the handler and false is returned, so a caller
        // that already got a cached copy keeps only that.
        if (!CommonUtils.isNetworkAvailable(ctx)) {
            return flag;
        }

        // A new client is made for each call; a stored session id is sent as the PHPSESSID cookie.
        AsyncHttpClient client = new AsyncHttpClient();

        String callsid = SdkSharedPreferenceGetData.getMySessionId(ctx);

        if (callsid != null)
            client.addHeader("Cookie", "PHPSESSID=" + callsid);

        // Chat record for the received picture-text content, built before the request and saved in
        // the callback only when s is "1": phone is the public number, user_id is the own phone,
        // isMine 0, read status -1 and message type 47.
        final SdkMessage bean = new SdkMessage();
        bean.setPhone(phone);// 接受者
        bean.setUser_id(SdkSharedPreferenceGetData.getMyPhone(ctx));// 发送者
        bean.setIsMine(0);
        bean.setReadStatus(-1);
        bean.setTime(System.currentTimeMillis());
        bean.setMessageType(47);

        RequestParams params = new RequestParams();

        // The cached MD5 is added only when a cached row exists; errors while adding parameters
        // are logged and the request is still sent.
        try {
            params.put("url", "hxapi/callmsg/" + phone + "/1");
            if (publicNo != null) {
                params.put("md5", publicNo.getAutoMd5());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = AppServiceUrl_SDK.GONGZHONGHAOMSGURLNEW + "?msisdn=" + phone;

        // The callback branches on the JSON field "s": "3" posts code 0 with the cached row (null
        // if none), "1" stores the raw body in the cache and posts code 1, and any other value
        // deletes the phone's cache rows and posts code 2 with the field "m".
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String json = new String(responseBody);
                    Log.v(getClass().getName(), "图文消息Json:" + json+",上次的图文消息MD5："+(publicNo ==null? "null":publicNo.getAutoMd5()));

                    JSONObject s = new JSONObject(json);
                    String type = s.getString("s");

                    if (type.equals("3")) {
                        handlerBack(handler, AUTO_HANDLER, 0, 0, publicNo);

                    } else if (type.equals("1")) {

                        CachePublicNoDao mCacheDao = new CachePublicNoDao(ctx);
                        mCacheDao.startWritableDatabase(false);

                        // When a cached row was passed in it is updated; otherwise a new row for
                        // phone is inserted. Either way the posted object is the row holding the
                        // new JSON.
                        CachePublicNo cbean =publicNo;
                        if(cbean != null){
                            //更新
                            cbean.setAutoJson(json,null);
                            cbean.setUpdateTime();
                            mCacheDao.update(cbean);
                        }else{
                            //添加
                            cbean = new CachePublicNo();
                            cbean.setPhone(phone);
                            cbean.setAutoJson(json,null);
                            mCacheDao.insert(cbean);
                        }

                        mCacheDao.closeDatabase();

                        handlerBack(handler, AUTO_HANDLER, 1, 0, cbean);

                    } else {
                        //清空本地cache缓存
                        try{
                            CachePublicNoDao mCacheDao = new CachePublicNoDao(ctx);
                            mCacheDao.startWritableDatabase(false);
                            mCacheDao.delete(" phone=?", new String[]{phone});
                            mCacheDao.closeDatabase();
                        }catch (Exception e){

                        }

                        handlerBack(handler, AUTO_HANDLER, 2, 0, s.getString("m"));
                    }

                    // Only fresh content (s is "1") is also saved as a chat message: the raw JSON
                    // goes in frame_img and the "cover" field in filePath.
                    if (type.equals("1")) {
                        bean.setSendStatus(1);
                        bean.setFrame_img(json);

                        // 保存的图文消息的封面
                        bean.setFilePath(s.getString("cover"));

                        //判断是否已经保存过了
                        SdkMessageDao sdkMessageDao = new SdkMessageDao(ctx);
                        sdkMessageDao.startReadableDatabase();
                        List<SdkMessage> list = sdkMessageDao.queryList("phone=? and filePath=? and user_id=?", new String[]{bean.getPhone(),bean.getFilePath(),bean.getUser_id()});
                        sdkMessageDao.closeDatabase();

                        // Saved only when no message with the same phone, cover and own phone
                        // exists. Example: a second fetch returning the same cover finds one row
                        // and saves nothing, so repeated fetches add no duplicates.
                        if(list ==null || list.size()<=0){
                            JWrapper.getInstance(ctx).saveMessage(0L, bean);// 保存图文消息到本地数据库
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSON error, including a missing "s" or "m" field, posts code 102 with a
                    // text.
                    handlerBack(handler, AUTO_HANDLER, 102, 0, "数据解析失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // HTTP failures post code 102 as well, so parse and network errors share one code
                // and differ only in the text.
                handlerBack(handler, AUTO_HANDLER, 102, 0, "网络连接失败");
            }
        });

        // True means only that the request was queued, not that it succeeded.
        flag = true;

        return flag;
    }

    /**
     * 调用公众号菜单接口
     *
     * @param ctxt
     * @param phone
     */
    private boolean getMenu(final Context ctxt, final Handler handler, final String phone, final CachePublicNo publicNo) {
        Log.v(getClass().getName(), "公众号---02：15--------执行了------phone-----" + phone);
        AsyncHttpClient client = new AsyncHttpClient();
        String chatpaksid = SdkSharedPreferenceGetData.getMySessionId(ctxt);

        if (chatpaksid != null) {
            client.addHeader("Cookie", "PHPSESSID=" + chatpaksid);
        }

        RequestParams params = new RequestParams();

        try {
            // Same request shape as the picture-text call, using the menu path and the cached menu
            // MD5; no network check is made first.
            params.put("url", "hxapi/menumsg/" + phone + "/1");
            if (publicNo != null) {
                params.put("md5", publicNo.getMenuMd5());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = AppServiceUrl_SDK.GONGZHONGHAOMENU + "?msisdn=" + phone;
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String json = new String(responseBody);
                    Log.v(getClass().getName(), "公众号列表菜单Json:" + json+",上次的菜单MD5："+(publicNo ==null? "null":publicNo.getMenuMd5()));

                    JSONObject s = new JSONObject(json);
                    String type = s.getString("s");

                    // "3" posts code 0 with the cached row. "1" caches s.toString(), the JSON
                    // re-serialized by JSONObject rather than the raw body, and posts code 1. Any
                    // other value posts code 101 with the field "m" and leaves the cache
                    // unchanged.
                    if (type.equals("3")) {
                        handlerBack(handler, MENU_HANDLER, 0, 0, publicNo);

                    } else if (type.equals("1")) {

                        CachePublicNoDao mCacheDao = new CachePublicNoDao(ctxt);
                        mCacheDao.startWritableDatabase(false);

                        CachePublicNo cbean = publicNo;
                        if (cbean != null) {
                            //更新
                            cbean.setMenuJson(s.toString(), null);
                            cbean.setUpdateTime();
                            mCacheDao.update(cbean);
                        } else {
                            //添加
                            cbean = new CachePublicNo();
                            cbean.setPhone(phone);
                            cbean.setMenuJson(s.toString(), null);
                            mCacheDao.insert(cbean);
                        }
                        mCacheDao.closeDatabase();

                        handlerBack(handler, MENU_HANDLER, 1, 0, cbean);

                    } else {

                        handlerBack(handler, MENU_HANDLER, 101, 0, s.getString("m"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON error, such as a missing "s" or "m", posts code 102 with the menu
                    // parse text.
                    handlerBack(handler, MENU_HANDLER, 102, 0, "菜单数据解析失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // HTTP failures post code 102 as well, with a different text.
                handlerBack(handler, MENU_HANDLER, 102, 0, "公众号菜单请求失败");
            }
        });
        return false;
    }

    /**
     * Posts one Message with what = type, arg1 = code, arg2 = msgType and obj; it does nothing
     * when handler is null. obtainMessage sets the handler as target, so sendToTarget delivers on
     * that handler's thread. Example: handlerBack(h, 122, 1, 0, bean) gives what 122 and arg1 1.
     * Every caller here passes msgType 0.
     */
    public static void handlerBack(Handler handler, int type, int code, int msgType, Object obj) {
        if(handler != null){
            Message msg = handler.obtainMessage(type);
            msg.obj = obj;
            msg.arg1 = code;
            msg.arg2 = msgType;
            msg.sendToTarget();
        }
    }
}
