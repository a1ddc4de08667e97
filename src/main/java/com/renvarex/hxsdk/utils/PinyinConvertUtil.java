/*
 * Turns a string into pinyin one character at a time, using pinyin4j with upper case and no tones.
 * Characters it cannot map are copied unchanged, and a null string throws.
 */
package com.renvarex.hxsdk.utils;

import com.renvarex.hxsdk.Config;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinConvertUtil
{
	public static String getSpelling(String str){
		String enSpell = toSpelling(str);
		if(Config.isDebug()){
			System.out.println("转换后的拼音为：" + enSpell);
		}
		// E.g. "张a" gives "ZHANGA": the non-Chinese character passes through and is upper-cased
		// here.
		return enSpell.toUpperCase();
	}
	
	
	public static String toSpelling(String str)
	{

		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as V, so 绿 gives "LV".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		StringBuffer pinYinStr = new StringBuffer();
		char[] chars = str.toCharArray();
		String[] pinYin = null;
		for (int i = 0; i < chars.length; i++)
		{
			try
			{
				pinYin = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
			} catch (BadHanyuPinyinOutputFormatCombination e)
			{
				pinYin = new String[] { chars[i] + "" };
			}
			if (pinYin == null)
			{
				pinYin = new String[] { chars[i] + "" };
			}
			// Only the first reading of a character with several readings is kept.
			pinYinStr.append(pinYin[0]);
		}
		return pinYinStr.toString();
	}
}
