/*
 * Converts dp to pixels and reads the screen width and status bar height from the given context's
 * resources, and shows or hides the soft keyboard for an activity.
 */
package com.renvarex.hxsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 尺寸换算和屏幕信息
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dpValue) {
		// The result is rounded to the nearest pixel. For example, 10 dp at density 1.5 gives 15
		// px, and 1.3 dp gives 2 px (1.95 rounded).
		return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the platform dimen by name; an id of 0 means it was not found, and the method
		// returns 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 显示或隐藏软键盘 */
	public static void showInput(boolean show, Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The focused view decides the target. With no focus, show falls back to the decor view
		// and hide does nothing.
		View view = activity.getCurrentFocus();
		if (show) {
			imm.showSoftInput(view != null ? view : activity.getWindow().getDecorView(), InputMethodManager.SHOW_IMPLICIT);
		} else if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
