/*
 * Turns incoming broadcasts into typed callbacks on a single registered listener. onReceive reads
 * the "method" string extra and uses reflection to call the handler of this class with that exact
 * name and a (Context, Intent) signature. Each handler checks its arguments, pulls a fixed set of
 * extras out of the intent and forwards them to the IOnMessageNotice held in mINotice. Handlers
 * fall into call events, plain message events and location-sharing events. Nothing is forwarded
 * until setMessageNotice has supplied a listener, and events that arrive before that are dropped.
 */
package com.renvarex.huxin.jni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.utils.CallInfo;
import com.renvarex.hxsdk.utils.U;

import java.lang.reflect.Method;

public class JBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = "JBroadcastReceiver";

    /**
     * 发消息
     */
    public static final String SEND_ACTION = "com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.sendMessage";
    /**
     * 收消息
     */
    public static final String RECV_ACTION = "com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.recvMessage";

    /**
     * 发信结果
     */
    public static final String RESULT_ACTION = "com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.onSendResult";
    /**
     * 电话回调：有电话、电话拨打失败、电话挂断、电话接通
     */
    public static final String CALL_ACTION = "com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.callMessage";

    /**
     * The only listener slot; while it is null every handler returns without calling anyone.
     */
    private IOnMessageNotice mINotice = null;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Apart from the null and empty check below, the action value is not used: it is never
        // compared with the *_ACTION constants, so routing depends only on the "method" extra.
        String action = intent.getAction();
        if (action == null || action == "") {
            return;
        }

        // 通过反射调用 "method" 中指定名称的处理方法
        String method = intent.getStringExtra("method");
        // getClass() gives the runtime class, and getDeclaredMethod looks only at methods declared
        // on that exact class, so an instance of a subclass would not find the handlers declared
        // here. Because the lookup is made from inside this class, the private handlers can be
        // invoked without setAccessible.
        Class<?> clazz = getClass();
        try {
            // The parameter array must match (Context, Intent) exactly. Example: method="onRecved"
            // resolves to the private onRecved below, so renaming a handler breaks every sender
            // still using the old name.
            Method m = clazz.getDeclaredMethod(method, new Class[]{Context.class, Intent.class});
            m.invoke(this, context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-slot registration: a second call replaces the first listener, and passing null turns
     * all forwarding off.
     */
    public void setMessageNotice(IOnMessageNotice notice) {
        mINotice = notice;
    }

    /**
     * Package-private, unlike most handlers, but still reached through the same reflective lookup.
     * Missing int extras default to 0 and a missing talk_phone yields null, and these values are
     * passed on unchanged.
     */
    void onTalkBegin(Context ctxt, Intent intent) {
        if (ctxt == null || intent == null) {
            LogUtils.e(TAG, "onRecvCallNotice ctx==null or intent==null");
            return;
        }

        int uid = intent.getIntExtra("talk_uid", 0);
        String phone = intent.getStringExtra("talk_phone");
        int utype = intent.getIntExtra("talk_utype", 0);
        int ushow = intent.getIntExtra("talk_ushow", 0);
        int io = intent.getIntExtra("io", 0);
        int state = intent.getIntExtra("state", 0);
        if (mINotice != null) {
            mINotice.onTalkBegin(uid, phone, utype, ushow, io, state);
        }
    }

    /**
     * Reads the same six extras as onTalkBegin and differs only in the listener method it calls.
     */
    void onTalkContinue(Context ctxt, Intent intent) {
        if (ctxt == null || intent == null) {
            LogUtils.e(TAG, "onRecvCallNotice ctx==null or intent==null");
            return;
        }

        int uid = intent.getIntExtra("talk_uid", 0);
        String phone = intent.getStringExtra("talk_phone");
        int utype = intent.getIntExtra("talk_utype", 0);
        int ushow = intent.getIntExtra("talk_ushow", 0);
        int io = intent.getIntExtra("io", 0);
        int state = intent.getIntExtra("state", 0);
        if (mINotice != null) {
            mINotice.onTalkContinue(uid, phone, utype, ushow, io, state);
        }
    }

    private void onRecvCallNotice(Context ctxt, Intent intent) {
        if (ctxt == null || intent == null) {
            LogUtils.e(TAG, "onRecvCallNotice ctx==null or intent==null");
            return;
        }
        int uid = intent.getIntExtra("talk_uid", 0);
        String phone = intent.getStringExtra("talk_phone");
        int utype = intent.getIntExtra("talk_utype", 0);
        int ushow = intent.getIntExtra("talk_ushow", 0);
        int io = intent.getIntExtra("io", 0);
        int state = intent.getIntExtra("state", 0);
        if (mINotice != null) {
            mINotice.onRecvCallNotice(uid, phone, utype, ushow, io, state);
        }

        // The listener is notified first; U.isApplicationForeground is then called with the
        // context only when CallInfo.isCalling() reports no call in progress.
        boolean isCall = CallInfo.isCalling();
        if (!isCall) {
            U.isApplicationForeground(ctxt);
        }
    }

    // 推送回调
    private void onRecvCallPush(Context ctxt, Intent intent) {
        if (ctxt == null || intent == null) {
            LogUtils.e(TAG, "onRecvCallPush ctx==null or intent==null");
            return;
        }

        // Same extras and defaults as onRecvCallNotice, but without the CallInfo step afterwards.
        int uid = intent.getIntExtra("talk_uid", 0);
        String phone = intent.getStringExtra("talk_phone");
        int utype = intent.getIntExtra("talk_utype", 0);
        int ushow = intent.getIntExtra("talk_ushow", 0);
        int io = intent.getIntExtra("io", 0);
        int state = intent.getIntExtra("state", 0);
        if (mINotice != null) {
            mINotice.onRecvCallPush(uid, phone, utype, ushow, io, state);
        }

    }

    // 接收信息
    private void onRecved(Context ctxt, Intent intent) {
        if (ctxt == null || intent == null) {
            LogUtils.e(TAG, "onRecved ctx==null or intent==null");
            return;
        }

        // getSerializableExtra returns null when the extra is absent; a value of another class
        // throws ClassCastException on this cast, which onReceive catches.
        SdkMessage msg = (SdkMessage) intent.getSerializableExtra("message");

        // Unlike the begin and answer location handlers, a null message is logged here and not
        // forwarded.
        if (msg == null) {
            LogUtils.e(TAG, "onRecved msg==null");
            return;
        }
        if (mINotice != null) {
            mINotice.onRecved(msg);
        }


    }

    // 正在发送
    private void onSending(Context ctxt, Intent intent) {
        if (ctxt == null || intent == null) {
            LogUtils.e(TAG, "onSendIng ctx==null or intent==null");
            return;
        }

        SdkMessage msg = (SdkMessage) intent.getSerializableExtra("message");

        if (msg == null) {
            LogUtils.e(TAG, "onSendIng msg==null");
            return;
        }


        // The listener method is spelled onSendIng, while the reflective "method" value must still
        // be "onSending" to reach this handler.
        if (mINotice != null) {
            mINotice.onSendIng(msg);
        }

    }

    /**
     * 发送消息的回调
     *
     * @param ctxt
     * @param intent
     */
    private void onSended(Context ctxt, Intent intent) {
        if (ctxt == null || intent == null) {
            LogUtils.e(TAG, "onSendEd ctx==null or intent==null");
            return;
        }
        // Every extra falls back to 0 when absent, so a listener cannot tell a missing field from
        // a real zero.
        int localId = intent.getIntExtra("localId", 0);
        int protocol = intent.getIntExtra("protocol", 0);
        long msgId = intent.getLongExtra("msgId", 0);
        int status = intent.getIntExtra("status", 0);
        long time = intent.getLongExtra("time", 0);
        int errno = intent.getIntExtra("errno", 0);
        int messageType = intent.getIntExtra("messageType", 0);
        int mingping = intent.getIntExtra("mingping", 0);
        if (mINotice != null) {
            // The listener receives protocol before localId, the reverse of the order in which
            // they are read above.
            mINotice.onSended(protocol, localId, errno, status, messageType, time, mingping);
        }
    }

    // 服务端反馈，接收开始定位消息
    private void onRecvBeginLocation(Context ctxt, Intent intent) {
        if (ctxt == null || intent == null) {
            LogUtils.e(TAG, "onRecvBeginLocation ctx==null or intent==null");
            return;
        }

        SdkMessage msg = (SdkMessage) intent.getSerializableExtra("message");

        // The message is forwarded even when null, so an onRecvBeginLocation listener must accept
        // a null bean.
        if (mINotice != null) {
            mINotice.onRecvBeginLocation(msg);
        }
    }

    // 发送开始定位消息
    private void onSendBeginLocation(Context ctxt, Intent intent) {
        if (ctxt == null || intent == null) {
            LogUtils.e(TAG, "onSendBeginLocation ctx==null or intent==null");
            return;
        }

        SdkMessage msg = (SdkMessage) intent.getSerializableExtra("message");

        // As with onRecvBeginLocation, a null message still reaches the listener.
        if (mINotice != null) {
            mINotice.onSendBeginLocation(msg);
        }
    }

    // 发送位置回复消息
    private void onSendAnswerLocation(Context ctxt, Intent intent) {
        if (ctxt == null || intent == null) {
            LogUtils.e(TAG, "onSendAnswerLocation ctx==null or intent==null");
            return;
        }

        SdkMessage msg = (SdkMessage) intent.getSerializableExtra("message");
        boolean acceptOrReject = intent.getBooleanExtra("acceptOrReject", false);
        // acceptOrReject defaults to false, and the "msgId" extra is passed on as termId with a
        // default of 0.
        long termId = intent.getLongExtra("msgId", 0);
        String phone = intent.getStringExtra("phone");
        if (mINotice != null) {
            mINotice.onSendAnswerLocation(msg, acceptOrReject, termId, phone);
        }
    }

    // 接收位置回复信息
    private void onRecvAnswerLocation(Context ctxt, Intent intent) {
        if (ctxt == null || intent == null) {
            LogUtils.e(TAG, "onRecvAnswerLocation ctx==null or intent==null");
            return;
        }

        SdkMessage msg = (SdkMessage) intent.getSerializableExtra("message");
        boolean acceptOrReject = intent.getBooleanExtra("acceptOrReject", false);
        long termId = intent.getLongExtra("msgId", 0);
        String phone = intent.getStringExtra("phone");
        if (mINotice != null) {
            mINotice.onRecvAnswerLocation(msg, acceptOrReject, termId, phone);
        }
    }

    // 发送持续定位消息
    private void onSendContinueLocation(Context ctxt, Intent intent) {
        if (ctxt == null || intent == null) {
            LogUtils.e(TAG, "onSendContinueLocation ctx==null or intent==null");
            return;
        }

        SdkMessage msg = (SdkMessage) intent.getSerializableExtra("message");
        if (msg == null) {
            LogUtils.e(TAG, "onSendContinueLocation msg==null");
            return;
        }
        // Both continue-location handlers drop a null message, but direction may still be null
        // when forwarded.
        String direction = intent.getStringExtra("direction");
        if (mINotice != null) {
            mINotice.onSendContinueLocation(msg, direction);
        }
    }

    // 接收持续定位消息
    private void onRecvContinueLocation(Context ctxt, Intent intent) {
        if (ctxt == null || intent == null) {
            LogUtils.e(TAG, "onRecvContinueLocation ctx==null or intent==null");
            return;
        }

        SdkMessage msg = (SdkMessage) intent.getSerializableExtra("message");
        if (msg == null) {
            LogUtils.e(TAG, "onRecvContinueLocation msg==null");
            return;
        }

        String direction = intent.getStringExtra("direction");
        if (mINotice != null) {
            mINotice.onRecvContinueLocation(msg, direction);
        }
    }

    // 发送关闭定位消息
    private void onSendEndLocation(Context ctxt, Intent intent) {
        if (ctxt == null || intent == null) {
            LogUtils.e(TAG, "onSendEndLocation ctx==null or intent==null");
            return;
        }

        long msgId = intent.getLongExtra("msgId", 0);
        // The message is deserialized only inside the listener check, so with no listener the
        // "message" extra is never read; the bean passed on may be null while msgId falls back to
        // 0.
        if (mINotice != null) {
            SdkMessage msg = (SdkMessage) intent.getSerializableExtra("message");
            mINotice.onSendEndLocation(msg, msgId);
        }
    }

    // 接收关闭定位消息
    private void onRecvEndLocation(Context ctxt, Intent intent) {
        if (ctxt == null || intent == null) {
            LogUtils.e(TAG, "onRecvEndLocation ctx==null or intent==null");
            return;
        }

        long msgId = intent.getLongExtra("msgId", 0);
        if (mINotice != null) {
            SdkMessage msg = (SdkMessage) intent.getSerializableExtra("message");
            // Mirrors onSendEndLocation, including the lazy read of "message" and the 0 default
            // for msgId.
            mINotice.onRecvEndLocation(msg, msgId);
        }
    }

    /**
     * A plain class rather than an interface: every method has an empty body, so a listener
     * overrides only the events it needs and the rest are no-ops.
     */
    public static class IOnMessageNotice {
        public void onTalkBegin(int uid, String phone, int utype, int ushow, int io, int state) {
        }

        public void onTalkContinue(int uid, String phone, int utype, int ushow, int io, int state) {
        }

        public void onRecvCallNotice(int uid, String phone, int utype, int ushow, int io, int state) {
        }

        public void onRecvCallPush(int uid, String phone, int utype, int ushow, int io, int state) {
        }

        public void onRecved(SdkMessage bean) {
        }

        public void onSendIng(SdkMessage bean) {
        }

        /**
         * The parameter order here must match the call in onSended, where protocol comes before
         * localId.
         */
        public void onSended(int protocol, int localId, int errno,
                             int status, int messageType, long time, int mingping) {
        }

        public void onRecvBeginLocation(SdkMessage bean) {
        }

        public void onSendBeginLocation(SdkMessage bean) {
        }

        public void onSendAnswerLocation(SdkMessage bean, boolean acceptOrReject, long termId, String phone) {
        }

        public void onRecvAnswerLocation(SdkMessage bean, boolean acceptOrReject, long termId, String phone) {
        }

        public void onSendContinueLocation(SdkMessage bean, String direction) {
        }

        public void onRecvContinueLocation(SdkMessage bean, String direction) {
        }

        public void onSendEndLocation(SdkMessage bean, long termId) {
        }

        public void onRecvEndLocation(SdkMessage bean, long termId) {
        }
    }
}
