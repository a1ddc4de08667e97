/*
 * Logs the action of each broadcast it receives under the "MainActivity" tag and does nothing
 * else.
 */
package com.renvarex.hxsdk.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LockScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("MainActivity", "LockScreenReceiver:" + intent.getAction());
    }
}
