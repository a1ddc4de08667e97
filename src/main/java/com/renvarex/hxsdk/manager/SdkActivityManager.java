/*
 * Keeps a process-wide list of open activities behind a lazily created singleton, and every list
 * method is synchronized on that instance. Activities join with pushOneActivity. They leave with
 * popOneActivity, which also finishes them, or with removeOneActivity. finishAllActivity finishes
 * whatever is still listed.
 */
package com.renvarex.hxsdk.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的界面，登出或转入后台时一起关闭
 */
public class SdkActivityManager {

	private static SdkActivityManager instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	private SdkActivityManager() {
	}

	public static synchronized SdkActivityManager getInstance() {
		if (instance == null) {
			instance = new SdkActivityManager();
		}
		return instance;
	}

	public synchronized void pushOneActivity(Activity activity) {
		// Duplicates are ignored, so each activity is listed at most once.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** 移出记录并关闭 */
	public synchronized void popOneActivity(Activity activity) {
		// finish runs only if the activity was in the list and is not already finishing.
		if (activities.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/** 只移出记录，不关闭 */
	public synchronized void removeOneActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭记录中的所有界面 */
	public synchronized void finishAllActivity() {
		// The loop iterates a copy and the list is cleared first, so any removal made while
		// finishing cannot disturb the loop.
		List<Activity> list = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 程序转入后台时清掉打开着的界面 */
	public void clearActivity() {
		finishAllActivity();
	}
}
