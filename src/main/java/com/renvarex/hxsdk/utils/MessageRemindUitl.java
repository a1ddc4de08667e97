/*
 * Alerts the user to an incoming message by playing the notification sound, vibrating, and waking
 * the screen into an activity. Each alert is gated by one character of the stored setStatus
 * string, where '1' enables it and the default "1111111" enables all. Sound and vibration are
 * throttled through static timestamps, and playPowerManager stores the message in the static
 * sdkMessage before checking anything.
 */
package com.renvarex.hxsdk.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import com.renvarex.hxsdk.activity.KeyguardActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.bean.SdkMessage;

public class MessageRemindUitl {

	/**
	 * Last message passed to playPowerManager, set even when the screen alert is turned off.
	 */
	public static SdkMessage sdkMessage ;

	/**
	 * 播放声音和震动
	 *
	 * @param context
	 */
	public static void playAudioAndVibrate(Context context) {
		playAudio(context);
		playVibrate(context);
	}

	/**
	 * playAudio reads and writes this timestamp.
	 */
	private static long lastTime = 0;

	/**
	 * playVibrate reads and writes this timestamp.
	 */
	private static long lastVibrateTime = 0;

	public static void playAudio(Context context) {

		//设置模式
		if('1' == SharePrefUtil.getString(context, "setStatus", "1111111").charAt(5)){
			// Index 5 of setStatus gates sound, so the stored string needs at least six characters
			// or charAt throws. Sound then plays at most once per 2000 ms: calls at 0, 1500 and
			// 2500 ms play at 0 and 2500 only.
			if ((System.currentTimeMillis() - lastTime) > 2000) {
				lastTime = System.currentTimeMillis();
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(context, notification);
				r.play();
			}
		}
	}

	public static void playVibrate(Context context) {


		//设置模式
		if('1' == SharePrefUtil.getString(context, "setStatus", "1111111").charAt(6)){
			//避免短时间播放多次
			if ((System.currentTimeMillis() - lastVibrateTime) > 5000) {
				// Index 6 gates vibration, which runs at most once per 5000 ms as a 300 ms buzz.
				lastVibrateTime = System.currentTimeMillis();
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(300);
			}
		}
	}

	/**
	 * 亮屏启动
	 *
	 * @param context
	 */
	public static void playPowerManager(final Context context , SdkMessage sdkMessage) {
		//消息实体
		MessageRemindUitl.sdkMessage = sdkMessage;

		//设置模式
		if('1' == SharePrefUtil.getString(context, "setStatus", "1111111").charAt(0)){

			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			boolean screen = pm.isScreenOn();
			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			boolean showingLocked = km.inKeyguardRestrictedInputMode();

			Log.e("dd" ,"screen:" + screen + ",showingLocked:" + showingLocked+",isShow:"+KeyguardActivity.isShow);
			// Alerts only when the screen is off, the keyguard is up or KeyguardActivity.isShow is
			// set; the start is posted to the main looper and asks for a new task because context
			// need not be an activity.
			if (!screen || showingLocked || KeyguardActivity.isShow) {

				Log.e("" ,"收到消息:----->创建亮屏提醒--------->3");

				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Intent i = new Intent(context, SdkHuxinActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						i.putExtra("extra.className", KeyguardActivity.class.getName());
						context.startActivity(i);
					}
				});

				// The wake lock turns the screen on and is freed 10000 ms later by a delayed post
				// on the main looper.
				final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Gank");
				wakeLock.acquire();

				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					public void run() {
						wakeLock.release();
					}
				}, 10000);
			}
		}
	}

}
