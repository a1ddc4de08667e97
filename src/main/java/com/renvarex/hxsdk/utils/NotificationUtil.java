/*
 * Posts, and later clears, one chat-message notification for a sender's phone number.
 * createNotification applies the show-content setting and reads sound and vibration from the sixth
 * and seventh characters of a stored settings string. It then looks the sender up in the contacts
 * database and attaches the found or built contact to a PendingIntent that opens SdkHuxinActivity.
 * Every notification uses the fixed id 997, which both cancelNotification overloads clear, while
 * cancelAll clears everything the app has posted.
 */
package com.renvarex.hxsdk.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.renvarex.hxsdk.activity.ChatActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.config.SettingSdkConfig;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

import java.util.List;

public class NotificationUtil {

	static int mIconId = -1;

	/**
	 * Filled by getLargeIcon on its first successful lookup and reused after that; it stays null
	 * when the lookup fails, so the next call tries again.
	 */
	static Bitmap mLargeIcon = null;

	public static void createNotification(Context context, String phone, String content) {

		Log.d("NotificationUtil", "createNotification-->创建一个通知..." + "phone:" + phone + ",content:" + content);

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// 创建一个NotificationBuilder.使用兼容包的通知生成器
		android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(context)

				.setSmallIcon(getSmallIcon(context))
				.setContentTitle(phone);

		// With the setting off, the fixed text replaces the body, so the ticker and the log line
		// below carry it too.
		if (!SettingSdkConfig.getSetting_notifyShowMsgContent(context)) {
			content = "您有新信息！";
		}

		mBuilder.setContentText(content);
		mBuilder.setTicker(phone + ":" + content);
		mBuilder.setAutoCancel(true);

		boolean isVoice = false;
		boolean isVibrator = false;
		// The default is all ones, so with nothing stored both sound and vibration are on; a
		// stored value shorter than seven characters makes charAt throw.
		String setStatus = SharePrefUtil.getString(context, "setStatus", "1111111");
		if ('1' == setStatus.charAt(5))
			isVoice = true;
		if ('1' == setStatus.charAt(6))
			isVibrator = true;
		// If both are off, flag stays 0 and no default sound or vibration is used; e.g. "1111110"
		// gives DEFAULT_SOUND and "1111101" gives DEFAULT_VIBRATE.
		int flag = 0;
		if (isVoice && isVibrator)
			flag = Notification.DEFAULT_ALL;
		if (!isVoice && isVibrator)
			flag = Notification.DEFAULT_VIBRATE;
		if (isVoice && !isVibrator)
			flag = Notification.DEFAULT_SOUND;

		mBuilder.setDefaults(flag);
		List<SdkContacts> list = null;
		// A database error is printed and swallowed; list then stays null and the built contact
		// below is used.
		try {
			SdkContactsDao dao = new SdkContactsDao(context);
			dao.startReadableDatabase();
			list = dao.queryList(" user_id=? and msisdn=? ", new String[] { SdkSharedPreferenceGetData.getMyPhone(context), phone });
			dao.closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent resultIntent = new Intent(context, SdkHuxinActivity.class);
		resultIntent.putExtra("extra.className", ChatActivity.class.getName());
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		SdkContacts contact;
		if (list != null && list.size() > 0) {
			contact = list.get(0);
			resultIntent.putExtra("INTENT_CONTACT", contact);
		} else {
			// With no stored contact, one is built from the number alone, with id
			// phone.hashCode(), so the same number always gets the same id, which may be negative.
			contact = new SdkContacts(phone, phone, 0);
			contact.set_id(phone.hashCode());
			resultIntent.putExtra("INTENT_CONTACT", contact);
		}

		// The request code phone.hashCode() keeps one PendingIntent per number, and
		// FLAG_UPDATE_CURRENT replaces the contact extra of an existing one.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, phone.hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);

		mNotificationManager.notify(997, mBuilder.build());

		Log.d("NotificationUtil", "notify-->完成一个通知..." + "phone:" + phone + ",content:" + content + ",notifyId:" + (contact.get_id()));

	}

	/**
	 * 获取图标
	 */
	public static int getSmallIcon(Context context) {
		// Only the package com.renvarex.huxin looks up its own ic_launcher by name. Any other host
		// gets a platform drawable.
		if (context.getPackageName().equals("com.renvarex.huxin")) {
			return MResource.getDrawableId(context, "ic_launcher");
		} else {
			return android.R.drawable.ic_notification_overlay;
		}

	}

	/**
	 * 获取大图标
	 */

	private static Bitmap getLargeIcon(Context context) {

		Log.i("drawable", context.getPackageName());

		if (mLargeIcon != null) {
			return mLargeIcon;
		} else {
			try {
				Drawable da = context.getPackageManager().getApplicationIcon(context.getPackageName());
				if (da != null) {
					// The cast needs the icon to be a BitmapDrawable; any other Drawable type
					// throws ClassCastException, which is not caught here.
					BitmapDrawable bd = (BitmapDrawable) da;
					mLargeIcon = bd.getBitmap();
					Log.i("drawable", mLargeIcon.toString());
				}

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return mLargeIcon;
		}
	}

	/**
	 * 清除某个通知
	 */

	public static void cancelNotification(Context context, String phone) {
		cancelNotification(context, phone, SdkSharedPreferenceGetData.getMyPhone(context));
	}

	/**
	 * 清除某个通知
	 */

	public static void cancelNotification(Context context, String phone, String user_id) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		SdkContactsDao dao = new SdkContactsDao(context);
		dao.startReadableDatabase();
		dao.queryList(" user_id=? and msisdn=? ", new String[] { user_id, phone });
		dao.closeDatabase();
		// Clears id 997 whatever number is passed, so cancelling for one sender removes whichever
		// message is showing.
		mNotificationManager.cancel(997);
	}

	/**
	 * 清除所有通知
	 */
	public static void cancelAll(Context context) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

}
