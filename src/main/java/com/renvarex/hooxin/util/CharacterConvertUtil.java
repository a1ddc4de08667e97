package com.renvarex.hooxin.util;

/**
 * 与 SDK 的 CharacterConvertUtil 是同一个工具：unicodeToUtf8 由父类提供。
 */
public class CharacterConvertUtil extends com.renvarex.hxsdk.utils.CharacterConvertUtil {
}
