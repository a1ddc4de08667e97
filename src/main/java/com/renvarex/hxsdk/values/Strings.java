/*
 * Holds one user-facing message text as a compile-time constant.
 */
package com.renvarex.hxsdk.values;

public final class Strings {
 public static final String listview_noGongZhongHao="还没有公众号,快去添加几个吧";
 
}
