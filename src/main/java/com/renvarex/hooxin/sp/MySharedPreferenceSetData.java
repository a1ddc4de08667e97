/*
 * Static write accessors that store values in the app's default SharedPreferences under the keys
 * MySharedPreferenceGetData reads. This class keeps its own reference, so its
 * initSharedPreferences must also be called before any setter, or the setter throws
 * NullPointerException. Each setter opens a fresh editor, puts one value and commits it on the
 * calling thread.
 */
package com.renvarex.hooxin.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 存入共享参数
 */
public class MySharedPreferenceSetData {

	/**
	 * Separate from the getter class's field; both resolve to the same default preferences file.
	 */
	private static SharedPreferences sharedPreferences;

	public static void initSharedPreferences(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** 用户版本号 */
	public static void setVersionCode(int versionCode) {
		// commit writes synchronously and blocks the calling thread; its boolean result is ignored
		// here.
		sharedPreferences.edit().putInt("versionCode", versionCode)
				.commit();
	}

	/** 第一次进入主界面  */
	public static void setFirstUserSlideMenuMain(boolean bool) {
		sharedPreferences.edit()
				.putBoolean("firstUserSlideMenuMain", bool).commit();
	}

	/** 第一次进入通告栏*/
	public static void setFirstUserSlideLeftMenu(boolean bool) {
		sharedPreferences.edit()
				.putBoolean("firstUserSlideLeftMenu", bool).commit();
	}

	/** 第一次进入多样扬*/
	public static void setFirstCallShow(boolean bool) {
		sharedPreferences.edit()
				.putBoolean("firstCallShow", bool).commit();
	}

	/** 第一次进入忙音卡*/
	public static void setFirstBusyCard(boolean bool) {
		sharedPreferences.edit()
				.putBoolean("firstBusyCard", bool).commit();
	}


	/** 第一次进入首页*/
	public static void setFirstApp(boolean bool) { 
		sharedPreferences.edit()
				.putBoolean("first", bool).commit();
	}
	
	/** 已经登录过*/
	public static void setIsLogin(boolean isLogin) {
		sharedPreferences.edit()
				.putBoolean("isLogin", isLogin).commit();
	}


	/** 最新的版本更新信息 */
	public static void setIsVersionUpdate(boolean isUpdate) {
		sharedPreferences
				.edit()
				.putBoolean("isVersionUpdate",
						isUpdate).commit();
	}

	/** 下一次版本更新信息 */
	public static void setNextVersionUpdate() {
		// Takes no argument: stores the current time in milliseconds, later read by
		// getNextVersionUpdate.
		sharedPreferences
				.edit()
				.putLong("nextVersionUpdate",
						System.currentTimeMillis()).commit();
	}

	/** 下一次版本更新ID */
	public static void setVersionUpdateId(String updateId) {
		// Per the SharedPreferences editor contract, putting null removes the key, so the getter
		// then returns its default of null.
		sharedPreferences
				.edit()
				.putString("versionUpdateId",
						updateId).commit();
	}

	/** 版本更新说明 */
	public static void setVersionUpdateExplain(String updateExplain) {
		sharedPreferences
				.edit()
				.putString("versionUpdateExplain",
						updateExplain).commit();
	}
	
	/** 版本更新时候是否不得点击取消 */
	public static void setVersionUpdateNoCancel(boolean bool) {
		sharedPreferences
				.edit()
				.putBoolean("VersionUpdateNoCancel",
						bool).commit();
	}

	/** 版本更新时使用的文件名 */
	public static void setVersionUpdateFileName(String name) {
		// Passing null removes the key in the same way.
		sharedPreferences
				.edit()
				.putString("versionUpdateFileName",
						name).commit();
	}

	/** 重新回到我的界面是否刷新 */
	public static void setIsFreshMyInfo(boolean isFresh) {
		// Written after a refresh decision; the getter defaults to true when absent.
		sharedPreferences.edit().putBoolean("isFreshMyInfo", isFresh).commit();
	}

	/** 是否需要刷新聊天列表 */
	public static void setIsFreshTalkList(boolean isFresh) {
		// Key case "IsFreshTalkList" must match the getter exactly.
		sharedPreferences.edit().putBoolean("IsFreshTalkList", isFresh).commit();
	}


}
