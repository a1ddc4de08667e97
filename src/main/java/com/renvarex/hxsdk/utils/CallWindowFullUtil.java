/*
 * Shows a full-screen overlay for the current phone call, with a status line and a caller's
 * picture, video or coupon, and keeps one shared instance through getInstance. showPopupWindow is
 * the entry point. It only refreshes the status text while the overlay is up, re-adds the kept
 * view for the same ongoing call through reShowPopupWindow, or records the new number and
 * direction, builds the view and window params in assertUi, and adds it to the WindowManager.
 * mTalkPhone, mIsShown and mPhoneWindowView are shared by every method, and each overridden onLoad
 * callback drops results whose phone no longer matches mTalkPhone. hidePopupWindow removes the
 * window, but it clears the call state only once CallInfo reports the call has ended, so the same
 * view can be shown again during that call.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.huxin.jni.JBroadcastReceiver;
import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.activity.CallShowClickCouponsDetailActivity;
import com.renvarex.hxsdk.activity.SdkBaseActivity;
import com.renvarex.hxsdk.activity.SdkChatBaseActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.NotDisturb;
import com.renvarex.hxsdk.bean.SdkCallShowCoupons;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.dbhelper.CachePublicNoDao;
import com.renvarex.hxsdk.extern.SdkManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.views.call.PhoneWindowView;
import com.renvarex.hxsdk.views.tuwen.TuWenItem;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 来电秀显示。
 */

public class CallWindowFullUtil extends CallWindowBaseUtil {

    private final String TAG = "CallFullWindowUtil";
    /**
     * Created lazily by getInstance on its first call and then returned to every caller.
     */
    private static CallWindowFullUtil mInstance = null;
    private PhoneWindowView mPhoneWindowView = null;
    WindowManager mWindowManager;
    WindowManager.LayoutParams mLayoutParams;
    private Context mContext;
    /**
     * Number of the call the overlay belongs to. It is empty when no call is tracked, and
     * showPopupWindow, reShow and the onLoad callbacks compare incoming numbers against it to
     * ignore results for an earlier caller.
     */
    private String mTalkPhone = "";
    /**
     * Text for the name line. It starts as the number and is replaced by onLoadName when a
     * non-null name arrives; setCalling reuses it.
     */
    private String mShowName = "";
    private int mTalkUtype;
    private int mTalkUid;
    /**
     * Last CallInfo state copied at show or refresh time; hidePopupWindow puts it back to 0 after
     * the call ends.
     */
    private int mTalkState = 0;
    /**
     * Call direction captured when the overlay was built; -1 means none. showPopupWindow re-adds
     * the kept view only when the current direction still equals this value.
     */
    private int mTalkIo = -1;
    CachePublicNoDao mCacheDao;
    /**
     * Created and registered at most once, guarded by the null check in assertUi, and routes local
     * broadcasts to OnMessageNotice.
     */
    private JBroadcastReceiver mMessageBroadcastReceiver;
    /**
     * Show content parsed for the current number. It is cleared when the number changes, so
     * reShowPopupWindow never replays content parsed for another number.
     */
    private TuWenItem mImageTextInfo;

    public static CallWindowFullUtil getInstance() {
        if (null == mInstance) {
            mInstance = new CallWindowFullUtil();
        }

        return mInstance;
    }

    /**
     * Null until assertUi has built the view for the first time.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    public CallWindowFullUtil() {
    }

    /**
     * Returns true at once when a view already exists, keeping its old layout params. Otherwise it
     * builds the view from mTalkPhone, mTalkUtype and mTalkUid, so callers must set those first.
     * The receiver is registered with mContext while the view uses the argument; showPopupWindow
     * assigns mContext = context before calling, so both are the same context.
     */
    private boolean assertUi(Context context) {
        if (null != mPhoneWindowView) {// 已经创建好了View。
            LogUtils.e(TAG, "view already create.");
            return true;
        } else {

            if (null == mMessageBroadcastReceiver) {
                mMessageBroadcastReceiver = new JBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.recvMessage");
                filter.addAction("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.sendMessage");
                filter.addAction("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.onSendResult");
                filter.addAction("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.callMessage");
                mMessageBroadcastReceiver.setMessageNotice(OnMessageNotice);
                LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageBroadcastReceiver,
                        filter);
            }

            Log.i(TAG, "\u5f00\u59cb\u521b\u5efaUI....");
            mPhoneWindowView = new PhoneWindowView(context, mTalkPhone, mTalkUtype, mTalkUid);
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            mLayoutParams = new WindowManager.LayoutParams();
            // Window type is chosen by API level; the phone window type needs the system alert
            // window permission, which the toast type does not on those versions.
            if (android.os.Build.VERSION.SDK_INT > 18) {
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // Not focusable, so key input stays with the app underneath; not touch modal, so
            // touches outside the window's bounds pass to windows behind it.
            mLayoutParams.flags |=
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mLayoutParams.gravity = Gravity.CENTER;
            mLayoutParams.format = PixelFormat.RGBA_8888;
            mLayoutParams.x = 0;
            mLayoutParams.y = 0;
            // Size is taken from the display metrics when the view is built and is not recomputed
            // while that view is reused.
            mLayoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
            mLayoutParams.height = context.getResources().getDisplayMetrics().heightPixels;
            Log.i(TAG, "UI\u52a0\u8f7d\u5b8c\u6210\uff01\u5237\u65b0\u6570\u636e\u3002\u3002\u3002");
            return mPhoneWindowView != null;
        }
    }

    /**
     * 显示弹出框
     */
    public void showPopupWindow(Context context, String Phone, int uid, int utype) {
        // Three paths. If the overlay is already shown, only the status text is refreshed. If the
        // same number's call is still active in the same direction and reShowPopupWindow manages
        // to re-add the kept view, nothing else is done. Otherwise the overlay is built or reused
        // and added, as long as context is non-null.
        if (mIsShown) // 正在show，只刷新状态。
        {
            LogUtils.e(TAG, "return cause already shown");

            // For direction 1, a state of 2 shows an elapsed timer from getAnmTime. Any other
            // state shows a fixed incoming-call label.
            if (CallInfo.getDirection() == 1) {
                if (CallInfo.getState() == 2) {
                    if (mTalkState != CallInfo.getState()) {
                        mTalkState = CallInfo.getState();
                    }
                    // The value is divided by 1000 and the result is treated as seconds, e.g.
                    // 3725000 gives 3725, which is formatted as 01:02:05.
                    long ms = CallInfo.getAnmTime() / 1000;
                    String strTime = String.format("%02d:%02d:%02d", ms / 3600, ms % 3600 / 60, ms % 60);
                    if (mPhoneWindowView != null)
                        mPhoneWindowView.setStatusTv(strTime);
                } else {
                    if (mPhoneWindowView != null)
                        mPhoneWindowView.setStatusTv("\u6765\u7535");
                }
            } else {
                // In any other direction the timer from getAcmTime is always shown, whatever the
                // state.
                long ms = CallInfo.getAcmTime() / 1000;
                String strTime = String.format("%02d:%02d:%02d", ms / 3600, ms % 3600 / 60, ms % 60);
                if (mPhoneWindowView != null) {
                    mPhoneWindowView.setStatusTv(strTime);
                }
            }

        } else if (Phone.equals(mTalkPhone) && CallInfo.isCalling() && CallInfo.getTalker().equals(Phone)
                && CallInfo.getDirection() == mTalkIo && reShowPopupWindow()) {
            // 同一通话的View已重新显示，无需再创建
        } else {
            // Full show path. The flag is set first, and the state and direction are captured so
            // that a later hide and show during the same call can go through reShowPopupWindow.
            LogUtils.e(TAG, "showPopupWindow");
            if (context == null) {
                LogUtils.e(TAG, "context==null");
            } else {
                mIsShown = true;
                mTalkState = CallInfo.getState();
                mTalkIo = CallInfo.getDirection();
                this.mContext = context;
                boolean bCreateNewView = true;
                // A different number resets the cached content, identity and view, so assertUi
                // builds a fresh view. With the same number the old view is kept, bCreateNewView
                // stays false, and onShow is not run again.
                if (!Phone.equals(mTalkPhone)) {
                    mImageTextInfo = null;
                    mTalkPhone = Phone;
                    mTalkUtype = utype;
                    mTalkUid = uid;
                    mShowName = Phone;
                    mPhoneWindowView = null;
                }

                if (mPhoneWindowView != null) {
                    bCreateNewView = false;
                }

                if (!assertUi(context)) {
                    Log.e(TAG, "error assert UI");
                } else {
                    // The layout is chosen from CallInfo.status before the view is attached.
                    mPhoneWindowView.setLayoutContent(CallInfo.status);
                    // Offsets are reset to 0 on each show so the window appears centred even if
                    // the shared params were changed through getLayoutParams.
                    mLayoutParams.x = 0;
                    mLayoutParams.y = 0;
                    mWindowManager.addView(mPhoneWindowView, mLayoutParams);
                    Log.i(TAG, "add view");
                    // Clears the text and picture and sets the header and name line before any
                    // loaded content arrives.
                    setDefaultUI(Phone, mShowName);

                    LogUtils.i("-----------", "=======\u8fc7\u6ee4 \u79c0\u4e0d\u79c0===========");

                    // onShow runs only for a newly built view, so showing a kept view again does
                    // not start loading its content again.
                    if (bCreateNewView) {
                        onShow(context, CallInfo.getDirection(), Phone, null);
                    }

                    // Records the activity that was on top when the overlay appeared.
                    String className = U.getTopActivityName(mContext);
                    CallInfo.setFloatActivity(className);
                }
            }
        }
    }

    /**
     * 隐藏弹出框
     */
    public void hidePopupWindow() {
        // The window is removed only when it is both flagged as shown and has a view, which keeps
        // removeView from running twice. While the call is still active, the view and identity are
        // kept for a later re-show.
        Log.i(TAG, "hide " + mIsShown + ", " + mPhoneWindowView);
        if (mIsShown && mPhoneWindowView != null) {
            Log.i(TAG, "hidePopupWindow");
            mWindowManager.removeView(mPhoneWindowView);
            mIsShown = false;
        }

        // Once the call has ended, all per-call state is dropped, so the next showPopupWindow
        // builds a new view.
        if (!CallInfo.isCalling()) {
            Log.i(TAG, "hidePopupWindow:->\u628aView\u7f6eNull\uff01");
            mPhoneWindowView = null;
            mTalkPhone = "";
            mTalkState = 0;
            mTalkIo = -1;

            // mContext stays null until the first show, so the speaker check is skipped before any
            // overlay has appeared.
            if (mContext != null) {
                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.isSpeakerphoneOn()) {
                    PhoneStatusUtils.CloseSpeaker(mContext);
                }
            }

        }

        // onHide runs on every call, even when nothing was removed.
        onHide();

    }

    /**
     * Re-adds the kept view only if the manager, view and params exist, the window is not
     * currently shown and a call is active. A false return lets showPopupWindow take its full
     * path. The cached content is then applied to the view again: file type "0" gives a picture
     * with click handling, "1" a video, and any other type the fallback with empty text. A null
     * item or type leaves the content unchanged.
     */
    public boolean reShowPopupWindow() {
        if (null != mWindowManager && !mIsShown && CallInfo.isCalling() && null != mPhoneWindowView
                && null != mLayoutParams) {
            mPhoneWindowView.checkViewState();
            mWindowManager.addView(mPhoneWindowView, mLayoutParams);
            if (mImageTextInfo != null && mImageTextInfo.getFile_type() != null) {
                if (mImageTextInfo.getFile_type().equals("0")) {
                    mPhoneWindowView.setIMG(mImageTextInfo.getCover(), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Click routing: "3" opens the coupon detail screen. Otherwise a
                            // detail URL, or type "1" or "2", opens the web view. A null call URL
                            // type makes the click do nothing.
                            if (mImageTextInfo.getCall_url_type() != null) {
                                if (mImageTextInfo.getCall_url_type().equals("3")) {
                                    Intent intent;
                                    intent = new Intent(mContext, SdkHuxinActivity.class);
                                    intent.putExtra("extra.className", CallShowClickCouponsDetailActivity.class.getName());// 跳转电话卡优惠详情
                                    // NEW_TASK is needed because mContext need not be an Activity;
                                    // CLEAR_TASK together with it clears the target task before
                                    // the activity starts.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    // Appending "" turns the message id into a string extra.
                                    intent.putExtra("msgid", mImageTextInfo.getMsgid() + "");
                                    intent.putExtra("mTalkPhone", mTalkPhone);
                                    mContext.startActivity(intent);

                                } else if (mImageTextInfo.getDetailurl() != null || mImageTextInfo.getCall_url_type().equals("1")
                                        || mImageTextInfo.getCall_url_type().equals("2")) {
                                    // Stores isCallShow as false before the web view opens.
                                    SharePrefUtil.saveBoolean(mContext, "isCallShow", false);
                                    U.startWebViewActivity(mContext, mImageTextInfo.getTitle(), mImageTextInfo.getDetailurl(), true);
                                }
                            }

                        }

                    });
                } else if (mImageTextInfo.getFile_type().equals("1")) {
                    loadVideo(mImageTextInfo);
                } else {
                    onLoadUserVideoFail(null);
                    mPhoneWindowView.setText("");
                }
            }
            mIsShown = true;
            return true;
        }

        return false;
    }

    /**
     * Requires a built view. It also restores mShowName, since the view's own name text may have
     * changed after the show.
     */
    public void setCalling() {
        mPhoneWindowView.setCalling();
        mPhoneWindowView.setPhoneTv(mShowName);
    }

    /**
     * Resets the overlay to empty text and no picture, loads the header image from a URL built
     * from the number, and shows the name. It does nothing when there is no view.
     */
    private void setDefaultUI(String Phone, String showName) {
        if (mPhoneWindowView != null) {
            mPhoneWindowView.setText("");
            mPhoneWindowView.setIMG("", null);
            mPhoneWindowView.setHeadIv(FileConfig.getImageHeaderUrl(Phone, 0));
            mPhoneWindowView.setPhoneTv(showName);
        }
    }

    private void setOnClickCoupons(final SdkCallShowCoupons mCallShowCoupons) {// 领取卡券

        LogUtils.e("Coupons", "SdkCallShowCoupons = " + mCallShowCoupons.toString());
        mPhoneWindowView.getCoupons_iv().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.e("Coupons", "\u70b9\u51fb\u4e86\u5377");
                AsyncHttpClient client = new AsyncHttpClient();
                String sid = SdkSharedPreferenceGetData.getMySessionId(mContext);
                if (sid != null) {
                    client.addHeader("Cookie", "PHPSESSID=" + sid);
                }
                RequestParams rp = new RequestParams();

                rp.put("url", "cpapi/cpget");
                rp.put("pphone", mCallShowCoupons.getDetail().getPhone());
                rp.put("code", mCallShowCoupons.getCode());
                rp.put("get_path", 1);
                client.post(AppServiceUrl_SDK.GONGZHONGHAOMENU, rp, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        String content = CharacterConvertUtil.unicodeToUtf8(new String(arg2));
                        JSONObject json;
                        try {
                            json = new JSONObject(content);
                            LogUtils.e("Coupons", "\u9886\u53d6\u5361\u5377\u7684url = " + AppServiceUrl_SDK.GONGZHONGHAOMENU);
                            LogUtils.e("Coupons", "\u9886\u53d6\u5361\u5377\u7684json = " + json);
                            if (json.getInt("s") == 1) {
                                Toast.makeText(mContext, "\u9886\u53d6\u6210\u529f", Toast.LENGTH_SHORT).show();
                                M.getDefaultSendMode(mContext, 0, mTalkPhone, mTalkUtype);
                            }
                            if (json.getInt("s") == 2) {
                                Toast.makeText(mContext, "\u5df2\u9886\u53d6", Toast.LENGTH_SHORT).show();
                            }
                            if (json.getInt("s") == -2) {
                                Toast.makeText(mContext, "\u6b64\u4f18\u60e0\u5238\u5df2\u9886\u53d6\u5b8c\u4e86\uff01", Toast.LENGTH_SHORT).show();
                            }
                            if (json.optString("s").equals("-200")) {
                                SdkChatBaseActivity.unLogin(mContext, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    }
                });
            }
        });
    }

    // 加载本地地址的视频
    private void loadLocalVideo(final TuWenItem item, String vFile, String defaultPath) {
        // Plays either a file path (vFile) or a resource URI (defaultPath). loadVideo passes a
        // file and null, while onLoadUserVideoFail passes null and a raw resource URI. Clicking
        // opens the item's detail URL when one exists, and the title is shown only when item is
        // non-null.
        Uri path = null;
        if (mPhoneWindowView != null) {
            path = (defaultPath == null) ? null : Uri.parse(defaultPath);
            mPhoneWindowView.setVideo(vFile, path, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (item != null && item.getDetailurl() != null) {
                        SharePrefUtil.saveBoolean(mContext, "isCallShow", false);
                        U.startWebViewActivity(mContext, item.getTitle(), item.getDetailurl(), true);

                    }
                }

            });
            if (item != null) {
                mPhoneWindowView.setText(item.getTitle());
            }
        }
    }

    private String getAssetsVideo(Context context, String pt) {
        AssetManager am = context.getAssets();
        String s = pt.trim();
        try {
            ArrayList<String> videoList = new ArrayList<String>();
            String[] names = am.list("");
            for (int i = 0; i < names.length; i++) {
                if (names[i].startsWith(s) && names[i].endsWith(".mp4")) {
                    videoList.add(names[i]);
                }
            }

            if (videoList.size() > 0) {
                int rand = (int) (Math.random() * videoList.size()); // 0 ~ length-1
                s = videoList.get(rand);
                s = "file:///android_asset/" + s;
                return s;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取raw下面的视频
     */
    private String getRawVideo(Context context, String pt) {
        // Uses reflection on the app's R class to find the nested class named raw. It collects the
        // ids of fields whose names start with pt and picks one at random. It returns null when
        // the class or raw is missing, nothing matches, or reflection throws.
        String ret = null;
        String className = context.getPackageName() + ".R";
        Field[] ds = null;
        try {
            Class<?> cls = Class.forName(className);
            Class<?>[] cs = cls.getClasses();
            Class<?> clsR = null;
            for (Class<?> c : cs) {
                String s = c.getSimpleName();
                if (s.equals("raw")) {
                    clsR = c;
                    break;
                }
            }

            if (clsR == null) {
                return null;
            }

            ds = clsR.getDeclaredFields();
            ArrayList<Integer> videoList = new ArrayList<Integer>();
            int i;
            int m = 0;
            for (i = 0; i < ds.length; i++) {
                // The raw fields are static, so the receiver passed to getInt is ignored and only
                // the constant id is read.
                m = ds[i].getInt(clsR);
                String s = ds[i].getName();
                if (s.startsWith(pt)) {
                    videoList.add(m);
                }
            }

            if (videoList.size() > 0) {
                int rand = (int) (Math.random() * videoList.size()); // 0 ~ length-1
                m = videoList.get(rand);
                ret = "android.resource://" + context.getPackageName() + "/" + m;

            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }

        return ret;
    }

    /**
     * Fallback content when no caller video can be played. If JWrapper reports the login is not
     * Huxin, the default picture is shown. Otherwise a random raw resource whose name starts with
     * sample_video_ is played, or the default picture is shown when none exists. item only
     * supplies the click target and title.
     */
    private void onLoadUserVideoFail(TuWenItem item) {
        if (null != mPhoneWindowView) {
            JWrapper wapper = JWrapper.getInstance(mContext);
            if (!wapper.isHuxin(mContext)) {// 如果登录的不是Huxin
                mPhoneWindowView.setIMG("", null);// 显示默认的图片
            } else {// 秀
                String videoFile = getRawVideo(mContext, "sample_video_");
                if (videoFile != null) {
                    loadLocalVideo(item, null, videoFile);
                } else {
                    mPhoneWindowView.setIMG("", null);// 显示默认的图片
                }
            }
        }
    }

    /**
     * Result of the latest local cache lookup in loadVideo; empty means the file was not found.
     */
    private String hasFile = "";
    /**
     * The cover value is used as the base name: ".mp4" is added and the name is looked up under
     * FileConfig.VIDEOXIUPATHS. A cached file plays at once. Without network the fallback is
     * shown. Otherwise the file is downloaded in the background, and requestPhone is captured so
     * the result is dropped if the overlay has moved to another number.
     */
    private void loadVideo(final TuWenItem item) {// 加载视频
        final String filePath = item.getCover();
        final String absolutePath = FileConfig.VIDEOXIUPATHS;
        final String requestPhone = mTalkPhone;
        // 查看本地完整路径是否有这个文件
        hasFile = AbFileUtil.hasFilePath(filePath + ".mp4", absolutePath);
        // 如果本地没有这个文件
        if (U.isEmptyString(hasFile)) {
            if (!CommonUtils.isNetworkAvailable(mContext)) {
                onLoadUserVideoFail(item);
            } else {
                AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {

                    long lastTime = 0;
                    String lastDownload = "";

                    @Override
                    protected String doInBackground(Object... params) {
                        long current = System.currentTimeMillis();
                        boolean bIn10Sec = (current - lastTime) < 10000;
                        boolean bSameRequest = lastDownload.equals(filePath);
                        if (!(bIn10Sec && bSameRequest)) {
                            lastTime = current;
                            lastDownload = filePath;
                            return AbFileUtil.downloadFile(filePath + ".mp4", absolutePath);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(final String path) {
                        super.onPostExecute(path);
                        // A null path means no download happened, and a number that is no longer
                        // current is skipped; in both cases the UI is left as it is. A
                        // path whose file does not exist falls back to the default content.
                        if (null != path && requestPhone.equals(mTalkPhone)) {
                            File file = new File(path);
                            if (file.exists()) {
                                loadLocalVideo(item, path, null);
                            } else {
                                onLoadUserVideoFail(item);
                            }
                        }
                    }
                };

                // doInBackground runs on a worker thread, and onPostExecute runs on the main
                // thread, where the view can be touched.
                task.execute();
            }
        } else {
            loadLocalVideo(item, hasFile, null);
        }

    }

    /**
     * Works only while a view exists. The parsed item is stored in mImageTextInfo so that
     * reShowPopupWindow can replay it. Type "0" shows the picture with click routing and the
     * title, and "1" loads the video and the title. Any other non-null type changes nothing, and a
     * null item or type shows the fallback with empty text. Malformed JSON makes Gson throw, which
     * onLoadShow catches.
     */
    public void parseJsonToUI(final String phone, String infoJson) {

        if (mPhoneWindowView != null) {
            mImageTextInfo = GsonUtils.getGson().fromJson(infoJson, TuWenItem.class);
            LogUtils.e("TuWenItem.class", "mImageTextInfo = " + mImageTextInfo);
            LogUtils.e("TuWenItem.class", "infoJson = " + infoJson);
            LogUtils.e("TuWenItem.class", "mTalkPhone =" + mTalkPhone);
            if (mImageTextInfo != null && mImageTextInfo.getFile_type() != null) {
                // 如果是type == 0 ，则为秀图片路径
                if (mImageTextInfo.getFile_type().equals("0")) {
                    mPhoneWindowView.setIMG(mImageTextInfo.getCover(), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mImageTextInfo.getCall_url_type() != null) {
                                if (mImageTextInfo.getCall_url_type().equals("3")) {

                                    Intent intent;
                                    intent = new Intent(mContext, SdkHuxinActivity.class);
                                    intent.putExtra("extra.className", CallShowClickCouponsDetailActivity.class.getName());// 跳转电话卡优惠详情
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("msgid", mImageTextInfo.getMsgid() + "");
                                    intent.putExtra("mTalkPhone", mTalkPhone);
                                    mContext.startActivity(intent);

                                } else if (mImageTextInfo.getDetailurl() != null || mImageTextInfo.getCall_url_type().equals("1")
                                        || mImageTextInfo.getCall_url_type().equals("2")) {
                                    SharePrefUtil.saveBoolean(mContext, "isCallShow", false);
                                    U.startWebViewActivity(mContext, mImageTextInfo.getTitle(), mImageTextInfo.getDetailurl(), true);
                                }
                            }

                        }

                    });
                    mPhoneWindowView.setText(mImageTextInfo.getTitle());
                }
                // 如果是type == 1 ，则为秀视频路径
                else if (mImageTextInfo.getFile_type().equals("1")) {
                    loadVideo(mImageTextInfo);
                    mPhoneWindowView.setText(mImageTextInfo.getTitle());
                }
            } else {
                onLoadUserVideoFail(null);
                mPhoneWindowView.setText("");
            }
        }
    }

    /**
     * Receives local broadcast events through the receiver registered in assertUi. Incoming
     * messages from the current talker raise the unread count, a call push updates mTalkUtype
     * during the call, and begin-location events for the talker are passed on to the
     * CallWindowUtil instance.
     */
    private JBroadcastReceiver.IOnMessageNotice OnMessageNotice = new JBroadcastReceiver.IOnMessageNotice() {

        public void onRecved(SdkMessage bean) {
            LogUtils.e("onRecved", "++++++++++++++++++++++onRecved");
            // Compared only with the overlay's number, so messages from other contacts never touch
            // the badge.
            if (bean.getPhone().equals(mTalkPhone)) {
                mPhoneWindowView.setUnReadCount();
            }
        }

        public void onSended(int msgid, int nTime, int type, int state, int messageType, long userState) {
            if (CallInfo.isCalling() && !CallInfo.isCalling()) {
            }

        }

        public void onSendIng(SdkMessage bean) {
            if (CallInfo.isCalling() && !CallInfo.isCalling()) {
            }

        }

        @Override
        public void onRecvCallPush(int uid, String phone, int utype, int ushow, int io, int state) {
            // phone + "" makes the comparison a string match; utype changes only while a call is
            // active.
            if (CallInfo.isCalling() && mTalkPhone.equals(phone + "")) {
                mTalkUtype = utype;
            }
        }

        @Override
        public void onRecvBeginLocation(SdkMessage bean) {
            if (CallInfo.isCalling() && CallInfo.getTalker().equals(bean.getPhone())) {
                CallWindowUtil.getInstance().onRecvBeginLocation();
            }
        }

        @Override
        public void onSendBeginLocation(SdkMessage bean) {
            if (CallInfo.isCalling() && CallInfo.getTalker().equals(bean.getPhone())) {
                CallWindowUtil.getInstance().onSendBeginLocation();
            }
        }

        @Override
        public void onSendAnswerLocation(SdkMessage bean, boolean bMsgStatus, long uid, String phone) {
            if (CallInfo.isCalling() && CallInfo.getTalker().equals(phone)) {
            }
        }

        @Override
        public void onRecvAnswerLocation(SdkMessage bean, boolean bMsgStatus, long uid, String phone) {
            if (CallInfo.isCalling()) {
            }

        }

        @Override
        public void onSendEndLocation(SdkMessage bean, long userState) {
            if (CallInfo.isCalling()) {
            }
        }

        @Override
        public void onRecvEndLocation(SdkMessage bean, long userState) {
            if (CallInfo.isCalling()) {
            }

        }

    };

    /**
     * Posts to the main looper so callers on any thread can update the view. The view must still
     * exist when the runnable runs. Type 9 sets a picture URL, type 4 parses a NotDisturb JSON,
     * and type 5 sets a map. Other types are ignored.
     */
    public void receiveMsgToUI(final int messageType, final String bitmapUrl, final View.OnClickListener onClickListener) {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (messageType) {

                    case 9: // 图片
                        mPhoneWindowView.setIMG(bitmapUrl, onClickListener);
                        break;

                    case 4: // 免打扰
                        NotDisturb xiu = GsonUtils.getGson().fromJson(bitmapUrl, NotDisturb.class);
                        // Builds the download URL from the parsed fields, e.g. fid abc and phone
                        // 123 give FILE_URL + "download/user/show?fid=abc&uphone=123".
                        String url = AppServiceUrl_SDK.FILE_URL + "download/user/show" + "?fid=" + xiu.getFid()
                                + "&uphone=" + xiu.getPhone();
                        mPhoneWindowView.setIMG(url, onClickListener);
                        mPhoneWindowView.setNotDisturbContent(xiu.getContent());
                        break;

                    case 5: // 位置
                        mPhoneWindowView.setMap(bitmapUrl, onClickListener);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private boolean checkIsLogin() {
        boolean isLogined = true;
        if (!SdkManager.getInstance().isLogined(mContext)) {
            SdkBaseActivity.unLogin(mContext, false);
            isLogined = false;
        }
        return isLogined;
    }

    @Override
    protected void onLoadName(String phone, int talk_utype, String showName) {
        // Applied only to the current number. utype is always stored, and a non-null name is
        // stored even when empty but is shown only when non-empty. refreshSendMode runs only for a
        // positive utype.
        if (mTalkPhone.equals(phone)) {

            mTalkUtype = talk_utype;
            if (showName != null) {
                mShowName = showName;
            }

            if (mPhoneWindowView != null) {

                if (!U.isEmptyString(showName)) {
                    mPhoneWindowView.setPhoneTv(showName);
                }

                if (talk_utype > 0) {
                    mPhoneWindowView.refreshSendMode(mContext, mTalkPhone, talk_utype);
                }
            }
        } else {
            LogUtils.e(TAG, "onLoadName phone error");
        }
    }

    @Override
    protected void onLoadShow(final String phone, final String json) {
        try {
            // Parses show content only while the overlay is up for that number; any exception from
            // parsing or drawing is logged and swallowed.
            if (mIsShown && mTalkPhone.equals(phone)) {
                parseJsonToUI(phone, json);
            } else {
                LogUtils.e(TAG, "onLoadShow phone error");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadHeader(String phone, String url, int width) {
        // Loads the header into a width by width square: it is centre-cropped, then masked by
        // MaskTransform, with the named asset passed to PicassoUtils along with the URL.
        if (mIsShown && mTalkPhone.equals(phone)) {
            if (mPhoneWindowView != null) {
                ImageView imageView = mPhoneWindowView.getHeadIv();
                PicassoUtils.loadImage(url, mContext, "huhu_pop_1_1.png").centerCrop().resize(width, width).transform(new
                        MaskTransform(mContext, url, width)).into(imageView);
            }
        } else {
            LogUtils.e(TAG, "onLoadHeader phone error");
        }
    }

    @Override
    protected void onLoadCoupon(final String phone, int s, final String json) {
        // s == 1 shows the coupon icon, makes a click call clickCoupon with the raw JSON, and
        // saves a summary string; s == -2 hides the icon; other values leave it as it was.
        final SdkCallShowCoupons mCallShowCoupons = GsonUtils.getGson().fromJson(json, SdkCallShowCoupons.class);
        try {
            if (mIsShown && mTalkPhone.equals(phone)) {
                if (mPhoneWindowView != null) {
                    switch (s) {
                        case 1:
                            if (mPhoneWindowView != null) {
                                mPhoneWindowView.setCouponsIvVisible(true);
                            }
                            mPhoneWindowView.getCoupons_iv().setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    clickCoupon(mContext, phone, json);
                                }
                            });
                            // With start S, end E, detail id 7, cid 3 and getid 9, the saved
                            // string is "S E,7,3,9".
                            String serializeString = mCallShowCoupons.getDetail().getStart_dt() + " " + mCallShowCoupons
                                    .getDetail().getEnd_dt() + "," + mCallShowCoupons.getDetail().getId() + "," +
                                    mCallShowCoupons.getCid() + "," + mCallShowCoupons.getGetid();
                            saveCoupon(mContext, phone, serializeString);
                            break;
                        case -2:
                            mPhoneWindowView.setCouponsIvVisible(false);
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
}
