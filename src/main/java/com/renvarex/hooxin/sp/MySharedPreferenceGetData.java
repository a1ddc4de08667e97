/*
 * Static read accessors over the app's default SharedPreferences. initSharedPreferences must be
 * called before any getter, since until then the shared field is null and each getter throws
 * NullPointerException. Keys match those written by MySharedPreferenceSetData, and each getter
 * returns its own default when a key is absent: true for the first-visit flags, -1, 0, false, null
 * or "无" for the rest.
 */
package com.renvarex.hooxin.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 取出共享参数
 */
public class MySharedPreferenceGetData {

	/**
	 * Static, so one instance serves the whole process once initialised.
	 */
	private static SharedPreferences sharedPreferences;

	public static void initSharedPreferences(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** 用户版本号 */
	public static int getVersionCode() {
		// -1 when no version code has been stored yet.
		return sharedPreferences.getInt(
				"versionCode", -1);
	}

	/** 第一次进入主界面  */
	public static Boolean getFirstUserSlideMenuMain() {
		// Defaults to true, so a key never written reads as a first visit.
		return sharedPreferences.getBoolean(
				"firstUserSlideMenuMain", true);
	}

	/** 第一次进入通告栏*/
	public static Boolean getFirstUserSlideLeftMenu() {
		return sharedPreferences.getBoolean(
				"firstUserSlideLeftMenu", true);
	}

	/** 第一次进入多样扬*/
	public static Boolean getFirstCallShow() {
		return sharedPreferences.getBoolean(
				"firstCallShow", true);
	}

	/** 第一次进入忙音卡*/
	public static Boolean getFirstBusyCard() {
		return sharedPreferences.getBoolean(
				"firstBusyCard", true);
	}

	/** 第一次进入首页*/
	public static Boolean getFirstApp() { 
		return sharedPreferences.getBoolean(
				"first", true);
	}


	/** 已经登录过*/
	public static boolean getIsLogin() {
		return sharedPreferences.getBoolean(
				"isLogin", false);
	}


	/** 最新的版本更新信息 */
	public static boolean getIsVersionUpdate() {
		return sharedPreferences.getBoolean(
				"isVersionUpdate", false);
	}

	/** 下一次版本更新信息 */
	public static long getNextVersionUpdate() {
		// Holds the time in milliseconds stored by setNextVersionUpdate; 0 when never set.
		return sharedPreferences.getLong(
				"nextVersionUpdate", 0);
	}

	/** 下一次版本更新ID */
	public static String getVersionUpdateId() {
		// null when missing or when null was stored.
		return sharedPreferences.getString(
				"versionUpdateId", null);
	}

	/** 版本更新说明 */
	public static String getVersionUpdateExplain() {
		return sharedPreferences.getString(
				"versionUpdateExplain", "无");
	}

	/** 版本更新时候是否不得点击取消 */
	public static boolean getVersionUpdateNoCancel() {
		// Key starts with a capital letter and must stay identical to the setter's key.
		return sharedPreferences.getBoolean(
				"VersionUpdateNoCancel", false);
	}

	/** 版本更新时使用的文件名 */
	public static String getVersionUpdateFileName() {
		return sharedPreferences.getString(
				"versionUpdateFileName", null);
	}


	/** 重新回到我的界面是否刷新 */
	public static boolean getIsFreshMyInfo() {
		return sharedPreferences.getBoolean("isFreshMyInfo", true);
	}

	/** 是否需要刷新聊天列表 */
	public static boolean getIsFreshTalkList() {
		// Key spelled with a capital I, matching the setter.
		return sharedPreferences.getBoolean("IsFreshTalkList", false);
	}
}
