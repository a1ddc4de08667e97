/*
 * Dispatches app broadcasts to listener objects set through its setters, choosing by the string in
 * the "action" extra rather than the intent action. A missing or empty action is ignored.
 * "onSendCallBack", "onTalkBegin" and "onTalkContinue" read their own extras. Every other action
 * reads a serialized SdkMessage: "onContinueLocation" goes only to the continuing-location
 * listener, and all other actions first reach the receive callback and may then reach one
 * location-sharing callback. A listener that is null is skipped, so only an instance whose setters
 * were called reacts.
 */
package com.renvarex.hxsdk.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.utils.U;

/**
 * 消息广播接收器，消息监听接口回调
 */
public class XMessageBroadcastReceiver extends BroadcastReceiver {

    public final static String action = "com.renvarex.hxsdk.sdkbroadcastreceiver.MessageBroadcastReceiver";
    private static final String tag = "MessageBroadcastReceiver";
    /**
     * Each listener is held in an instance field, so listeners on one instance are not seen by
     * another instance of this receiver.
     */
    private OnReceiveCallBack<SdkMessage> receiveCallBack;
    private OnSendCallBack onSendCallBack;
    private OnActuallLocationShared onActuallLocationShared;
    private OnActuallLocationShareding OnActuallLocationShareding;
    private OnTalkListener onTalkListener;

    /**
     * 对广播进行监听，然后不同的行为回调对应方法
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");
        if (U.isEmptyString(action)) return;
        Log.v("BroadcastReceiver", "action:" + action + ",context=" + context);

        if (action.equals("onSendCallBack")) {
            if (onSendCallBack != null) {
                int id = intent.getIntExtra("id", -1);
                int status = intent.getIntExtra("status", 0);
                // The default is the current time in epoch seconds, for example 1700000000 rather
                // than 1700000000000, even though the callback parameter is named millis.
                long time = intent.getLongExtra("time", System.currentTimeMillis() / 1000);
                Log.v(tag, context.toString());
                Log.v("BroadcastReceiver", "MessageBroadcastReceiver:---" + "id:" + id + ",---------------status:" + status + ",-------time:" + time);
                onSendCallBack.onSendCallBack(id, status, time);
            }
        } else if (action.equals("onTalkBegin")) {
            if (onTalkListener != null) {
                String talk_phone = intent.getStringExtra("talk_phone");
                // -999 and -998 are passed on when the uid or utype extras are missing.
                int talk_uid = intent.getIntExtra("talk_uid", -999);
                int talk_utype = intent.getIntExtra("talk_utype", -998);
                intent.getIntExtra("talk_state", 0);
                onTalkListener.onTalkBegin(talk_phone, talk_uid, talk_utype);
            }
        } else if (action.equals("onTalkContinue")) {
            // Unlike onTalkBegin, the extras are read before the listener check, so they are read
            // even when no listener is set.
            String talk_phone = intent.getStringExtra("talk_phone");
            int talk_uid = intent.getIntExtra("talk_uid", -999);
            int talk_utype = intent.getIntExtra("talk_utype", -998);
            intent.getIntExtra("talk_state", 0);
            if (onTalkListener != null) {
                onTalkListener.onTalkContinue(talk_phone, talk_uid, talk_utype);
            }
        } else {
            Log.e(tag, "MessageBroadcastReceiver--->" + action + ":收到广播 有新信息   更新UI...");
            // The cast needs a serialized SdkMessage under "sdkMessage". If the extra is missing,
            // the callbacks below receive null.
            SdkMessage sdkMessage = (SdkMessage) intent.getSerializableExtra("sdkMessage");
            if (action.equals("onContinueLocation")) {
                if (OnActuallLocationShareding != null) {
                    String direction = intent.getStringExtra("direction");
                    OnActuallLocationShareding.onContinueLocation(sdkMessage, direction);
                }
            } else {
                // onRecvMessage fires for every action that reaches here, including the location
                // ones. Trace: "onEndLocation" first calls onRecvMessage(msg) and then
                // onEndLocation().
                if (receiveCallBack != null) {
                    receiveCallBack.onRecvMessage(sdkMessage);
                }
                if (action.equals("onBeginLocation")) {
                    if (onActuallLocationShared != null) {
                        onActuallLocationShared.onBeginLocation(sdkMessage);
                    }
                }
                if (action.equals("onAnswerLocation")) {
                    if (onActuallLocationShared != null) {
                        boolean answerOrReject = intent.getBooleanExtra("answerOrReject", false);//发起方(A)收到B的选择(true,false)
                        // sdkMessage must be non-null here because getMsgid is called on it. A
                        // null msgid is passed as 0L.
                        onActuallLocationShared.onAnswerLocation(answerOrReject, sdkMessage.getMsgid() == null ? 0L : sdkMessage.getMsgid().longValue(), sdkMessage.getPhone());
                    }
                }

                if (action.equals("onEndLocation")) {
                    if (onActuallLocationShared != null) {
                        onActuallLocationShared.onEndLocation();
                    }
                }
            }
        }

    }


    /**
     * Replaces any earlier callback. Passing null turns receive callbacks off.
     */
    public void setOnReceiveCallBack(OnReceiveCallBack<SdkMessage> receiveCallBack) {
        this.receiveCallBack = receiveCallBack;
    }

    public void setOnSendCallBack(OnSendCallBack sendCallBack) {
        this.onSendCallBack = sendCallBack;
    }

    public void setOnActuallLocationShared(OnActuallLocationShared onActuallLocationShared) {
        this.onActuallLocationShared = onActuallLocationShared;
    }

    public void setOnActuallLocationShareding(OnActuallLocationShareding onActuallLocationShareding) {
        OnActuallLocationShareding = onActuallLocationShareding;
    }

    /**
     * 实时位置共享时发起方 接收到朋友回执的信息
     */
    public interface OnActuallLocationShareding {
        void onContinueLocation(SdkMessage msg, String direction);
    }

    /**
     * 消息参数回执接口
     *
     * @param <T>
     */
    public interface OnReceiveCallBack<T> {
        void onRecvMessage(T t);
    }


    /**
     * The third argument comes from the "time" extra, which defaults to seconds, not milliseconds.
     */
    public interface OnSendCallBack {
        void onSendCallBack(int id, int status, long millis);
    }

    /**
     * 实时位置共享时，被邀请方 的信息回执
     */
    public interface OnActuallLocationShared {

        void onBeginLocation(SdkMessage sdkMessage);

        void onAnswerLocation(boolean good, long id, String phoneNumber);

        void onEndLocation();

    }


    /**
     * Despite its name, this sets the talk listener used by the onTalkBegin and onTalkContinue
     * actions.
     */
    public void setOnCallNoticeAndPushListener(OnTalkListener onTalkListener) {
        this.onTalkListener = onTalkListener;
    }

    public interface OnTalkListener {

        /**
         * 消息参数回执接口 通话开始
         */
        void onTalkBegin(String talk_phone, int talk_uid, int talk_utype);

        /**
         * 消息参数回执接口 通话继续
         */
        void onTalkContinue(String talk_phone, int talk_uid, int talk_utype);
    }

}
