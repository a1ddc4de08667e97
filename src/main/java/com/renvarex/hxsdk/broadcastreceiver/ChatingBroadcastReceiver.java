/*
 * Base receiver that reads the boolean "status" extra from each broadcast and passes it to the
 * subclass through handlerChatingStatus. Subclasses supply only the reaction to the status.
 */
package com.renvarex.hxsdk.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ChatingBroadcastReceiver extends BroadcastReceiver {
    public final static String action="com.renvarex.hxsdk.sdkbroadcastreceiver.ChatingBroadcastReceiver";
    public final static String INTENT_EVENT = "EVENT";
    public final static String INTENT_STATUS = "status";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the "status" extra is treated as false.
        boolean status=intent.getBooleanExtra(INTENT_STATUS,false);
        handlerChatingStatus(status);
    }

    public abstract void handlerChatingStatus(boolean status);
}
