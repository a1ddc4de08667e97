/*
 * Level-gated logging: setLevel stores a threshold, and each method writes only while that
 * threshold is at or below its own limit.
 */
package com.renvarex.huxin.jni;

import android.util.Log;

public class L {

	

	/*注：任何功能模块的Log函数都不可调用此函数，只允许底层库模块调用*/
	
	private static int mLevel = 0;
	/**
	 * 程序初始化
	 */
	public static void setLevel(int i) {
		mLevel = i;
	}
	public static void e(String tag, String msg){
		// At the default level 0 all three print; at level 2 only e prints, and level 6 silences
		// all of them.
		if(mLevel <= 5){
			Log.e(tag, msg);
		}
	}
	public static void v(String tag, String msg){
		if(mLevel <= 0){
			Log.e(tag, msg);
		}
		
	}
	public static void i(String tag, String msg){
		if(mLevel <= 1){
			Log.i(tag, msg);
		}
		
	}
}
