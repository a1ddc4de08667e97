/*
 * Static helpers over Android system services: network state, running services, installed
 * packages, running an AsyncTask on the pool and launching the package installer.
 */
package com.renvarex.hxsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.util.List;

public class CommonUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Only a connected network counts; one that is still connecting, or no active network at
		// all, gives false.
		return info != null && info.isConnected();
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// On newer Android versions getRunningServices reports only the caller's own services.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				// Matches on the fully qualified class name, whichever package the service belongs
				// to.
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isInstalled(Context context, String packageName) {
		try {
			// Flag 0 asks for no extra data, since only whether the package exists matters here.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 本程序的包信息，取不到时为 null */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 在线程池上并行执行 */
	@SafeVarargs
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
		// THREAD_POOL_EXECUTOR runs tasks side by side instead of one at a time on the default
		// serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	public static void installApp(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity context start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
