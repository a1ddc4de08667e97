/*
 * Static helpers for an Android SDK that normalise and classify phone numbers, read process, task
 * and network state through ActivityManager and ConnectivityManager, open web pages, copy and read
 * files, and decide whether an incoming-call display should appear. getPhoneType first runs every
 * number through trimNumber, which strips the prefixes held in mIpPrefix, so both methods depend
 * on that table. canShowFloat, isShow and InsertCallShow all read the static call state kept in
 * CallInfo. isShow asks the contacts table first and then falls back to publicNo, while
 * InsertCallShow fetches a record over HTTP and stores it as an SdkMessage row.
 */
package com.renvarex.hxsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.hxsdk.Config;
import com.renvarex.hxsdk.activity.ProcessWebViewActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.WebViewActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.GongZhongHao;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.dbhelper.GongZhongHaoDao;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.dbhelper.SdkMessageDao;
import com.renvarex.hxsdk.service.SdkService;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class U {
    /**
     * Result codes of getPhoneType; PT_OTHER is the fallback whenever no rule matches.
     */
    public static final int PT_FIXED = 2;
    public static final int PT_INT = 5;
    public static final int PT_MSISDN = 1;
    public static final int PT_NOFIXED = 3;
    public static final int PT_OTHER = 6;
    public static final int PT_SPECIAL = 4;
    /**
     * Filled by the static block at the end of the class; trimNumber removes the first five
     * characters when a number starts with any entry.
     */
    static final String[] mIpPrefix;

    public static boolean isEmptyString(String str) {
        return (str == null || "".equals(str)) ? true : false;
    }

    public static boolean isPhone(String m) {
        if (isEmptyString(m)) {
            return false;
        }
        // Accepts 3 to 18 ASCII digits with nothing else, so "110" passes but "+8613800138000" and
        // "138 0013" fail.
        return Pattern.compile("^[0-9]{3,18}$").matcher(m).matches();
    }

    public static boolean isMsisdn(String m) {
        if (isEmptyString(m)) {
            return false;
        }
        // Expects exactly 11 digits starting with 1; for example "13800138000" matches and
        // "12800138000" does not.
        return Pattern.compile("^1[3,4,7,5,8][0-9]{9}$").matcher(m).matches();
    }

    public static int getVersionCode(Context ctxt) {
        // Stays 1 when the package lookup throws, so callers always get a number.
        int verCode = 1;
        try {
            verCode = ctxt.getPackageManager().getPackageInfo(ctxt.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * Normalises the number with trimNumber, then decides on leading zero and length. Examples:
     * "01012345678" (11 digits, 0 then 1-9) gives PT_FIXED; "0123456" gives PT_SPECIAL; "110"
     * gives PT_SPECIAL; "12345678" gives PT_NOFIXED; "4001234567" gives PT_SPECIAL; "13800138000"
     * gives PT_MSISDN. Anything else is PT_OTHER.
     */
    public static int getPhoneType(String m) {
        int type = PT_OTHER;
        if (isEmptyString(m)) {
            return PT_OTHER;
        }
        m = trimNumber(m);
        // A number starting with 0 is only ever PT_SPECIAL, PT_FIXED or PT_OTHER; the length-11/12
        // case falls out through break to PT_OTHER when the area-code regex fails.
        if (m.startsWith("0")) {
            switch (m.length()) {
                case 6:
                case 7:
                case 8:
                case 9:
                    return PT_SPECIAL;
                case 11:
                case 12:
                    if (Pattern.compile("^0[1-9][0-9]{9,10}$").matcher(m).matches()) {
                        return PT_FIXED;
                    }
                    break;
            }
        } else {
            switch (m.length()) {
                case 3:
                    if (m.startsWith("1")) {
                        return PT_SPECIAL;
                    }
                    return type;
                case 4:
                    if (m.length() != 4 || m.startsWith("0")) {
                        return type;
                    }
                    return PT_SPECIAL;
                case 5:
                    if (!m.startsWith("9")) {
                        if (!m.startsWith("1")) {
                            return type;
                        }
                    }
                    return PT_SPECIAL;
                case 7:
                case 8:
                    if (Pattern.compile("^[1-8][0-9]{6,7}$").matcher(m).matches()) {
                        return PT_NOFIXED;
                    }
                    return type;
                // A 10-digit number not starting with "400" breaks to the mobile regex below,
                // which needs 11 digits, so it ends as PT_OTHER.
                case 10:
                    if (m.startsWith("400")) {
                        return PT_SPECIAL;
                    }
                    break;
                case 11:
                    break;
                default:
                    if (m.startsWith("00")) {
                        return PT_INT;
                    }
                    return type;
            }
            // Reached only for 10- or 11-digit numbers that did not return earlier, so PT_MSISDN
            // is set only for 11-digit mobile numbers.
            if (Pattern.compile("^1[3,4,5,7,8][0-9]{9}$").matcher(m).matches()) {
                type = PT_MSISDN;
            }
        }
        return type;
    }

    /**
     * True only for a string starting with 0 that is 3 or 4 characters long, such as "010" or
     * "0755"; null and "" give false.
     */
    public static boolean isPhoneCode(String phone) {
        boolean z = false;
        if (!isEmptyString(phone)) {
            if (phone.startsWith("0")) {
                switch (phone.length()) {
                    case 3:
                    case 4:
                        z = true;
                        break;
                }
            }
        }
        return z;
    }

    /**
     * Removes spaces, turns a leading "+" into "00", then strips "0086" or one of the mIpPrefix
     * entries. For example, "+86 138 0013 8000" becomes "13800138000", and "+861012345678" becomes
     * "01012345678" because the remainder is not a mobile number. Null gives "".
     */
    public static String trimNumber(String m) {
        if (m == null) {
            return "";
        }
        m = m.replace(" ", "").trim();
        if (m.startsWith("+")) {
            m = new StringBuilder("00").append(m.substring(1)).toString();
        }
        if (m.startsWith("0086")) {
            m = m.substring(4);
            // A number left after removing the country code that has 10-11 digits and is not a
            // mobile number gets a leading '0' again, so getPhoneType can see it as a fixed line.
            if (!isMsisdn(m) && Pattern.compile("^[1-9][0-9]{9,10}$").matcher(m).matches()) {
                m = new StringBuilder(String.valueOf('0')).append(m).toString();
            }
        } else {
            for (String i : mIpPrefix) {
                if (m.startsWith(i)) {
                    // Each prefix is five characters, so "1795113800138000" becomes "13800138000";
                    // only the first matching prefix is removed.
                    return m.substring(5);
                }
            }
        }
        return m;
    }

    /**
     * Returns true when network type 1 (held in wifi) or else type 0 (held in mobile) is connected
     * or connecting. Any exception, including a null lookup for a type the device lacks, gives
     * false.
     */
    public static boolean isNetworkAvailable(Context ctxt) {
        assert ctxt != null;
        if (ctxt == null) {
            return false;
        }
        try {
            ConnectivityManager connectivity = (ConnectivityManager) ctxt.getSystemService("connectivity");
            NetworkInfo.State wifi = connectivity.getNetworkInfo(1).getState();
            NetworkInfo.State mobile;
            if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                return true;
            }
            WifiManager wifiManager = (WifiManager) ctxt.getSystemService("wifi");
            if (wifiManager != null) {
                wifiManager.getWifiState();
            }
            mobile = connectivity.getNetworkInfo(0).getState();
            if (mobile != NetworkInfo.State.CONNECTED && mobile != NetworkInfo.State.CONNECTING) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hashes the bytes of data in the platform default charset and returns 32 lowercase hex
     * digits; null data or any digest failure gives null.
     */
    public static String getMd5(String data) {
        char[] ca = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] strTemp = data.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            char[] str = new char[32];
            int k = 0;
            // Each byte is widened with sign extension, but masking with 15 keeps only the right
            // nibble: byte 0xAB is -85, (i >>> 4) & 15 is 10 ('a') and i & 15 is 11 ('b').
            for (int i : md) {
                int k2 = k + 1;
                str[k] = ca[(i >>> 4) & 15];
                k = k2 + 1;
                str[k2] = ca[i & 15];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares the state string with "mounted"; a throw from the platform call gives false rather
     * than an exception.
     */
    public static boolean isExistsSD() {
        try {
            return Environment.getExternalStorageState().equals("mounted");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isDebugable(Context ctxt) {
        assert ctxt != null;
        // Tests bit value 2 of the application's flags; a null ctxt fails with an exception when
        // assertions are off.
        if ((ctxt.getApplicationInfo().flags & 2) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Matches the running process list against this process's pid and returns "" when no entry has
     * that pid.
     */
    public static String getCurrentProcessName(Context ctxt) {
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcess : ((ActivityManager) ctxt.getSystemService("activity")).getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * True only when the top activity of the first running task belongs to another package; an
     * empty task list counts as not backgrounded.
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
        if (!tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * The cast throws ClassCastException for a non-Activity context, which is caught, so the
     * result is true only for an Activity.
     */
    public static boolean isActivity(Context ctxt) {
        if (ctxt != null) {
            try {
                return ((Activity) ctxt) instanceof Activity;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static boolean isHuxinApp(Context ctxt) {
        if (ctxt == null) {
            return false;
        }
        // In debug builds any "com.renvarex." package counts as the host app.
        if (Config.isDebug()) {
            return ctxt.getPackageName().startsWith("com.renvarex.");
        }
        return ctxt.getPackageName().equals("com.renvarex.huxin");
    }

    /**
     * Chooses one of three launch routes: URLs containing "huxin.biz" go to SdkHuxinActivity,
     * other URLs inside the host app go to ProcessWebViewActivity, and the rest go to any app that
     * handles a VIEW intent. A null context or an empty URL launches nothing.
     */
    public static void startWebViewActivity(Context ctxt, String title, String url, boolean newTask) {
        if (ctxt != null && !isEmptyString(url)) {
            Intent in;
            if (url.indexOf("huxin.biz") >= 0) {
                in = new Intent(ctxt, SdkHuxinActivity.class);
                in.putExtra("INTENT_TITLE", title);
                in.putExtra("INTENT_URL", url);
                in.putExtra("INTENT_EXIT", false);
                // newTask is needed when ctxt is not an Activity; the extra flags are added only
                // while the "isCallShow" preference is false.
                if (newTask) {
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (!SharePrefUtil.getBoolean(ctxt, "isCallShow", false)) {
                        in.addFlags(163840);
                    }
                }
                // SdkHuxinActivity is started with INTENT_EXIT false and is told through
                // "extra.className" which web page class to use.
                in.putExtra("extra.className", WebViewActivity.class.getName());
                ctxt.startActivity(in);
            } else if (isHuxinApp(ctxt)) {
                Log.i("U", "start new process webview");
                in = new Intent(ctxt, ProcessWebViewActivity.class);
                in.putExtra("INTENT_TITLE", title);
                if (newTask) {
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (!SharePrefUtil.getBoolean(ctxt, "isCallShow", false)) {
                        in.addFlags(163840);
                    }
                }
                in.putExtra("INTENT_URL", url);
                // The separate-process page gets INTENT_EXIT true, while the huxin.biz route above
                // passes false.
                in.putExtra("INTENT_EXIT", true);
                ctxt.startActivity(in);
            } else {
                // The catch covers a URL that no installed app can open, so the call does not
                // throw to the caller in that case.
                try {
                    in = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    if (newTask) {
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    ctxt.startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the class name of the first task's top activity, or "" when the context,
     * ActivityManager, task list or top activity is missing.
     */
    public static String getTopActivityName(Context ctxt) {
        if (ctxt == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) ctxt.getSystemService("activity");
        if (am == null) {
            return "";
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity == null) {
                return "";
            }
            return new StringBuilder(String.valueOf(topActivity.getClassName())).toString();
        }
        return "";
    }

    /**
     * Treats the app as foreground when the top task's package starts with our package name. On
     * API 21 and above it also checks for any of our processes marked IMPORTANCE_FOREGROUND. A
     * missing ActivityManager counts as foreground.
     */
    public static boolean isApplicationForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            if (tasks.get(0).topActivity.getPackageName().startsWith(context.getPackageName())) {
                return true;
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
                if (appProcess.processName.startsWith(context.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks only at processes named like "<package>...:webview". It logs each match and returns
     * true at the first one with foreground importance.
     */
    public static boolean isWebViewForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        if (am != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
                if (appProcess.processName.startsWith(context.getPackageName()) && appProcess.processName.endsWith(":webview")) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Log.v("canShowFloat", new StringBuilder("前台,").append(appProcess.processName).append("/").append(appProcess.importance).toString());
                        return true;
                    }
                    Log.v("canShowFloat", new StringBuilder("后台,").append(appProcess.processName).append("/").append(appProcess.importance).toString());
                }
            }
        }
        return false;
    }

    /**
     * Checks in order: the recorded trigger activity on top gives true, which stops the trigger
     * from being cleared. Our own package on top gives false while getForeBack() > 0 or the
     * webview process is foreground. Launchers, in-call screens and the listed home and phone
     * packages give true. Contacts, the listed chat apps, camera and browser give false. With no
     * task info, only the foreback and webview checks apply.
     */
    public static boolean canShowFloat(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity == null) {
                return true;
            }
            String topPackageName = new StringBuilder(String.valueOf(topActivity.getPackageName())).toString();
            String topPackageActivity = new StringBuilder(String.valueOf(topActivity.getClassName())).toString();
            Log.e("isApplicationForeground", new StringBuilder(String.valueOf(topPackageName)).append(",").append(topPackageActivity).append("/").append(CallInfo.getTriggerActivity()).append("/").append(CallInfo.getFloatActivity()).toString());
            if (topPackageActivity.equals(CallInfo.getTriggerActivity())) {
                return true;
            }
            // Clearing the trigger here means that activity allows the float only until some other
            // activity has been seen on top.
            CallInfo.setTriggerActivity("");
            if (context.getPackageName().equals(topPackageName)) {
                Log.e("canShowFloat", "foreback=" + CallInfo.getForeBack());
                if (CallInfo.getForeBack() > 0) {
                    return false;
                }
                if (isWebViewForeground(context)) {
                    return false;
                }
            }
            if (topPackageName.endsWith(".launcher")) {
                return true;
            }
            if (topPackageName.endsWith("InCallScreen")) {
                return true;
            }
            if (topPackageName.endsWith("InCallActivity")) {
                return true;
            }
            if (topPackageName.equals("com.miui.home") || topPackageName.equals("com.android.phone") || topPackageName.equals("com.android.incallui") || topPackageName.equals("com.yulong.android.launcher3") || topPackageName.equals("com.huawei.android.launcher.Launcher")) {
                return true;
            }
            if (topPackageName.equals("com.android.contacts") || topPackageName.equals("com.tencent.mobileqq") || topPackageName.equals("com.tencent.mm") || topPackageName.endsWith(".camera") || topPackageName.endsWith(".browser")) {
                return false;
            }
            // SdkHuxinActivity from any package is blocked only while getForeBack() is positive.
            // Otherwise control falls through to the final true, as does any activity not named in
            // these rules.
            if (topPackageActivity.endsWith(".SdkHuxinActivity")) {
                Log.e("canShowFloat", "foreback=" + CallInfo.getForeBack());
                if (CallInfo.getForeBack() > 0) {
                    return false;
                }
            } else if (topPackageActivity.equals(CallInfo.getFloatActivity())) {
                return true;
            }
        } else {
            Log.e("canShowFloat", "foreback=" + CallInfo.getForeBack());
            if (CallInfo.getForeBack() > 0) {
                return false;
            }
            if (isWebViewForeground(context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scans every running service for SdkService by class name and starts it only if it is not
     * found, so repeated calls do not issue extra start requests.
     */
    public static void checkService(Context ctxt) {
        if (ctxt != null) {
            boolean check = false;
            for (ActivityManager.RunningServiceInfo serviceInfo : ((ActivityManager) ctxt.getApplicationContext().getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
                if (SdkService.class.getName().equals(serviceInfo.service.getClassName())) {
                    check = true;
                    break;
                }
            }
            Log.v("SDKService", "check=" + check);
            if (!check) {
                ctxt.startService(new Intent(ctxt, SdkService.class));
            }
        }
    }

    /**
     * Returns true as soon as any char is rejected by isEmojiCharacter. For example, "a😀" is
     * stored as 'a' plus a surrogate pair, and the first surrogate is rejected, so the result is
     * true. A null source throws.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            if (!isEmojiCharacter(source.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    // Returns true for characters that are not part of an emoji.
    private static boolean isEmojiCharacter(char codePoint) {
        // Rejects control characters below space other than 0, tab, LF and CR, the surrogate range
        // 55296-57343, and 65534-65535; every other char passes.
        if (codePoint == 0 || codePoint == '\t' || codePoint == '\n' || codePoint == '\r' || ((codePoint >= ' ' && codePoint <= 55295) || ((codePoint >= 57344 && codePoint <= 65533) || (codePoint >= 65536 && codePoint <= 1114111)))) {
            return true;
        }
        return false;
    }

    /**
     * For a directory, only its entries are deleted recursively and the directory itself stays.
     * The result is true unless an exception is thrown, whether or not each delete succeeded.
     */
    public static boolean deleteFile(File path) {
        if (path == null) {
            return true;
        }
        try {
            if (path.isDirectory()) {
                for (File file : path.listFiles()) {
                    deleteFile(file);
                }
                return true;
            }
            path.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the stream into the file in 8 KiB chunks, overwriting the file. The caller's stream
     * is closed in every case, and the second close in finally after a normal finish is harmless.
     */
    public static void inputstreamtofile(InputStream ins, File file) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            while (true) {
                int bytesRead = ins.read(buffer, 0, buffer.length);
                if (bytesRead == -1) {
                    os.close();
                    ins.close();
                    return;
                }
                os.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
            try {
                ins.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Decides only from the first entry of the running process list, matching it against the two
     * fixed host process names; the order of that list comes from the platform.
     */
    public static boolean isApplicationShowing(String packageName, Context context) {
        boolean isBack = false;
        List<ActivityManager.RunningAppProcessInfo> list = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : list) {
            LogUtils.i("----------", runningAppProcessInfo.processName);
        }
        if (list.get(0).processName.equals("com.renvarex.huxin:huxin")) {
            isBack = true;
        } else if (list.get(0).processName.equals("com.renvarex.huxin")) {
            isBack = true;
        }
        return isBack;
    }

    /**
     * Uses the first process whose name equals packageName: visible or foreground gives true, and
     * any other importance gives false. No match or an empty list gives false.
     */
    public static boolean isApplicationShowingHonor(String packageName, Context context) {
        boolean isBack = false;
        List<ActivityManager.RunningAppProcessInfo> list = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        if (list != null && list.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo mAppProcess : list) {
                if (mAppProcess.processName.equals(packageName)) {
                    if (mAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE || mAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isBack = true;
                    } else {
                        isBack = false;
                    }
                    break;
                }
            }
        }
        return isBack;
    }

    /**
     * Foreground here means the top activity's class name begins with the fixed string
     * "com.renvarex.MainActivity".
     */
    public static boolean isRunningForeground(Context context) {
        String packageName = "com.renvarex.MainActivity";
        String topActivityClassName = getTopActivityName1(context);
        LogUtils.i("-----------------", "packageName=" + packageName + ",topActivityClassName=" + topActivityClassName);
        if (packageName == null || topActivityClassName == null || !topActivityClassName.startsWith(packageName)) {
            LogUtils.i("---------", "---> isRunningBackGround");
            return false;
        }
        LogUtils.i("---------", "---> isRunningForeGround");
        return true;
    }

    /**
     * Returns null only when the task list is null; otherwise it reads the first task directly, so
     * the list must not be empty.
     */
    public static String getTopActivityName1(Context context) {
        String topActivityClassName = null;
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
        if (runningTaskInfos != null) {
            topActivityClassName = runningTaskInfos.get(0).topActivity.getClassName();
        }
        return topActivityClassName;
    }

    /**
     * Walks external audio ordered by "title_key" and returns the "_data" path of the first row
     * where it is non-null, or null when no row has one. The cursor is closed after the loop.
     */
    public static String getMp3Infos(Context context) {
        String strVoicesPath = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title_key");
        while (cursor.moveToNext()) {
            strVoicesPath = cursor.getString(cursor.getColumnIndex("_data"));
            if (strVoicesPath != null) {
                break;
            }
        }
        cursor.close();
        return strVoicesPath;
    }

    /**
     * Appends by seeking to the current file length; "rwd" creates the file if needed and writes
     * the content to the device synchronously. The text is encoded with the default charset, and
     * errors are only logged.
     */
    public static void writeTxtToFile(String strcontent, File file) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(strcontent.getBytes());
            raf.close();
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns null on any error. The whole content is decoded once with the default charset.
     */
    public static String ReadTxtToString(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file.getPath());
            ByteArrayOutputStream fileContent = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Chunks are gathered as raw bytes, so a multi-byte character split across two 1 KiB
            // reads still decodes correctly.
            while ((len = in.read(buffer)) != -1) {
                fileContent.write(buffer, 0, len);
            }
            in.close();
            return fileContent.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns false unless CallInfo's direction is 1, then reads the "setStatus" preference, whose
     * default is "1111111". Characters 2, 3 and 4 are switches, so the stored string must have at
     * least five characters or charAt throws. True means the number matched the table that the
     * active switch points to.
     */
    public static boolean isShow(Context mContext, int mTalkUtype, String mTalkPhone) {
        if (CallInfo.getDirection() != 1) {
            return false;
        }
        String setStatus = SharePrefUtil.getString(mContext.getApplicationContext(), "setStatus", "1111111");
        LogUtils.i("----------", "+++++setStatus++++++" + setStatus);
        // With switch 2 off, a caller of a type other than 0 and 2 gives true when the number is
        // in the contacts table; otherwise checking continues with switch 3.
        if ('0' == setStatus.charAt(2) && mTalkUtype != 0) {
            LogUtils.i("----------", "+++++不显示通讯录联系人的来电秀++++++");
            if (mTalkUtype != 2) {
                SdkContactsDao contactsDao = new SdkContactsDao(mContext.getApplicationContext());
                contactsDao.startReadableDatabase();
                List<SdkContacts> sdkContacts = contactsDao.queryList(" msisdn=? ", new String[]{mTalkPhone});
                contactsDao.closeDatabase();
                if (sdkContacts != null && sdkContacts.size() > 0) {
                    return true;
                }
            }
        }
        // Switch 3 off gives true for a number in contacts or in the public-account table. Switch
        // 4 is consulted only when switch 3 is on, and only for type 2 callers.
        if ('0' == setStatus.charAt(3)) {
            LogUtils.i("----------", "+++++不显示陌生人的来电秀++++++");
            SdkContactsDao contactsDao1 = new SdkContactsDao(mContext.getApplicationContext());
            contactsDao1.startReadableDatabase();
            List<SdkContacts> sdkContacts1 = contactsDao1.queryList(" msisdn=? ", new String[]{mTalkPhone});
            contactsDao1.closeDatabase();
            if (sdkContacts1 != null && sdkContacts1.size() != 0) {
                LogUtils.i("----------", "+++++不是陌生人++++++" + sdkContacts1.get(0).msisdn);
                return true;
            } else if (publicNo(false, mContext, mTalkUtype, mTalkPhone)) {
                return true;
            }
        } else if ('0' == setStatus.charAt(4) && mTalkUtype == 2) {
            LogUtils.i("----------", "+++++不显示所以商家的来电秀++++++");
            if (publicNo(false, mContext, mTalkUtype, mTalkPhone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if mTalkPhone appears in the public-account table, otherwise returns show
     * unchanged; both callers pass false, so it acts as a plain lookup.
     */
    private static boolean publicNo(boolean show, Context mContext, int mTalkUtype, String mTalkPhone) {
        GongZhongHaoDao gongZhongHaoDao = new GongZhongHaoDao(mContext.getApplicationContext());
        gongZhongHaoDao.startReadableDatabase();
        List<GongZhongHao> GongZhongHaosList = gongZhongHaoDao.queryList(" msisdn=? ", new String[]{mTalkPhone});
        gongZhongHaoDao.closeDatabase();
        if (GongZhongHaosList == null || GongZhongHaosList.size() <= 0) {
            return show;
        }
        return true;
    }

    /**
     * Sends a PUT for the phone with the session cookie when one is stored, and records the reply.
     * Only a JSON reply with "s" equal to 1 is turned into a message row. Failures and other
     * replies leave the database unchanged.
     */
    public static void InsertCallShow(final Context mContext, final String phone, final int mTalkUtype) {
        AsyncHttpClient client = new AsyncHttpClient();
        String uuid = SdkSharedPreferenceGetData.getMySessionId(mContext);
        if (uuid != null) {
            client.addHeader("Cookie", "PHPSESSID=" + uuid);
        }
        RequestParams params = new RequestParams();
        params.put("url", "hxapi/callmsg/" + phone + "/1");
        params.put("phone", phone);
        client.put(new StringBuilder(String.valueOf(AppServiceUrl_SDK.GONGZHONGHAOMSGURLNEW)).append("?msisdn=").append(phone).toString(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String content = new String(bytes);
                LogUtils.e("==========", "content = " + content);
                try {
                    JSONObject obj = new JSONObject(content);
                    // getInt throws JSONException when "s" is missing, which the catch below
                    // swallows, so such replies are dropped. Missing title, cover or detailurl
                    // become "" through optString.
                    if (obj.getInt("s") == 1) {
                        String title = obj.optString("title");
                        String cover = obj.optString("cover");
                        String detailurl = obj.optString("detailurl");
                        SdkMessage msg = new SdkMessage();
                        msg.setFrame_img(content);
                        msg.setFilePath(cover);
                        msg.setReadStatus(-1);
                        msg.setMessage(new StringBuilder(String.valueOf(title)).append(",").append(cover).append(",").append(detailurl).toString());
                        msg.setTalkType(mTalkUtype);
                        msg.setPhone(phone);
                        msg.setUser_id(SdkSharedPreferenceGetData.getMyPhone(mContext));
                        msg.setMessageType(47);
                        msg.setSendStatus(1);
                        msg.setTime(System.currentTimeMillis());
                        // The direction is read when the reply arrives, not when the request is
                        // sent, so it reflects CallInfo at that later moment.
                        msg.setIo(CallInfo.getDirection());
                        msg.setIsMine(1);
                        SdkMessageDao mMessageDao = new SdkMessageDao(mContext);
                        mMessageDao.startWritableDatabase(false);
                        // The row id returned by insert is cast to int before it is stored on the
                        // message.
                        msg.set_id((int) mMessageDao.insert(msg));
                        mMessageDao.closeDatabase();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    static {
        // Every entry is five characters long, which trimNumber relies on when it cuts with
        // substring(5).
        mIpPrefix = new String[]{"17951", "12593", "17911", "17909", "19389"};
    }
}
