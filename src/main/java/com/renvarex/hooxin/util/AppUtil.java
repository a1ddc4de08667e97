/*
 * Groups static helpers for cache clearing, version lookup, foreground checks and a Volley update
 * check. Both foreground checks use getTopActivity, which asks ActivityManager for at most one
 * running task and reads its top activity. Both version helpers use getPackageInfo for this app's
 * own package. checkUpdate reports through preferences written by MySharedPreferenceSetData, so
 * other screens read the update state from there rather than from a return value.
 */
package com.renvarex.hooxin.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.hooxin.http.AppServiceUrl;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.manager.SdkCacheManager;
import com.renvarex.hxsdk.utils.LoginUtils;

import java.util.List;

import org.json.JSONObject;

public class AppUtil {

    /** 清除缓存的用户信息（切换账号或注销时） */
    public static void removeAllUsersInfoChache(Context context) {
        SdkCacheManager.clearUserCache(context);
    }

    /** 设备是否有虚拟导航栏 */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // The resource is looked up by name in the framework package, and id 0 means it does not
        // exist. In that case the device is treated as having no navigation bar.
        return id > 0 && rs.getBoolean(id);
    }

    /** 密码加密，与登录所用一致 */
    public static String encryption(String plainText) {
        return LoginUtils.encryption(plainText);
    }

    /** 本应用是否已不在前台 */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ComponentName top = getTopActivity(context);
        // A missing top task counts as background, so an empty task list reports true.
        return top == null || !top.getPackageName().equals(context.getPackageName());
    }

    /** 前台界面是否是 className */
    public static boolean isForeground(Context context, String className) {
        ComponentName top = getTopActivity(context);
        // Compares the full class name, so className must be fully qualified, including the
        // package.
        return top != null && top.getClassName().equals(className);
    }

    private static ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for at most one task returns only the task in front, which is all the two callers
        // need.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        return tasks.get(0).topActivity;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns "" when the package info cannot be read, and getVersionCode returns 0 in the
        // same case.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 检查新版本（app/isnew）。有新版本时（s 为 "1"，d = {id, explain, force}）记下更新信息并回调 listener；
     * 没有时清除更新标记，listener 不为空（用户主动检查）则提示已是最新版本。
     */
    public static void checkUpdate(final Context context, RequestQueue requestQueue, final View.OnClickListener listener) {
        MyPostRequest request = new MyPostRequest(AppServiceUrl.appNew, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // d is read only when s is exactly the string "1"; any other s, including a
                // missing one, takes the no-update branch even if d is present.
                JSONObject d = "1".equals(jsonObject.optString("s")) ? jsonObject.optJSONObject("d") : null;
                if (d != null) {
                    MySharedPreferenceSetData.setVersionUpdateId(d.optString("id"));
                    MySharedPreferenceSetData.setVersionUpdateExplain(d.optString("explain"));
                    // force must be exactly "1" to store true; "0", empty or a missing value store
                    // false.
                    MySharedPreferenceSetData.setVersionUpdateNoCancel("1".equals(d.optString("force")));
                    MySharedPreferenceSetData.setIsVersionUpdate(true);
                    if (listener != null) {
                        // The listener receives a null View, so it must not use its argument.
                        listener.onClick(null);
                    }
                } else {
                    MySharedPreferenceSetData.setIsVersionUpdate(false);
                    if (listener != null) {
                        // The up-to-date toast appears only when a listener was given, so a check
                        // with a null listener stays silent.
                        Toast.makeText(context, R.string.about_isNewVersion, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only prints a stack trace: the stored update flag keeps its
                // previous value and no listener is called.
                volleyError.printStackTrace();
            }
        });
        // The installed versionCode is sent as a decimal string; for example, 12 is sent as "12".
        request.put("version", getVersionCode(context) + "");
        requestQueue.add(request);
    }
}
