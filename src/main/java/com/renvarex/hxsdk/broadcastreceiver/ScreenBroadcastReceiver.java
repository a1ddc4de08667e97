/*
 * Reacts to system screen, unlock, system-dialog, boot and clock-tick broadcasts by starting
 * SdkService. It reuses the received intent and retargets it with setClass, so the service gets
 * the original action along with any extras added here. Screen on and screen off always start the
 * service and add a "screen_on" or "screen_off" flag. The other four actions start it only when
 * CommonUtils.isServiceRunning reports that it is not running. Any other action is ignored.
 */
package com.renvarex.hxsdk.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.service.SdkService;
import com.renvarex.hxsdk.utils.CommonUtils;

/**
 * 获取手机灭屏和解锁事件
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

    private final String TAG = ScreenBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
            // 在这里开启Service
            LogUtils.d("---------------", "screen on");
            // setClass makes the received intent explicit for SdkService and keeps
            // ACTION_SCREEN_ON as its action, so the service can tell it from the extra and from
            // the action.
            intent.setClass(context, SdkService.class);
            intent.putExtra("screen_on", true);
            context.startService(intent);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
            LogUtils.d(TAG, "---------------screen off");
            intent.setClass(context, SdkService.class);
            intent.putExtra("screen_off", true);
            context.startService(intent);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁

            Log.d(TAG, "---------------screen unlock");
            // Skips startService when the service already runs. A plain start intent here carries
            // no flag extra, so the service sees only the action.
            boolean b = CommonUtils.isServiceRunning(context, SdkService.class.getName());
            if (!b) {
                LogUtils.i("----------------------------", "SdkServer 没运行");
                intent.setClass(context, SdkService.class);
                context.startService(intent);
            } else {
                LogUtils.i("----------------------------", "SdkServer 已运行");
            }

        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {

            // Long-pressing Home or switching apps also acts as a chance to restart the service if
            // it has stopped.
            boolean b = CommonUtils.isServiceRunning(context, SdkService.class.getName());
            if (!b) {
                LogUtils.i("----------------------------", "SdkServer 没运行");
                intent.setClass(context, SdkService.class);
                context.startService(intent);
            } else {
                LogUtils.i("----------------------------", "SdkServer 已运行");
            }
            /** 长按Home键或者activity切换键 */
            Log.d(TAG, "---------------receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");

        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) { // 开机
            // 在这里启动Service

            boolean b = CommonUtils.isServiceRunning(context, SdkService.class.getName());
            if (!b) {
                LogUtils.i("----------------------------", "SdkServer 没运行");
                intent.setClass(context, SdkService.class);
                context.startService(intent);
            } else {
                LogUtils.i("----------------------------", "SdkServer 已运行");
            }
            Log.d(TAG, "---------------BOOT_COMPLETEDS");

        } else if (Intent.ACTION_TIME_TICK.equals(action)) {
            // Android sends TIME_TICK once a minute and only to receivers registered in code, so
            // while such a registration exists this check runs every minute and restarts a stopped
            // service.
            boolean b = CommonUtils.isServiceRunning(context, SdkService.class.getName());
            if (!b) {
                LogUtils.i("----------------------------", "SdkServer 没运行");
                intent.setClass(context, SdkService.class);
                context.startService(intent);
            } else {
                LogUtils.i("----------------------------", "SdkServer 已运行");
            }
            Log.d(TAG, "---------------TIME_TICK");
            Log.d(TAG, "---------------在activity里面成功得到了中间人");

        }
    }
}
