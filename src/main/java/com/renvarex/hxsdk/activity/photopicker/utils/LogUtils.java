/*
 * Wrappers over android.util.Log that print only when Config.isDebug() is true. Each message goes
 * through String.valueOf, so a null message is logged as the text "null".
 */
package com.renvarex.hxsdk.activity.photopicker.utils;

import android.util.Log;

import com.renvarex.hxsdk.Config;

/**
 * 只在调试版输出的日志
 */
public class LogUtils {

	public static void e(String tag, String msg) {
		if (Config.isDebug()) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (Config.isDebug()) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (Config.isDebug()) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (Config.isDebug()) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
