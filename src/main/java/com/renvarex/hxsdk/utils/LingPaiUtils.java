/*
 * Stores a session token in a static field, overwriting any earlier one, and logs only that it was
 * set, never the value.
 */
package com.renvarex.hxsdk.utils;

import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;

/**
 * 登录后拿到的会话令牌
 */
public class LingPaiUtils {

	private static String lingpai;

	public static void lingpai(String sid) {
		lingpai = sid;
		LogUtils.i("LingPaiUtils", "lingpai set");
	}
}
