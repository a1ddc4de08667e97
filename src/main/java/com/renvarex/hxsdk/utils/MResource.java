/*
 * Looks up resource ids by name inside the calling app's own package; getIdentifier returns 0 when
 * no resource of that type and name exists.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;

/**
 * 按名字取资源 id
 */
public class MResource {

	public static int getAnimId(Context context, String name) {
		return context.getResources().getIdentifier(name, "anim", context.getPackageName());
	}

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
