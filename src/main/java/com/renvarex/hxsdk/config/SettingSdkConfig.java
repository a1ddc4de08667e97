/*
 * Reads and writes SDK settings in the "sdk_setting" SharedPreferences file. The private static
 * booleans serve only as default values when a key is absent. Of those defaults, only
 * notifyShowMsgContent has an accessor pair here.
 */
package com.renvarex.hxsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingSdkConfig {


	/**
	 * 默认设置
	 */
	private static boolean setting_notifyShowMsgContent = true;
	private static boolean setting_voice = true;
	private static boolean setting_vibrator = false;
	private static boolean setting_mobileNetworkReceivePicture = true;


	private static boolean setting_LockShowMsgAlert = true;


	/**
	 * share perference set data
	 */
	private static SharedPreferences myshSharedPreferences;

	/**
	 * The preferences are fetched again on every call through the application context, and each
	 * call overwrites the cached field.
	 */
	public static SharedPreferences getMySharedPreferences(Context context) {	
		myshSharedPreferences = context.getApplicationContext().getSharedPreferences("sdk_setting", Context.MODE_MULTI_PROCESS);
		return myshSharedPreferences;
	}

    /**
     * notify show message content when receive message
     * @param context get sharedpreference
     * @return  是否显示通知栏消息类容
     */
    public static boolean getSetting_notifyShowMsgContent(Context context){
        return getMySharedPreferences(context).getBoolean("setting_notifyShowMsgContent", setting_notifyShowMsgContent);
    }

    public static void setSetting_notifyShowMsgContent(Context context, boolean setting_notifyShowMsgContent) {
        // commit() writes synchronously, and its boolean result is ignored.
        getMySharedPreferences(context).edit().putBoolean("setting_notifyShowMsgContent", setting_notifyShowMsgContent).commit();
    }
	
}
