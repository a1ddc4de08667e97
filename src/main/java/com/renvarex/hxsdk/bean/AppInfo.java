/*
 * Holds an installed app's icon, name, package name, system flag and APK size.
 */
package com.renvarex.hxsdk.bean;

import android.graphics.drawable.Drawable;

public class AppInfo {
	public Drawable icon;
	public String name;// 名称
	public String packageName;// 包名
	public boolean isSystem;// 是否是系统
	public long size;// apk文件大小
}
