/*
 * Logs phone-related broadcasts and tracks the caller's number. Outgoing-call broadcasts only log
 * the dialled number. Every other action goes to doReceivePhone, which reads the current call
 * state from TelephonyManager. It saves the incoming number in a static field while ringing, and
 * logs that saved number when the call is answered or ends.
 */
package com.renvarex.hooxin.broadcastrecever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneCallBroadcastReceiver extends BroadcastReceiver {

    TelephonyManager telephony;
    private final String TAG = "PhoneCallBroadcastReceiver";
    /**
     * 来电号码
     */
    public static String inComeNumber = null;

    /**
     * Same string as the platform's phone-state broadcast action, so it can be compared with
     * intent.getAction().
     */
    public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "[Broadcast]" + action);
        
         // Only the outgoing-call action takes this branch; every other action, PHONE_STATE
         // included, is treated as a phone state change.
         if(intent.getAction(). equals(Intent.ACTION_NEW_OUTGOING_CALL)){
             String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
             Log.d("电话号：", "call OUT:"+phoneNumber);
         }
         else {
 			Log.i(TAG, "[Broadcast]PHONE_STATE");
 			doReceivePhone(context, intent);
         }
         

		if (action.equals(B_PHONE_STATE)) {
		
		}
    }

    /**
     * The state comes from TelephonyManager.getCallState() at the moment of the broadcast, not
     * from the intent, and only the RINGING case reads an intent extra.
     */
    public void doReceivePhone(Context context, Intent intent) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); // TelephonyManager对象
        int state = telephony.getCallState();

        switch (state) {
        case TelephonyManager.CALL_STATE_RINGING:
            // Static, so the number stored during RINGING is still there when later broadcasts for
            // OFFHOOK and IDLE are handled by other receiver objects; until the first ring it is
            // null and is logged as such.
            inComeNumber = intent.getStringExtra("incoming_number");
            Log.i(TAG, "[Broadcast]等待接电话=" + inComeNumber);
            break;

        case TelephonyManager.CALL_STATE_IDLE:
            Log.i(TAG, "[Broadcast]电话挂断=" + inComeNumber);
            break;

        case TelephonyManager.CALL_STATE_OFFHOOK:
            Log.i(TAG, "[Broadcast]通话中=" + inComeNumber);
            break;

        default:
            break;
        }
    }

}
