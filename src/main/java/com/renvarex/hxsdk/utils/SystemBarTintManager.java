/*
 * Exposes the systembartint library's tint manager under this package name, passing the activity
 * straight through.
 */
package com.renvarex.hxsdk.utils;

import android.app.Activity;

/**
 * 状态栏着色，由 systembartint 库实现
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

	public SystemBarTintManager(Activity activity) {
		super(activity);
	}
}
