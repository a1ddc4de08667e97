/*
 * Turns each escape made of a backslash, 'u' and four hex digits into the character it encodes,
 * and leaves all other text unchanged.
 */
package com.renvarex.hxsdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharacterConvertUtil {

	/**
	 * The Java literal becomes a regex that matches a literal backslash followed by 'u'.
	 */
	private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	/** 把服务器应答里反斜杠 u 加四位十六进制的转义转成字符 */
	public static String unicodeToUtf8(String s) {
		if (s == null) {
			return null;
		}
		Matcher m = UNICODE.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// quoteReplacement keeps a decoded '$' or backslash from being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
