/*
 * Reformats date strings and millisecond times with SimpleDateFormat, adding to the AndBase
 * AbDateUtil it extends. Each call builds its formatters in the default locale and time zone.
 */
package com.renvarex.hxsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化；getOffectDay 由 AndBase 的 AbDateUtil 提供
 */
public class AbDateUtil extends com.ab.util.AbDateUtil {

	private static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

	/** 把 "yyyy-MM-dd HH:mm:ss" 形式的时间转成 format 形式，解析不了时为 null */
	public static String getStringByFormat(String strDate, String format) {
		try {
			// A new formatter is made on every call, because SimpleDateFormat keeps mutable state
			// between uses.
			Date date = new SimpleDateFormat(dateFormatYMDHMS).parse(strDate);
			return new SimpleDateFormat(format).format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getStringByFormat(long milliseconds, String format) {
		// milliseconds counts from the epoch. An invalid pattern throws IllegalArgumentException
		// here, whereas the string overload catches it and returns null.
		return new SimpleDateFormat(format).format(new Date(milliseconds));
	}
}
