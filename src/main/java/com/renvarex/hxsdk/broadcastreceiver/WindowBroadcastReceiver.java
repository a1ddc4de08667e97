/*
 * Drives a call popup from broadcasts whose "status" extra is "start", "stop" or "call". On
 * "start" with a ready SIM it stores the talk phone, uid and utype, records the top activity if
 * the popup is not shown, clears the result text, posts a notification and schedules itself as a
 * Runnable one second later. Each run calls checkFloatWindow and then increments mCheckTimes.
 * checkFloatWindow keeps rescheduling every 1.5 s while the share window or the FloatUitl float is
 * up, in which case it hides the popup, or while a call is active, in which case it shows or hides
 * it. It ends the loop otherwise. mIsCalling, mCheckTimes and mUserCloseWindow are static, so
 * every instance shares them.
 */
package com.renvarex.hxsdk.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.mobile.MobileWrapper;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.CallInfo;
import com.renvarex.hxsdk.utils.FloatUitl;
import com.renvarex.hxsdk.utils.NotificationUtil;
import com.renvarex.hxsdk.utils.U;

/**
 * 广播接收器 通知界面进行变化
 */
public class WindowBroadcastReceiver extends BroadcastReceiver implements Runnable {
    public final static String action = "com.renvarex.hxsdk.broadcastreceiver.WindowBroadcastReceiver";
    public final static String call = "call";
    public static boolean mIsCalling = false;
    /**
     * Counts completed checks since the last "start". It is reset to 0 so that the first check can
     * show the popup regardless of canShowFloat.
     */
    private static int mCheckTimes = 0;
    private Context mContext;
    /**
     * Public static flag that other code sets when the user closes the popup. It is cleared on
     * every broadcast handled here.
     */
    public static boolean mUserCloseWindow;//用户手动关闭过窗口.
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates this
     * receiver, and every check runs on that thread.
     */
    private Handler handler = new Handler();
    private String mTalkPhone;
    private int mTalkUid;
    private int mTalkUtype;

    @Override
    public void onReceive(Context context, Intent intent) {
        // If assertInit(false) returns false, the broadcast is dropped before any state changes.
        boolean ok = JWrapper.getInstance(context).assertInit(false);

        if (!ok) return;

        mContext = context;
        mUserCloseWindow = false;
        String action = intent.getStringExtra("status");
        Log.i(WindowBroadcastReceiver.class.getName(), "检测到一次通话....正在处理.--动作为：---" + action);
        // The "status" extra must be present, because equals is called on it directly.
        if (action.equals("start")) {
            boolean canUsed = isCanUseSim(context);
            if (!canUsed) {
                Toast.makeText(mContext, "没有检测到SIM卡", Toast.LENGTH_LONG).show();
            } else {
                mTalkPhone = intent.getStringExtra("talk_phone");
                mTalkUid = intent.getIntExtra("talk_uid", 0);
                mTalkUtype = intent.getIntExtra("talk_utype", 0);

                // A repeated "start" while a call is tracked and the popup is visible only
                // refreshes the talk fields and schedules no second check loop.
                if (!mIsCalling || !MobileWrapper.isShow(mContext)) {
                    mIsCalling = true;
                    if (!MobileWrapper.isShow(mContext)) {
                        String activityName = U.getTopActivityName(mContext);
                        CallInfo.setTriggerActivity(activityName);
                        LogUtils.e(WindowBroadcastReceiver.class.getName(), "set trigger=" + activityName);
                    }
                    MobileWrapper.invoke("setResultText", new Class[]{String.class}, "");
                    NotificationUtil.createNotification(mContext, mTalkPhone, "您有新信息[电话].");

                    // postDelayed(this, ...) runs run() on this instance, so the loop uses the
                    // talk fields stored just above.
                    mCheckTimes = 0;
                    handler.postDelayed(this, 1000);
                }
            }
        } else if (action.equals("stop")) {

            // Clearing the flag makes the next scheduled check take the final else branch, which
            // hides the popup and stops rescheduling.
            mIsCalling = false;
            FloatUitl.getInstance().hideFloat();

        } else if (action.equals(call)) {
            MobileWrapper.invoke("setCalling", null);
        }
    }

    /**
     * Decides on each tick whether the call popup is shown. It reschedules itself while one of the
     * first three branches applies and stops when it returns without posting or reaches the last
     * branch.
     */
    public void checkFloatWindow() {
        //大分享框悬浮窗显示
        if (SdkSharedPreferenceGetData.getIsShowShare(mContext)) {

            MobileWrapper.invoke("hidePop", new Class[]{Context.class}, mContext);
            handler.postDelayed(this, 1500);
            return;

        }
        //START  中
        else if (FloatUitl.getInstance().isShow) {
            MobileWrapper.invoke("hidePop", new Class[]{Context.class}, mContext);
            handler.postDelayed(this, 1500);
            return;
        }
        //通话中
        else if (CallInfo.isCalling() && mIsCalling) {

            CallInfo.getDirection();
            // Trace: on the first run mCheckTimes is 0, so the popup is shown even if canShowFloat
            // is false. From the second run on, a false canShowFloat hides it.
            if (!U.canShowFloat(mContext) && mCheckTimes != 0) {
                MobileWrapper.invoke("hidePop", new Class[]{Context.class}, mContext);
            } else {
                //当用户取消后不进行悬浮窗口显示
                if(mUserCloseWindow){
                    MobileWrapper.invoke("hidePop", new Class[]{Context.class}, mContext);
                    // Returns without posting again, so after a manual close the check loop stops
                    // until a new "start".
                    return ;
                }
                
                MobileWrapper.invoke("showPop", new Class[]{Context.class, String.class, Integer.class, Integer.class}, mContext, mTalkPhone, mTalkUid, mTalkUtype);
            }
            handler.postDelayed(this, 1500);
            return;
        } else {
            // Hiding the popup and clearing mIsCalling here ends the loop, because nothing is
            // posted.
            MobileWrapper.invoke("hidePop", new Class[]{Context.class}, mContext);
            mIsCalling = false;
        }

    }

    @Override
    public void run() {

        checkFloatWindow();

        // Incremented after the check, so the first checkFloatWindow call always sees 0.
        mCheckTimes++;
    }


    /**
     * Returns true only for SIM_STATE_READY. Any exception while reading the state gives false.
     */
    public boolean isCanUseSim(Context context) {
        try {
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return TelephonyManager.SIM_STATE_READY == mgr.getSimState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
