/*
 * Classifies the active connection into a small code, checking in turn for no connection, Wi-Fi,
 * other non-mobile types, a WAP APN and finally the mobile radio subtype.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtils {

	/** 0 无网络，1 wap，2 2G，3 3G 及以上，4 WiFi */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 4;
		}
		// Any connected type other than Wi-Fi or mobile, for example Ethernet, is reported as 3.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return 3;
		}
		// For mobile links the extra info holds the APN name; a WAP APN is checked before the
		// subtype, so a WAP link on 3G still returns 1.
		String apn = info.getExtraInfo();
		if (apn != null && apn.toLowerCase().contains("wap")) {
			return 1;
		}
		// Only the listed older radio technologies map to 2; UMTS, LTE and any unknown subtype
		// fall through to 3.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 2;
		default:
			return 3;
		}
	}
}
