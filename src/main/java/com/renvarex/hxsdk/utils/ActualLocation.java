/*
 * Holds the single active location share in static fields guarded by the class lock. onBegin
 * resets both tracks and marks the share running. addMyPoint and addHisPoint append only while it
 * runs. onEnd, called with the same message id, stops the share, stores any tracks through
 * SdkPathsDao and sends the end message through JWrapper.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;

import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.bean.SdkPaths;
import com.renvarex.hxsdk.dbhelper.SdkPathsDao;

/**
 * 当前的实时位置共享（同一时间只有一个）：记录双方轨迹，结束时保存轨迹并发出结束消息
 */
public class ActualLocation {

	private static Context sContext;
	private static boolean sRunning;
	private static long sMsgId;
	private static String sPhone;
	private static int sTalkType;
	private static final StringBuilder sMyPaths = new StringBuilder();
	private static final StringBuilder sHisPaths = new StringBuilder();

	/**
	 * 开始共享；msgId 为共享消息的 id
	 */
	public static synchronized void onBegin(Context context, long msgId, String phone, int talkType) {
		// The application context is kept, so the static field does not hold an activity.
		sContext = context.getApplicationContext();
		sMsgId = msgId;
		sPhone = phone;
		sTalkType = talkType;
		// A new share drops any tracks left by an earlier one.
		sMyPaths.setLength(0);
		sHisPaths.setLength(0);
		sRunning = true;
	}

	public static synchronized boolean isRunning() {
		return sRunning;
	}

	public static synchronized long getMsgId() {
		return sMsgId;
	}

	public static synchronized void addMyPoint(double lat, double lon) {
		append(sMyPaths, lat, lon);
	}

	public static synchronized void addHisPoint(double lat, double lon) {
		append(sHisPaths, lat, lon);
	}

	/** 轨迹格式 "lat,lon;lat,lon" */
	private static void append(StringBuilder paths, double lat, double lon) {
		if (sRunning) {
			// For example, the points (31.2, 121.5) and then (31.3, 121.6) give
			// "31.2,121.5;31.3,121.6".
			if (paths.length() > 0) {
				paths.append(';');
			}
			paths.append(lat).append(',').append(lon);
		}
	}

	/**
	 * 结束 msgId 对应的共享；不是当前共享时不做任何事。有轨迹时以 msgId 为 id 保存，供轨迹界面查看
	 */
	public static synchronized void onEnd(long msgId) {
		if (!sRunning || msgId != sMsgId) {
			return;
		}
		// Cleared first, so later points are dropped and a repeated onEnd returns early.
		sRunning = false;
		boolean hasPath = sMyPaths.length() > 0 || sHisPaths.length() > 0;
		if (hasPath) {
			SdkPaths paths = new SdkPaths();
			// The int cast keeps only the low 32 bits of msgId, and the same value is used for
			// delete.
			paths.set_id((int) msgId);
			paths.setMyPaths(sMyPaths.toString());
			paths.setHisPaths(sHisPaths.toString());
			SdkPathsDao dao = new SdkPathsDao(sContext);
			dao.startWritableDatabase(false);
			// Delete and then insert replaces any earlier record with this id.
			dao.delete((int) msgId);
			dao.insert(paths, false);
			dao.closeDatabase();
		}
		// The end message is sent whether or not any track was recorded, and hasPath is passed
		// along with it.
		JWrapper.getInstance(sContext).endLocation(sContext, msgId, sPhone, sTalkType, hasPath, "位置共享已经结束");
	}
}
