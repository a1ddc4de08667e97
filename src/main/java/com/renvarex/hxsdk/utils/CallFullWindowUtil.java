/*
 * Shows a full-screen overlay window during a phone call and fills it with the caller's avatar,
 * name and image-text content. showPopupWindow stores the talker's phone, uid and utype in this
 * shared singleton. It has assertUi build a PhoneWindowView with layout params, adds the view to
 * the WindowManager, then starts the avatar request and, unless U.isShow filters the call, the
 * content request. Each HTTP callback checks phoneWindowView, because hidePopupWindow may have
 * removed and nulled it before the response arrives. A local broadcast receiver is registered the
 * first time a view is built; it routes message and location events to OnMessageNotice.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.huxin.jni.JBroadcastReceiver;
import com.renvarex.hxsdk.activity.SdkBaseActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.CachePublicNo;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.AppServiceUrl;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.dbhelper.CachePublicNoDao;
import com.renvarex.hxsdk.extern.SdkManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.views.call.PhoneWindowView;
import com.renvarex.hxsdk.views.tuwen.TuWenItem;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CallFullWindowUtil {

    private final String TAG = CallFullWindowUtil.class.getSimpleName();

    /**
     * Single shared instance; getInstance creates it on first use, and every caller then sees the
     * same talker fields and view.
     */
    private static CallFullWindowUtil mInstance;

    WindowManager mWindowManager;
    /**
     * Rebuilt together with the view in assertUi; showPopupWindow resets x and y to 0 before each
     * addView.
     */
    WindowManager.LayoutParams mLayoutParams;

    private PhoneWindowView phoneWindowView = null;

    /**
     * Created and registered only once, the first time assertUi has to build a view, and kept
     * across later shows and hides.
     */
    private JBroadcastReceiver mMessageBroadcastReceiver;

    private Context mContext;
    /**
     * Talker identity copied in by showPopupWindow; mTalkUtype can later be replaced by call-push
     * callbacks whose phone matches mTalkPhone.
     */
    private String mTalkPhone;
    private int mTalkUtype;
    private int mTalkUid;
    CachePublicNoDao mCacheDao;

    /**
     * Cleared on every show and filled only by parseJsonToUI.
     */
    private TuWenItem mImageTextInfo;

    private int mShowState;
    private int mSendMode = 1;


    public CallFullWindowUtil() {

    }

    /**
     * Lazy creation with no locking, so the first call decides which object all later callers
     * share.
     */
    public static CallFullWindowUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CallFullWindowUtil();
        }
        return mInstance;
    }

    public boolean isShown() {
        return mIsShown;
    }

    /**
     * Set to true near the start of showPopupWindow, before the view exists, and set back to false
     * only in hidePopupWindow after the view is removed.
     */
    public boolean mIsShown = false;

    /**
     * Returns true at once if a view is still held, reusing it and the old layout params.
     * Otherwise it registers the receiver if needed, builds a new view from the current talker
     * fields and sizes the params to the screen. showPopupWindow must set mContext and the talker
     * fields first, because the registration and the constructor read them.
     */
    private boolean assertUi(final Context context) {

        if (null != phoneWindowView) {

            LogUtils.e(TAG, "view already create.");
            return true;
        }

        if (mMessageBroadcastReceiver == null) {
            //注册消息广播
            mMessageBroadcastReceiver = new JBroadcastReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.recvMessage");
            filter.addAction("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.sendMessage");
            filter.addAction("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.onSendResult");
            filter.addAction("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.callMessage");


            mMessageBroadcastReceiver.setMessageNotice(OnMessageNotice);

            // Registration goes through mContext rather than the parameter; showPopupWindow
            // assigns both from the same argument just before calling here.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(
                    mMessageBroadcastReceiver, filter);

        }

        Log.i(TAG, "开始创建UI....");

        phoneWindowView = new PhoneWindowView(context, mTalkPhone, mTalkUtype, mTalkUid);

        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();

        // The window type depends on the SDK level: TYPE_TOAST above API 18, and TYPE_PHONE on API
        // 18 and below.
        if (Build.VERSION.SDK_INT > 18) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // NOT_TOUCH_MODAL passes touches outside the window to the windows behind it.
        // NOT_FOCUSABLE keeps key focus away from the overlay.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.gravity = Gravity.CENTER;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        // The window takes the full display size in pixels, measured when the params are built.
        mLayoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        mLayoutParams.height = context.getResources().getDisplayMetrics().heightPixels;

        Log.i(TAG, "UI加载完成！刷新数据。。。");
        return phoneWindowView != null;
    }

    /**
     * Ignores a second call while a window is shown, so a new caller's details cannot replace the
     * current one until hidePopupWindow runs.
     */
    public void showPopupWindow(final Context context, String phone, int uid, int utype) {


        if (mIsShown) {
            LogUtils.e(TAG, "return cause already shown");
            return;
        }

        LogUtils.e(TAG, "showPopupWindow");
        if (context == null) {
            LogUtils.e(TAG, "context==null");
            return;
        }

        mIsShown = true;

        // Drops image-text data left over from the previous call before the new talker fields are
        // stored.
        mImageTextInfo = null;
        mTalkPhone = phone;
        mTalkUtype = utype;
        mTalkUid = uid;
        mContext = context;

        if (!assertUi(context)) {
            Log.e(TAG, "error assert UI");
            return;
        }

        // The initial layout depends on the call status held in CallInfo at show time.
        phoneWindowView.setLayoutContent(CallInfo.status);
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;

        // This has to follow assertUi, which supplies both mWindowManager and mLayoutParams.
        mWindowManager.addView(phoneWindowView, mLayoutParams);

        Log.i(TAG, "add view");

        // The avatar is requested for every call, even when the content request below is skipped.
        loadHeader(phoneWindowView.getHeadIv(), phone);



        LogUtils.i("-----------", "=======过滤 秀不秀===========");
        // When U.isShow returns true, no content request is made and the view keeps only the
        // layout set above.
        boolean isfilter = U.isShow(mContext, mTalkUtype, mTalkPhone);

        if (!isfilter) {
            loadData(phone, context);
        }

        String activityName = U.getTopActivityName(mContext);
        CallInfo.setFloatActivity(activityName);

    }

    /**
     * Acts only when both the flag and the view are set. Clearing phoneWindowView makes the next
     * assertUi build a fresh view instead of reusing the removed one.
     */
    public void hidePopupWindow() {

        Log.i(TAG, "hide " + mIsShown + ", " + phoneWindowView);

        if (mIsShown && null != phoneWindowView) {

            Log.i(TAG, "hidePopupWindow");

            mWindowManager.removeView(phoneWindowView);

            phoneWindowView = null;

            mIsShown = false;
        }
    }

    /**
     * 电话已通
     */
    public void setCalling() {
        // Must only be called while the window is shown, since phoneWindowView is used directly
        // and is null after hidePopupWindow.
        LogUtils.e("mm", "setCalling+++++++++++++++++++++1");
        phoneWindowView.setCalling();
    }

    /**
     * Sends a PUT to the content endpoint with the phone number as msisdn. The session cookie is
     * added only when a session id is stored. A response with s equal to 1 fills the title, cover
     * and name. Any other s value, or a network failure, falls back to setDefaultUI. A
     * JSONException, such as a missing s key, is only printed and leaves the view unchanged.
     */
    private void loadData(final String phone, final Context context) {

        AsyncHttpClient client = new AsyncHttpClient();
        String sid = SdkSharedPreferenceGetData.getMySessionId(mContext);
        if (sid != null)
            client.addHeader("Cookie", "PHPSESSID=" + sid);

        RequestParams params = new RequestParams();
        params.put("url", "hxapi/callmsg/" + phone + "/1");
        params.put("phone", phone);

        client.put(AppServiceUrl.GONGZHONGHAOMSGURLNEW + "?msisdn=" + phone, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {


                // The body is decoded with the platform's default charset.
                String content = new String(bytes);

                LogUtils.e(TAG, "content = " + content);

                try {
                    JSONObject obj = new JSONObject(content);
                    int status = obj.getInt("s");
                    if (status == 1) {

                        final String title = obj.optString("title");
                        String cover = obj.optString("cover");
                        LogUtils.e("cover", cover);
                        final String detailurl = obj.optString("detailurl");
                        String hxname = obj.optString("hxname");

                        if (phoneWindowView != null) {
                            phoneWindowView.setText(title);
                            // An empty hxname falls back to the number; for example,
                            // {"s":1,"title":"A","hxname":""} shows "A" as the text and the raw
                            // phone as the name.
                            phoneWindowView.setPhoneTv(TextUtils.isEmpty(hxname) ? phone : hxname);
                            // Tapping the cover opens a web view with the returned title and
                            // detailurl.
                            phoneWindowView.setIMG(cover, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (detailurl != null) {
                                    }
                                    U.startWebViewActivity(context, title, detailurl, true);
                                }
                            });

                        }
                    } else {

                        setDefaultUI(phone);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                setDefaultUI(phone);
            }
        });
    }

    /**
     * Clears the text and image, then shows the avatar URL built with file id 0 and the bare phone
     * number.
     */
    private void setDefaultUI(String phone) {
        if (phoneWindowView != null) {

            phoneWindowView.setText("");
            phoneWindowView.setIMG("", null);

            phoneWindowView.setHeadIv(FileConfig.getImageHeaderUrl(phone, 0));
            phoneWindowView.setPhoneTv(phone);
        }
    }

    private void refreshControl(final Context context, String phone, int uid, int utype) {

        Log.i(TAG, "refreshControl view");
        showTuWenMsg(uid, phone);
    }

    private PublicNoHandler mPublicNoHandler;

    /**
     * When the call is not incoming, it asks CallPublicNo for the auto content, passing the call
     * direction and state; the answer arrives later on PublicNoHandler.
     */
    private void showTuWenMsg(final int uid, final String phone) {

        // direction 1: incoming call
        if (CallInfo.getDirection() == 1) {

            Log.v(TAG, "来电不显示展示区");

        } else {

            Log.v(TAG, "查询展示区");

            // One handler is reused across queries once it exists.
            mPublicNoHandler = (mPublicNoHandler == null) ? new PublicNoHandler() : mPublicNoHandler;
            CallPublicNo.getInstance().getAuto(mContext, uid, phone, CallInfo.getDirection(), CallInfo.getState(),
                    mPublicNoHandler);

        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first calls
     * showTuWenMsg, so results are applied on that thread. Only what 122 is handled. An arg1 of 0
     * means nothing changed, 1 carries a CachePublicNo in obj, and any other value is logged.
     */
    private class PublicNoHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 122: {

                    int result = msg.arg1;
                    switch (result) {
                        case 0: //没有数据更新

                            break;

                        case 1:

                            if (null == msg.obj) {
                                Log.e("AUTO", "" + msg.obj);
                                return;
                            }

                            CachePublicNo publicNo = (CachePublicNo) msg.obj;
                            // Any exception from parsing or from a view that is already gone is
                            // printed and does not reach the Looper.
                            try {
                                parseJsonToUI(publicNo.getAutoJson());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        default:
                            Log.e("AUTO", "查询 错误关闭show," + msg.obj);
                            break;
                    }

                    break;
                }
            }
        }
    }

    /**
     * Gson returns null for a null or empty string, and then the view is left as it is. Otherwise
     * phoneWindowView must exist, because it is used without a check.
     */
    public void parseJsonToUI(String infoJson) {
        mImageTextInfo = GsonUtils.getGson().fromJson(infoJson, TuWenItem.class);

        if (mImageTextInfo != null) {

            phoneWindowView.setIMG(mImageTextInfo.getCover(), null);
            phoneWindowView.setText(mImageTextInfo.getTitle());
        }
    }


    /**
     * Without a stored session id it shows the default avatar at once. Otherwise it posts phone_no
     * to the contact lookup and converts unicode escapes in the reply before parsing it. If s is
     * "1", it reads d.pt_fid into the avatar URL, so {"s":1,"d":{"pt_fid":7}} loads
     * getImageHeaderUrl(phone, 7). getString turns a numeric s into text, so 1 and "1" both match.
     */
    public void loadHeader(final ImageView imageView, final String phone) {
        //加载 头像..
        String sid = SdkSharedPreferenceGetData.getMySessionId(mContext);

        if (sid == null) {
            loadDefaultHeader(phone, imageView);
        } else {

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Cookie", "PHPSESSID=" + sid);

            final RequestParams params = new RequestParams();
            params.add("phone_no", phone);
            client.post(AppServiceUrl.phoneContactSelUser, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {

                        String content = new String(responseBody);

                        JSONObject jsonObject = new JSONObject(CharacterConvertUtil.unicodeToUtf8(content));
                        if (jsonObject.getString("s").equals("1")) {

                            JSONObject headerObj = jsonObject.getJSONObject("d");
                            int pt_fid = headerObj.getInt("pt_fid");

                            final String imageUrl = FileConfig.getImageHeaderUrl(phone, pt_fid);

                            int headSize = DisplayUtil.dip2px(mContext, 50);

                            // The image is center-cropped to a 50dp square and masked, with the
                            // bundled asset image as the third argument.
                            PicassoUtils.loadImage(imageUrl, mContext, "huhu_pop_1_1.png")
                                    .centerCrop().resize(headSize, headSize)
                                    .transform(new MaskTransform(mContext, imageUrl, headSize)).into(imageView);


                        } else {
                            loadDefaultHeader(phone, imageView);
                        }
                    } catch (Exception e) {
                        // Missing keys, bad JSON or conversion errors all end in the default
                        // avatar rather than leaving the image empty.
                        loadDefaultHeader(phone, imageView);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    loadDefaultHeader(phone, imageView);
                }
            });
        }
    }

    /**
     * 加载默认头像
     *
     * @param phone
     */
    private void loadDefaultHeader(String phone, ImageView imageView) {
        // File id 0 gives the same default avatar URL that setDefaultUI uses.
        final String imageUrl = FileConfig.getImageHeaderUrl(phone, 0);

        int headSize = DisplayUtil.dip2px(mContext, 50);

        PicassoUtils.loadImage(imageUrl, mContext, "huhu_pop_1_1.png")
                .centerCrop().resize(headSize, headSize)
                .transform(new MaskTransform(mContext, imageUrl, headSize)).into(imageView);

    }


    /**
     * When the SDK reports no login, it calls unLogin with false and returns false; otherwise it
     * returns true.
     */
    private boolean checkIsLogin() {
        if (!SdkManager.getInstance().isLogined(mContext)) {
            SdkBaseActivity.unLogin(mContext, false);
            return false;
        }

        return true;
    }



    /**
     * Receives events from the local broadcast receiver. A received message from the current
     * talker adds to the unread count while the view exists. Call pushes update the talker's utype
     * during a call. Location begin events are forwarded to CallWindowUtil when the sender is
     * CallInfo's current talker.
     */
    private JBroadcastReceiver.IOnMessageNotice OnMessageNotice = new JBroadcastReceiver.IOnMessageNotice() {

        @Override
        public void onRecved(SdkMessage msg) {
            LogUtils.e("onRecved", "++++++++++++++++++++++onRecved");
            if (msg.getPhone().equals(mTalkPhone) && phoneWindowView != null) {
                phoneWindowView.setUnReadCount();
            }
        }

        public void onSended(int protocol, int localId, int errno, int status,
                             int messageType, long time) {
            if (CallInfo.isCalling()) {
                if (!CallInfo.isCalling()) {
                    return;
                }
            }
        }

        @Override
        public void onSendIng(SdkMessage sdkMsg) {

            if (CallInfo.isCalling()) {
                if (!CallInfo.isCalling()) {
                    return;
                }
            }
        }

        @Override
        public void onRecvCallPush(int uid, String phone, int utype,
                                   int ushow, int io, int state) {

            if (CallInfo.isCalling()) {
                // phone + "" turns a null phone into the text "null", but mTalkPhone must already
                // be set by showPopupWindow, or this call throws.
                if (mTalkPhone.equals(phone + "")) {
                    mTalkUtype = utype;
                }
            }
        }

        @Override
        public void onRecvBeginLocation(SdkMessage msg) {

            if (CallInfo.isCalling()) {
                if (CallInfo.getTalker().equals(msg.getPhone())) {
                    CallWindowUtil.getInstance().onRecvBeginLocation();
                }
            }
        }

        @Override
        public void onSendBeginLocation(SdkMessage msg) {

            if (CallInfo.isCalling()) {
                if (CallInfo.getTalker().equals(msg.getPhone())) {
                    CallWindowUtil.getInstance().onSendBeginLocation();
                }
            }
        }

        @Override
        public void onSendAnswerLocation(SdkMessage msg, boolean acceptOrReject, long msgId, String toPhone) {

            boolean bCallIng = CallInfo.isCalling();
            if (bCallIng) {

                String sdkLogin = CallInfo.getTalker();
                boolean b = sdkLogin.equals(toPhone);
                if (b) {


                }


            }
        }

        @Override
        public void onRecvAnswerLocation(SdkMessage msg, boolean acceptOrReject, long msgId, String toPhone) {

            boolean bCallIng = CallInfo.isCalling();
            if (bCallIng) {


            }
        }

        @Override
        public void onSendEndLocation(SdkMessage msg, long msgId) {
            boolean bCallIng = CallInfo.isCalling();
            if (bCallIng) {


            }
        }

        @Override
        public void onRecvEndLocation(SdkMessage msg, long msgId) {

            boolean bCallIng = CallInfo.isCalling();
            if (bCallIng) {


            }
        }

    };

    /**
     * Latest status text for message sending and location sharing; each on* method below
     * overwrites it.
     */
    private String mResultText = "";

    /**
     * Only while a call is active, it sets the text to the message type name from M plus an
     * in-progress suffix.
     */
    public void onMessageSending(int messageType) {
        if (CallInfo.isCalling()) {
            mResultText = M.getMessageType(messageType, true) + "中...";
        }
    }


    public void onMessageSended(int result, int messageType) {

        if (CallInfo.isCalling()) {
            // A result of 1 adds the success suffix, and every other value adds the failure
            // suffix.
            mResultText = M.getMessageType(messageType, true) + ((result == 1) ? "成功" : "失败");
        }

    }

    public void onRecvBeginLocation() {
        mResultText = "收到位置共享请求";
    }

    public void onSendBeginLocation() {
        mResultText = "请求位置共享";
    }

    public void onSendAnswerLocation(boolean acceptOrReject) {
        mResultText = acceptOrReject ? "位置共享中..." : "拒绝了位置共享请求";
    }

    public void onRecvAnswerLocation(boolean acceptOrReject) {
        mResultText = acceptOrReject ? "同意吧位置共享请求" : "拒绝了位置共享请求";
    }

    public void onSendEndLocation(long msgId) {
        // An end event changes the text only when its id matches the share held by ActualLocation,
        // so ending some other share leaves the text unchanged.
        if (msgId == ActualLocation.getMsgId()) {
            mResultText = "位置共享结束";
        }
    }

    public void onRecvEndLocation(long msgId) {
        if (msgId == ActualLocation.getMsgId()) {
            mResultText = "位置共享结束";
        }
    }

    /**
     * Same utype update as onRecvCallPush, but without the in-call check; mTalkPhone must be
     * non-null.
     */
    public void onCallPush(int uid, String phone, int utype, int ushow) {
        if (mTalkPhone.equals(phone + "")) {
            mTalkUtype = utype;
        }
    }

}
