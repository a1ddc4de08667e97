/*
 * Serializes a string map to JSON with the shared Gson instance from GsonUtils.
 */
package com.renvarex.hxsdk.utils;

import java.util.Map;

public class AbJsonUtil {

	public static String toJson(Map<String, String> map) {
		return GsonUtils.getGson().toJson(map);
	}
}
