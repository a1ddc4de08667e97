/*
 * Keeps a process-wide counter: positive values add to it, zero or negative values reset it to 0,
 * and isForeground reports whether it is above 0.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;
import android.util.Log;

public class G {
	private static int mForeground = 0; // * 是否处于前台

	// * 是否处于前台
	public static boolean isForeground() {
		if(mForeground>0) return true;
		return false;
	}

	// * 是否处于前台
	public static void setForeground(Context ctxt, int v) {
		Log.e("setForeground", v+","+ctxt.toString());

		if(v>0){
			mForeground+=v;
		}else{
			mForeground=0;
		}
	}
}
