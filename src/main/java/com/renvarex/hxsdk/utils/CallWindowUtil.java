/*
 * Shows a draggable floating call panel over other apps for the current call partner, and routes
 * taps on it into SDK screens. showPopupWindow records the talker, has assertUi build the view and
 * its window parameters (registering a local broadcast receiver on first build), then adds the
 * view at the position saved in shared preferences. hidePopupWindow detaches it and keeps the view
 * object only while a call is in progress, which is what lets reShowPopupWindow reattach it with
 * its content. Content arrives through the CallWindowBaseUtil callbacks (onLoadShow, onLoadCoupon,
 * onLoadHeader), which act only while the panel is shown for the same phone, and through broadcast
 * notifications that update the unread count and mResultText. All state lives in fields of the
 * single instance returned by getInstance.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.huxin.jni.JBroadcastReceiver;
import com.renvarex.hxsdk.activity.CallMenuActivity;
import com.renvarex.hxsdk.activity.CallShowClickCouponsDetailActivity;
import com.renvarex.hxsdk.activity.ChatActivity;
import com.renvarex.hxsdk.activity.SdkBaseActivity;
import com.renvarex.hxsdk.activity.SdkChatBaseActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.CachePublicNo;
import com.renvarex.hxsdk.bean.NotDisturb;
import com.renvarex.hxsdk.bean.SdkCallShowCoupons;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.dbhelper.CachePublicNoDao;
import com.renvarex.hxsdk.extern.SdkManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.views.CallWindowView;
import com.renvarex.hxsdk.views.tuwen.TuWenItem;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance: each field below describes the one panel and the one talker currently
 * handled, so every show, hide and callback reads and writes the same state.
 */
public class CallWindowUtil extends CallWindowBaseUtil {

    private final String TAG = "CallWindowUtil";

    /**
     * Identity of the call partner; showPopupWindow replaces all three only when the phone number
     * changes, so a repeated show for the same phone keeps the earlier uid and utype.
     */
    private int mTalkUid;
    private int mTalkUtype;
    private String mTalkPhone;
    /**
     * Set to true before the view is added in showPopupWindow or reShowPopupWindow, and set to
     * false by hidePopupWindow; the onLoad callbacks ignore data while it is false.
     */
    public boolean mIsShown;

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static CallWindowUtil mInstance = null;
    /**
     * Null means the next show must build a fresh view through assertUi; hidePopupWindow keeps it
     * during a call so reShowPopupWindow can attach the same object again.
     */
    private CallWindowView callWindowView = null;

    private int mShowState;
    private Context mContext = null;
    //选择的逻辑方向。1--在活动页面中调用；2--在打开链接界面两面中调用
    private int mSendMode = 1;
    /**
     * Last show content parsed by parseJsonToUI; cleared when the talker changes, and reused by
     * reShowPopupWindow to bind the image click again after a reattach.
     */
    private TuWenItem mImageTextInfo;

    public WindowManager.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    /**
     * Built in assertUi and reused for every addView; the drag listener changes x and y in place,
     * so the object always carries the latest position.
     */
    WindowManager.LayoutParams mLayoutParams;
    WindowManager mWindowManager;


    public static CallWindowUtil getInstance() {
        if (mInstance == null)
            mInstance = new CallWindowUtil();
        return mInstance;
    }

    public boolean isShown() {
        return mIsShown;
    }

    /**
     * Created and registered with LocalBroadcastManager only once; it stays registered for later
     * views, including views built after a talker change.
     */
    private JBroadcastReceiver mMessageBroadcastReceiver;

    // 可以拖动窗口
    View.OnTouchListener ontouch = new View.OnTouchListener() {

        // Time of ACTION_DOWN, used on ACTION_UP to tell a short tap from a drag.
        long lastTime;

        // Window position at ACTION_DOWN; each move sets the new position from this base rather
        // than adding up small steps.
        int paramX, paramY;
        // Raw finger position at ACTION_DOWN, the origin for dx and dy and for the tap test.
        int firstX, firstY;
        // Last raw position handled, compared with each MOVE event so that events with unchanged
        // coordinates are skipped.
        int lastX, lastY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    firstX = (int) event.getRawX();
                    firstY = (int) event.getRawY();

                    lastX = firstX;
                    lastY = firstY;

                    paramX = mLayoutParams.x;
                    paramY = mLayoutParams.y;

                    lastTime = System.currentTimeMillis();

                    break;
                case MotionEvent.ACTION_MOVE:

                    // A MOVE whose raw coordinates equal the last ones handled is dropped, which
                    // avoids a needless updateViewLayout call.
                    if (lastX == (int) event.getRawX() && lastY == (int) event.getRawY()) {
                        break;
                    }

                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();

                    // The offset is measured from the down point, so the window goes to paramX +
                    // dx. Example: a down at raw x 300 with the window at x 0, then a finger at x
                    // 420, gives dx 120 and window x 120.
                    int dx = (int) event.getRawX() - firstX;
                    int dy = (int) event.getRawY() - firstY;

                    // The edge stop applies only once the horizontal drag exceeds a third of the
                    // view width. Example: with a screen 1080 wide and lastX 1040, 1080 - 1040 =
                    // 40 < 50, so the break leaves the window where the previous move put it.
                    if (Math.abs(dx) > view.getWidth() / 3) {
                        // 判断触屏到哪边，不一样的范围时有变化
                        int screenWidth = DisplayUtil.getScreenWidth(mContext);
                        // 触屏距屏幕边缘不足50像素时不再移动
                        if ((screenWidth - lastX < 50) || (lastX < 50)) {
                            break;
                        }
                    }

                    // Because the window is full width with TOP gravity, x and y are offsets from
                    // the top-centre anchor that the gravity sets.
                    mLayoutParams.x = paramX + dx;
                    mLayoutParams.y = paramY + dy;

                    // 更新浮动窗口位置参数
                    mWindowManager.updateViewLayout(view, mLayoutParams);

                    break;
                case MotionEvent.ACTION_UP:

                    // Counted as a tap when the finger moved at most 20px in each direction and
                    // was released within 200ms. Only non-taps persist the new position.
                    if (Math.abs(event.getRawX() - firstX) <= 20 && Math.abs(event.getRawY() - firstY) <= 20 &&
                            (System.currentTimeMillis() - lastTime < 200)) {

                        int[] location = new int[2];
                        callWindowView.getFrame_img().getLocationOnScreen(location);
                        int buttonY = location[1];
                        if (firstY > buttonY) {
                            callWindowView.getFrame_img().getHeight();
                        }

                    } else {
                        // 保存浮动窗口位置
                        SdkSharedPreferenceSetData.setHooXinCallMenuPosition(mContext, new Point(mLayoutParams.x, mLayoutParams.y));
                        break;
                    }
            }
            // Returning true claims the gesture, so the following MOVE and UP events keep coming
            // to this listener.
            return true;
        }
    };

    /**
     * Builds the view, its listeners and the window parameters only when no view exists; otherwise
     * it returns true at once and keeps the first build. It requires mContext to be set already,
     * because the receiver registration and the click handlers use it; showPopupWindow sets
     * mContext first.
     */
    private boolean assertUi(Context context) {
        if (callWindowView != null) {
            Log.v(TAG, "view already create.");
            return true;
        }

        if (mMessageBroadcastReceiver == null) {

            mMessageBroadcastReceiver = new JBroadcastReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.recvMessage");
            filter.addAction("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.sendMessage");
            filter.addAction("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.onSendResult");
            filter.addAction("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.callMessage");

            // The callback is attached before registration, so the receiver already has its
            // handler when the first broadcast arrives.
            mMessageBroadcastReceiver.setMessageNotice(OnMessageNotice);
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageBroadcastReceiver, filter);
        }

        Log.i(TAG, "开始创建UI....");

        // The view is bound to the current mTalkPhone, so showPopupWindow updates the talker
        // before it calls this method.
        callWindowView = new CallWindowView(context, mTalkPhone);

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        //设置window type
        if (Build.VERSION.SDK_INT > 18) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath, and FLAG_NOT_TOUCH_MODAL
        // lets touches outside the panel pass through to the windows behind it.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        //设置显示的模式
        mLayoutParams.gravity = Gravity.TOP;

        //设置像素格式
        mLayoutParams.format = PixelFormat.RGBA_8888;

        // Restores the last drag position saved on ACTION_UP; showPopupWindow reads it again on
        // every show because this block runs only on first build.
        Point point = SdkSharedPreferenceGetData.getHooXinCallMenuPosition(context);
        mLayoutParams.x = point.x;//设置x轴坐标
        mLayoutParams.y = point.y;//设置y轴坐标
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full screen width and a fixed height of 311 dp, converted to pixels for the current
        // density.
        mLayoutParams.height = DisplayUtil.dip2px(context, 311);
        //设置监听
        callWindowView.setOnTouchListener(ontouch);

        // The location, pic, card and tuijian items all open SdkHuxinActivity hosting
        // CallMenuActivity with the talker, utype and mSendMode, and differ only in the action
        // extra (110, 112, 111 and 113). NEW_TASK is needed because mContext may not be an
        // activity, and CLEAR_TASK resets the target task. Nothing happens unless checkIsLogin
        // passes.
        callWindowView.getLocation_item().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsLogin()) {
                    Intent i = new Intent(mContext, SdkHuxinActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("hisPhone", mTalkPhone);
                    i.putExtra("mtype", mTalkUtype);
                    i.putExtra("sendMode", mSendMode);
                    i.putExtra("action", 110);
                    i.putExtra("extra.className", CallMenuActivity.class.getName());
                    Log.e(TAG, "context:" + mContext.toString());
                    mContext.startActivity(i);
                }
            }
        });
        callWindowView.getPic_item().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsLogin()) {
                    Intent i = new Intent(mContext, SdkHuxinActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    i.putExtra("hisPhone", mTalkPhone);
                    i.putExtra("mtype", mTalkUtype);
                    i.putExtra("sendMode", mSendMode);
                    i.putExtra("action", 112);
                    i.putExtra("extra.className", CallMenuActivity.class.getName());
                    mContext.startActivity(i);
                }
            }
        });
        callWindowView.getCard_item().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsLogin()) {
                    Intent i = new Intent(mContext, SdkHuxinActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("hisPhone", mTalkPhone);
                    i.putExtra("mtype", mTalkUtype);
                    i.putExtra("sendMode", mSendMode);
                    i.putExtra("action", 111);
                    i.putExtra("extra.className", CallMenuActivity.class.getName());
                    mContext.startActivity(i);
                }
            }
        });
        callWindowView.getTuijian_item().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsLogin()) {
                    Intent i = new Intent(mContext, SdkHuxinActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("hisPhone", mTalkPhone);
                    i.putExtra("mtype", mTalkUtype);
                    i.putExtra("sendMode", mSendMode);
                    i.putExtra("action", 113);
                    i.putExtra("extra.className", CallMenuActivity.class.getName());
                    mContext.startActivity(i);
                }
            }
        });
        // The head tap marks messages as read, opens ChatActivity inside SdkHuxinActivity with a
        // contact whose first two fields are both the phone number, and then hides the panel.
        // Because a call may be in progress, the view may be kept for a reshow.
        callWindowView.getHead_iv().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkIsLogin()) {
                    callWindowView.setRead();
                    Intent chatIntent = new Intent(context, SdkHuxinActivity.class);
                    chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    chatIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    SdkContacts sdkContacts = new SdkContacts(mTalkPhone, mTalkPhone, mTalkUtype);
                    chatIntent.putExtra("INTENT_CONTACT", sdkContacts);
                    chatIntent.putExtra("extra.className", ChatActivity.class.getName());
                    context.startActivity(chatIntent);
                    hidePopupWindow();
                }
            }
        });
        // Unlike the other items, the mianrao item needs no login check; it opens a spinner menu
        // anchored on the tapped view for the current talker.
        callWindowView.getMianRao_item().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callWindowView.showSpinnerMenu(v, mTalkPhone, mTalkUtype, mSendMode);
            }
        });

        Log.i(TAG, "UI加载完成！刷新数据。。。");

        // A view was assigned a few lines above, so this always returns true.
        return callWindowView != null;
    }

    /**
     * Entry point for showing the panel. Phone must not be null, since equals is called on it. The
     * steps are: ignore the call if already shown, try a cheap reattach for the same talker during
     * a call, record the context and talker, build the view if needed, restore the position, add
     * the view, and load content only for a new view.
     */
    public void showPopupWindow(Context context, String Phone, int uid, int utype) {

        // A second show while the view is attached returns here, so addView is never called twice
        // for the same view.
        if (mIsShown) {
            Log.i(TAG, "return cause already shown");
            return;
        }

        // For the same talker in an ongoing call, the kept view and its content are reattached. If
        // reShowPopupWindow refuses (for example because the view was dropped), execution falls
        // through to a full build.
        if (Phone.equals(mTalkPhone) && CallInfo.isCalling()) {
            if (CallInfo.getTalker().equals(Phone)) {
                if (reShowPopupWindow()) {
                    return;
                }
            }
        }

        if (context == null) {
            Log.e(TAG, "context==null");
            return;
        } else {
            mIsShown = true;
        }

        mContext = context;

        boolean bCreateNewView = false;
        // A different phone number clears the old content and the view, so the next steps build a
        // new view bound to the new number.
        if (!Phone.equals(mTalkPhone)) {
            mImageTextInfo = null;
            mTalkPhone = Phone;
            mTalkUtype = utype;
            mTalkUid = uid;
            callWindowView = null;
        }

        // Records whether this show built a new view, because only a new view needs its content
        // loaded.
        if (callWindowView == null) {
            bCreateNewView = true;
        }

        if (!assertUi(context)) {
            Log.e(TAG, "error assert UI");
            return;
        }

        /**** 先获取保存在本地的坐标，从本地读 重新赋值main中的坐标的参数 **/
        Point point = SdkSharedPreferenceGetData.getHooXinCallMenuPosition(mContext);
        mLayoutParams.x = point.x;
        mLayoutParams.y = point.y;

        // The same parameters object is passed on every add, so the view comes back at the saved
        // or last dragged position.
        mWindowManager.addView(callWindowView, mLayoutParams);

        Log.i(TAG, "add view");

        // onShow starts loading content for a fresh view only; a reused view keeps what it already
        // shows.
        if (bCreateNewView) {
            onShow(context, CallInfo.getDirection(), Phone, null);
        }


        // Records, through CallInfo, which activity was on top when the panel appeared.
        String activityName = U.getTopActivityName(mContext);
        CallInfo.setFloatActivity(activityName);
    }

    /**
     * Detaches the view only if it is attached. Outside a call it drops the view so the next show
     * rebuilds it; during a call it keeps the view for reShowPopupWindow. mIsShown is reset in
     * every case.
     */
    public void hidePopupWindow() {

        Log.i(TAG, "hide " + mIsShown + ", " + callWindowView);

        if (mIsShown && callWindowView != null) {
            Log.i(TAG, "hidePopupWindow");
            mWindowManager.removeView(callWindowView);
            if (!CallInfo.isCalling()) {
                Log.i(TAG, "hidePopupWindow:->把View置Null！");
                callWindowView = null;
            }
        }
        mIsShown = false;
    }

    /**
     * Reattaches the kept view only when assertUi has already run (the window manager and
     * parameters exist), the view is not attached, a call is active and a view was kept. Returns
     * false otherwise, and showPopupWindow then does a full build. The image click is bound again
     * from mImageTextInfo, matching parseJsonToUI.
     */
    public boolean reShowPopupWindow() {
        if (mWindowManager != null && !mIsShown && CallInfo.isCalling() && callWindowView != null && mLayoutParams != null) {
            mWindowManager.addView(callWindowView, mLayoutParams);
            if (mImageTextInfo != null) {
                callWindowView.setIMG(mImageTextInfo.getCover(), new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // Routing by call_url_type: "3" opens the coupon detail with msgid.
                        // Otherwise a web view opens when detailurl is non-null or the type is "1"
                        // or "2", after isCallShow is stored as false. A null type does nothing.
                        if (mImageTextInfo.getCall_url_type() != null) {
                            if (mImageTextInfo.getCall_url_type().equals("3")) {
                                Intent intent = new Intent(mContext, SdkHuxinActivity.class);
                                intent.putExtra("extra.className", CallShowClickCouponsDetailActivity.class.getName());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("msgid", "" + mImageTextInfo.getMsgid());
                                intent.putExtra("mTalkPhone", mTalkPhone);
                                mContext.startActivity(intent);

                            } else {

                                if (mImageTextInfo.getDetailurl() != null || mImageTextInfo.getCall_url_type().equals("1") || mImageTextInfo.getCall_url_type().equals("2")) {
                                    SharePrefUtil.saveBoolean(mContext, "isCallShow", false);
                                    U.startWebViewActivity(mContext, mImageTextInfo.getTitle(), mImageTextInfo.getDetailurl(), true);
                                }
                            }
                        }
                    }
                });
            }
            mIsShown = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Status text for the last message action; it changes only while a call is active.
     */
    private String mResultText = "";

    /**
     * The text is kept only during a call; at other times it is logged and dropped.
     */
    public void setResultText(String text) {
        Log.e("setResult", text + "," + mIsShown + "," + (callWindowView == null ? "null" : "mTvResult"));

        if (CallInfo.isCalling()) {
            mResultText = text;
        }
    }

    public void setCalling() {
    }

    /**
     * Binds the coupon image to a claim request that posts the code and the merchant phone with
     * the session cookie. The result field s selects the toast: 1 claimed, 2 already claimed, -2
     * none left. A value of "-200" triggers the logged-out handling. Request failures are ignored.
     * Needs a non-null coupon and view.
     */
    private void setOnClickCoupons(final SdkCallShowCoupons mCallShowCoupons) {
        LogUtils.e("Coupons", "SdkCallShowCoupons = " + mCallShowCoupons.toString());
        callWindowView.getIv().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("Coupons", "点击了卷");
                AsyncHttpClient client = new AsyncHttpClient();
                String sid = SdkSharedPreferenceGetData.getMySessionId(mContext);
                // The cookie is added only when a session id exists; the request is still sent
                // without it.
                if (sid != null) {
                    client.addHeader("Cookie", "PHPSESSID=" + sid);
                }
                RequestParams params = new RequestParams();
                params.put("url", "cpapi/cpget");
                params.put("pphone", mCallShowCoupons.getDetail().getPhone());
                params.put("code", mCallShowCoupons.getCode());
                params.put("get_path", 1);
                client.post(AppServiceUrl_SDK.GONGZHONGHAOMENU, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is decoded with the platform default charset before the escape
                        // conversion and JSON parsing.
                        String newStr = new String(responseBody);
                        newStr = CharacterConvertUtil.unicodeToUtf8(newStr);
                        try {
                            JSONObject json = new JSONObject(newStr);
                            LogUtils.e("Coupons", "领取卡卷的url = " + AppServiceUrl_SDK.GONGZHONGHAOMENU);
                            LogUtils.e("Coupons", "领取卡卷的json = " + json);
                            // getInt also accepts numeric strings, so an s of "-200" passes these
                            // checks without a match and reaches the optString comparison. A
                            // missing or non-numeric s throws, which ends in the catch before any
                            // toast is shown.
                            if (json.getInt("s") == 1) {
                                Toast.makeText(mContext, "领取成功", Toast.LENGTH_SHORT).show();
                            }
                            if (json.getInt("s") == 2) {
                                Toast.makeText(mContext, "已领取", Toast.LENGTH_SHORT).show();
                            }

                            if (json.getInt("s") == -2) {
                                Toast.makeText(mContext, "该商家的优惠券已领取完了！", Toast.LENGTH_SHORT).show();
                            }

                            if (json.optString("s").equals("-200")) {
                                // 未登录
                                SdkChatBaseActivity.unLogin(mContext, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });

            }
        });
    }


    /**
     * Handles message 122 on the thread whose looper it is bound to. arg1 of 1 shows the cached
     * content from the message object, and arg1 of 2 clears the image. Both change the view only
     * if one exists.
     */
    private class PublicNoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 122:
                    switch (msg.arg1) {
                        case 1:

                            // A null object is only logged; the cast then gives null and
                            // getAutoJson throws inside the try, so the catch clears the image.
                            if (msg.obj == null) {
                                Log.e("AUTO", "" + msg.obj);
                            }

                            if (callWindowView != null) {

                                CachePublicNo publicNo = (CachePublicNo) msg.obj;
                                try {

                                    parseJsonToUI(publicNo.getAutoJson());

                                } catch (Exception e) {

                                    callWindowView.setIMG(null, null);
                                }
                            }
                            break;

                        case 2:

                            if (callWindowView != null) {
                                callWindowView.setIMG(null, null);
                            }
                            break;
                    }
                    break;
            }
        }
    }

    private PublicNoHandler mPublicNoHandler = null;

    CachePublicNoDao mCacheDao;

    /**
     * Relays broadcast events. Location events go to the singleton only during a call. Send begin,
     * send answer and receive begin also require the event phone to match CallInfo's talker, while
     * receive answer and both end events check only that a call is in progress.
     */
    private JBroadcastReceiver.IOnMessageNotice OnMessageNotice = new JBroadcastReceiver.IOnMessageNotice() {

        @Override
        public void onSendBeginLocation(SdkMessage bean) {

            if (CallInfo.isCalling() && CallInfo.getTalker().equals(bean.getPhone())) {
                getInstance().onSendBeginLocation();
            }
        }

        @Override
        public void onSendAnswerLocation(SdkMessage bean, boolean acceptOrReject, long richmessageid, String phone) {

            if (CallInfo.isCalling() && CallInfo.getTalker().equals(phone)) {
                getInstance().onSendAnswerLocation(acceptOrReject);
            }
        }

        @Override
        public void onRecvAnswerLocation(SdkMessage bean, boolean acceptOrReject, long richmessageid, String phone) {

            if (CallInfo.isCalling()) {
                getInstance().onRecvAnswerLocation(acceptOrReject);
            }
        }

        @Override
        public void onSendEndLocation(SdkMessage bean, long richmessageid) {

            if (CallInfo.isCalling()) {
                getInstance().onSendEndLocation(richmessageid);
            }
        }

        @Override
        public void onRecvEndLocation(SdkMessage bean, long richmessageid) {

            if (CallInfo.isCalling()) {
                getInstance().onRecvEndLocation(richmessageid);
            }
        }

        @Override
        public void onRecvBeginLocation(SdkMessage bean) {

            if (CallInfo.isCalling() && CallInfo.getTalker().equals(bean.getPhone())) {
                getInstance().onRecvBeginLocation();
            }
        }

        @Override
        public void onRecved(SdkMessage bean) {
            LogUtils.e("mm", "phone = " + bean.getPhone());
            // The unread count is raised only for messages from the current talker and only while
            // a view exists.
            if (bean.getPhone().equals(mTalkPhone) && callWindowView != null) {
                callWindowView.setUnReadCount();
            }
        }

        // A messageId of exactly 1 selects the success suffix; any other value selects the failure
        // suffix.
        public void onSended(int protocolType, int localMessageId, int messageId, int type, int messageType, long richmessageid) {

            if (CallInfo.isCalling()) {
                if (CallInfo.isCalling()) {
                    mResultText = M.getMessageType(messageType, true) +
                            (1 == messageId ? "成功" : "失败");
                }
            }
        }

        @Override
        public void onSendIng(SdkMessage bean) {

            if (CallInfo.isCalling()) {
                if (CallInfo.isCalling()) {
                    // While a message is being sent, the status shows its type name with an
                    // in-progress suffix.
                    mResultText = M.getMessageType(bean.getMessageType(), true) + "中...";
                }
            }
        }

        @Override
        public void onRecvCallPush(int localUid, String fromPhone, int fromUtype, int taskId, int opcodeID, int payloadData) {
            if (CallInfo.isCalling()) {
                if (mTalkPhone.equals("" + fromPhone)) {
                }
            }
        }
    };


    /**
     * Parses the JSON with Gson into mImageTextInfo. A non-null result sets the cover image with a
     * routing click, the title text and a non-clickable frame image; a null result clears the
     * image and the text. Malformed JSON throws to the caller, and onLoadShow and PublicNoHandler
     * both catch that. Does nothing when no view exists.
     */
    public void parseJsonToUI(String infoJson) {

        if (callWindowView != null) {
            mImageTextInfo = GsonUtils.getGson().fromJson(infoJson, TuWenItem.class);

            if (mImageTextInfo != null) {
                callWindowView.setIMG(mImageTextInfo.getCover(), new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // The handler reads mImageTextInfo when it is clicked, not when it is
                        // bound, so a later parse changes where an existing click leads. The
                        // routing matches reShowPopupWindow.
                        if (mImageTextInfo.getCall_url_type() != null) {
                            if (mImageTextInfo.getCall_url_type().equals("3")) {
                                Intent intent = new Intent(mContext, SdkHuxinActivity.class);
                                intent.putExtra("extra.className", CallShowClickCouponsDetailActivity.class.getName());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("msgid", "" + mImageTextInfo.getMsgid());
                                intent.putExtra("mTalkPhone", mTalkPhone);
                                mContext.startActivity(intent);

                            } else {

                                if (mImageTextInfo.getDetailurl() != null || mImageTextInfo.getCall_url_type().equals("1") || mImageTextInfo.getCall_url_type().equals("2")) {
                                    SharePrefUtil.saveBoolean(mContext, "isCallShow", false);
                                    U.startWebViewActivity(mContext, mImageTextInfo.getTitle(), mImageTextInfo.getDetailurl(), true);
                                }
                            }
                        }
                    }
                });
                callWindowView.getDesc_tv().setText(mImageTextInfo.getTitle());
                callWindowView.getFrame_img().setClickable(false);
            } else {
                callWindowView.setIMG("", null);
                callWindowView.getDesc_tv().setText("");
            }
        }
    }

    /**
     * Posts the update to the view's UI thread, so callWindowView must be non-null at call time.
     * messageType 9 sets an image URL, 5 a map, and 4 parses not-disturb JSON; any other type
     * changes nothing.
     */
    public void receiveMsgToUI(final int messageType, final String bitmapUrl, final OnClickListener onClickListener) {

        callWindowView.post(new Runnable() {
            @Override
            public void run() {

                switch (messageType) {
                    case 9://图片
                        callWindowView.setIMG(bitmapUrl, null);
                        break;
                    case 5://地图
                        callWindowView.setMap(bitmapUrl, null);
                        break;
                    case 4://勿扰
                        NotDisturb xiu = GsonUtils.getGson().fromJson(bitmapUrl, NotDisturb.class);
                        // Builds the download URL from the parsed record. Example: fid 7 and phone
                        // p give FILE_URL + "download/user/show?fid=7&uphone=p".
                        String url = AppServiceUrl_SDK.FILE_URL + "download/user/show"
                                + "?fid=" + xiu.getFid()
                                + "&uphone=" + xiu.getPhone();
                        callWindowView.setIMG(url, null);
                        callWindowView.setNotDisturbContent(xiu.getContent());
                        break;
                }
            }
        });
    }


    /**
     * Looks up the contact's head image. With a session, it posts the phone and uses pt_fid from
     * the d object when s is "1". Any other s, a parse error, an HTTP failure or a missing session
     * falls back to loadDefaultHeader. The image is 50 dp square, center-cropped and masked, with
     * a bundled placeholder.
     */
    public void loadHeader(final ImageView imageView, final String phone) {

        AsyncHttpClient client = new AsyncHttpClient();
        String sid = SdkSharedPreferenceGetData.getMySessionId(mContext);
        if (sid != null) {
            client.addHeader("Cookie", "PHPSESSID=" + sid);
            RequestParams params = new RequestParams();
            params.add("phone_no", phone);
            LogUtils.e("callwindow", "phone =" + phone);
            client.post(AppServiceUrl_SDK.phoneContactSelUser, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String responseStr = new String(responseBody);
                    responseStr = CharacterConvertUtil.unicodeToUtf8(responseStr);
                    try {

                        JSONObject jsonObject = new JSONObject(responseStr);
                        LogUtils.e("callwindow", "s = " + jsonObject.getString("s"));
                        if (jsonObject.getString("s").equals("1")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("d");
                            int pt_fid = jsonObject1.getInt("pt_fid");
                            String url = FileConfig.getImageHeaderUrl(phone, pt_fid);
                            LogUtils.e("callwindow", "url1 = " + url);
                            int w = DisplayUtil.dip2px(mContext, 50);
                            PicassoUtils.loadImage(url, mContext, "huhu_pop_1_1.png")
                                    .centerCrop()
                                    .resize(w, w)
                                    .transform(new MaskTransform(mContext, url, w))
                                    .into(imageView);
                        } else {
                            loadDefaultHeader(phone, imageView);
                        }
                    } catch (Exception e) {
                        loadDefaultHeader(phone, imageView);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    loadDefaultHeader(phone, imageView);
                }

            });
        } else {
            loadDefaultHeader(phone, imageView);
        }
    }

    /**
     * Same image pipeline as loadHeader, but with fid 0 passed to FileConfig for the URL.
     */
    private void loadDefaultHeader(String phone, ImageView imageView) {
        String url = FileConfig.getImageHeaderUrl(phone, 0);
        LogUtils.e("callwindow", "url2 = " + url);
        int w = DisplayUtil.dip2px(mContext, 50);
        PicassoUtils.loadImage(url, mContext, "huhu_pop_1_1.png")
                .centerCrop()
                .resize(w, w)
                .transform(new MaskTransform(mContext, url, w))
                .into(imageView);
    }

    /**
     * When the SDK reports no login, calls unLogin and returns false, so the caller skips its
     * action.
     */
    private boolean checkIsLogin() {

        boolean bLogin = false;

        if (!SdkManager.getInstance().isLogined(mContext)) {

            // 未登录状态
            SdkBaseActivity.unLogin(mContext, false);
        } else {
            bLogin = true;
        }

        return bLogin;
    }

    @Override
    protected void onLoadName(String phone, int talk_utype, String showName) {
    }

    /**
     * Ignores content unless the panel is shown for the same phone; any exception from parsing or
     * from a null mTalkPhone is caught and printed.
     */
    @Override
    protected void onLoadShow(String phone, String json) {
        try {
            if (mIsShown && mTalkPhone.equals(phone)) {
                parseJsonToUI(json);
            } else {
                LogUtils.e(TAG, "onLoadShow phone error");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while shown for the same phone and with a view. s of -2 hides the coupon icon,
     * -200 runs the logged-out handling, and 1 shows the icon, binds its click to clickCoupon and
     * saves a summary. Other values do nothing.
     */
    @Override
    protected void onLoadCoupon(final String phone, int s, final String json) {

        SdkCallShowCoupons mCallShowCoupons = GsonUtils.getGson().fromJson(json, SdkCallShowCoupons.class);
        try {
            if (mIsShown && mTalkPhone.equals(phone)) {

                if (callWindowView != null) {

                    switch (s) {

                        case -2:
                            if (callWindowView != null) {
                                callWindowView.setCouponIvVisible(false);
                            }
                            break;
                        case -200: // 未登录
                            SdkChatBaseActivity.unLogin(mContext, false);
                            break;
                        case 1:
                            if (callWindowView != null) {
                                callWindowView.setCouponIvVisible(true);
                            }
                            // 设置卷浮窗点击事件
                            callWindowView.getIv().setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    clickCoupon(mContext, phone, json);
                                }
                            });

                            // 保存卷信息
                            String content = mCallShowCoupons.getDetail().getStart_dt() + " " + mCallShowCoupons.getDetail().getEnd_dt() + "," + mCallShowCoupons.getDetail().getId()
                                    + "," + mCallShowCoupons.getCid() + "," + mCallShowCoupons.getGetid();
                            saveCoupon(mContext, phone, content);
                            break;
                    }
                }


            } else {
                LogUtils.e(TAG, "onLoadShow phone error");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the head image from the URL given by the base class, at the given pixel width, for the
     * shown talker only; the placeholder and mask match loadHeader.
     */
    @Override
    protected void onLoadHeader(String phone, String url, int width) {
        if (mIsShown && mTalkPhone.equals(phone)) {
            if (callWindowView != null) {
                PicassoUtils.loadImage(url, mContext, "huhu_pop_1_1.png")
                        .centerCrop()
                        .resize(width, width)
                        .transform(new MaskTransform(mContext, url, width))
                        .into(callWindowView.getHead_iv());
            }
        } else {
            LogUtils.e(TAG, "onLoadHeader phone error");
        }
    }
}
