/*
 * Application class that keeps a static reference to itself and, in every process except those
 * whose names end in ":huxin" or ":webview", sets up the crash handler, the request queue, the
 * shared preferences and the SDK. It also keeps a list of activities that register themselves, and
 * a broadcast receiver finishes all of them on request. When both debug checks pass, it lengthens
 * the screen-off timeout and restores the saved value in onTerminate.
 */
package com.renvarex;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.renvarex.hooxin.exception.CrashExceptionHandler;
import com.renvarex.hooxin.http.MyRequestQueue;
import com.renvarex.hooxin.sp.MySharedPreferenceGetData;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.hxsdk.Config;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.extern.SdkManager;
import com.renvarex.hxsdk.utils.U;

import java.util.LinkedList;
import java.util.List;

public class HxApplication extends Application {
	private static String TAG = "HxApplication";

	private static HxApplication myApplication;
	private static MainActivity mainActivity;
	/**
	 * Screen-off timeout saved before the debug override; -1 means nothing was overridden, so
	 * onTerminate leaves the setting alone.
	 */
	private int mLockScreenTimeout = -1;

	private List<Activity> activityList = new LinkedList<>();

	@Override
	public void onCreate() {
        super.onCreate();
		myApplication = this;

		String processName = U.getCurrentProcessName(this);
		Log.d(TAG, "HxApplication::oncreate！"+processName);

        // These processes return early, so none of the setup below runs in them, including the
        // receiver registration.
        if (processName.endsWith(":huxin") || processName.endsWith(":webview")) {
            return;
        }

		CrashExceptionHandler crashHandler = CrashExceptionHandler.getInstance();
        crashHandler.init(getApplicationContext());

		MyRequestQueue.initRequestQueue(getApplicationContext());
		MySharedPreferenceSetData.initSharedPreferences(getApplicationContext());
		MySharedPreferenceGetData.initSharedPreferences(getApplicationContext());

        // 在Application中初始化SDK
        SdkManager.getInstance().Init(this);

        // 当为debug模式的时候，不自动锁屏
        if (Config.isDebug() && U.isDebugable(this)) {
            // Saves the current timeout (0 if unset) before writing 300000 ms, which is five
            // minutes.
            mLockScreenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 300000);
        }

        IntentFilter intentFilter = new IntentFilter();
        // A "com.huxin.offActivity" broadcast finishes every activity in activityList; from
        // Android 13 on, only this app's own broadcasts reach the receiver.
        intentFilter.addAction("com.huxin.offActivity");
        BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.i("---------------------","--------关闭了activity------");
                clearAllActivity();
            }
        };
        // The overload that takes a receiver flag exists only from API 33, so older versions use
        // the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
	}

    @Override
    public void onTerminate() {
        if (mLockScreenTimeout >= 0) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, mLockScreenTimeout);
        }
        super.onTerminate();
    }

    public static HxApplication getMyApplication() {
		return myApplication;
	}

	public static void setMainActivity(MainActivity activity) {
		HxApplication.mainActivity = activity;
	}

	/**
	 * Finishes the activity last passed to setMainActivity, if there is one; the static reference
	 * stays set.
	 */
	public static void closeMainActivity() {
		if (null != mainActivity) {
			mainActivity.finish();
		}
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * LinkedList.remove drops only the first matching entry, so an activity added twice stays in
	 * the list once.
	 */
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * Each listed activity is finished but stays in the list until it calls removeActivity.
	 */
	public void clearAllActivity() {
		for (Activity activity : activityList) {
			if (null != activity) {
				activity.finish();
			}
		}
	}
}
