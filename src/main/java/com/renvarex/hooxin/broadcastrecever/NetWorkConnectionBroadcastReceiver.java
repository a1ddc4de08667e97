/*
 * Broadcast receiver that, on each broadcast it receives, obtains the system ConnectivityManager
 * and asks it for the mobile and Wi-Fi network info, without storing or returning either result.
 */
package com.renvarex.hooxin.broadcastrecever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetWorkConnectionBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

}
