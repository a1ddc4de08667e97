/*
 * Reads host settings from huxin.properties on the classpath once, when the class loads, and
 * serves them through static getters. The message server host and port prefer a "host:port" value
 * saved in preferences, which savedHostPort splits, and fall back to the file. The debug flag and
 * the map key are compile-time constants.
 */
package com.renvarex.hxsdk;

import android.content.Context;
import android.text.TextUtils;

import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK 配置：后台地址和消息服务地址读自类路径上的 huxin.properties。
 */
public class Config {

	private static final boolean DEBUG = true;

	/** 地图 key，与清单里的 com.amap.api.v2.apikey 一致 */
	private static final String AMAP_KEY = "amap-local";

	private static final Properties props = new Properties();

	static {
		// A missing file leaves props empty, so the getters return null. Load errors are printed
		// and not rethrown, so loading the class does not fail.
		try {
			InputStream in = Config.class.getClassLoader().getResourceAsStream("huxin.properties");
			if (in != null) {
				props.load(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 后台地址，以 "/" 结尾 */
	public static String getHttpHost() {
		return props.getProperty("http.host");
	}

	public static boolean isDebug() {
		return DEBUG;
	}

	/** 接在版本名后面显示的后缀 */
	public static String getVersion(Context context) {
		// DEBUG is the constant true, so this always returns " debug" and ignores context.
		return DEBUG ? " debug" : "";
	}

	public static String getAMapKey() {
		return AMAP_KEY;
	}

	/** 登录应答 udp 字段存下的 "host:port" 优先，没有时用配置 */
	public static String getJNIHost(Context context) {
		// Each call reads and splits the saved preference again, and host and port come from
		// separate calls.
		String[] saved = savedHostPort(context);
		return saved != null ? saved[0] : props.getProperty("jni.host");
	}

	public static int getJNIPort(Context context) {
		String[] saved = savedHostPort(context);
		return Integer.parseInt(saved != null ? saved[1] : props.getProperty("jni.port"));
	}

	private static String[] savedHostPort(Context context) {
		String hostPort = SdkSharedPreferenceGetData.getJniHostPort(context);
		if (TextUtils.isEmpty(hostPort)) {
			return null;
		}
		// Splits at the last colon, so "h:8080" gives ["h", "8080"]. ":8080", "h:", "h:x1" and a
		// value with no colon all give null and fall back to the file.
		int i = hostPort.lastIndexOf(':');
		String port = hostPort.substring(i + 1);
		if (i <= 0 || port.length() == 0 || !TextUtils.isDigitsOnly(port)) {
			return null;
		}
		return new String[]{hostPort.substring(0, i), port};
	}
}
