/*
 * Reads and writes string and boolean values in one preferences file named share_pref, reopened in
 * multi-process mode on every call.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置项和用户资料的简单存取，放在自己的文件里，多进程可读
 */
public class SharePrefUtil {

	private static final String NAME = "share_pref";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes synchronously, so the calling thread blocks until the file is saved; its
		// boolean result is discarded.
		getSp(context).edit().putString(key, value).commit();
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}
}
