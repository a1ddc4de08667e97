/*
 * Reads the SDK key from the app manifest metadata, stores it through SdkSharedPreferenceSetData,
 * and builds the QR-code and share links from the host that Config.getHttpHost() returns. uid and
 * msgid are public mutable statics that any caller can read or overwrite.
 */
package com.renvarex.hxsdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.renvarex.hxsdk.Config;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;

public class AppConfig {

    public static int uid;
    public static long msgid;


    public static final String setting_gongzhonghaoReceiveMsg = "setting_gongzhonghaoReceiveMsg";


    // 静态地图服务的 key
    public static String staticMapKey = "YOUR_STATIC_MAP_KEY";

    /**
     * If the manifest has no metadata, app_key stays "" and that empty value is still saved to
     * preferences. If the key is missing from the metadata, Bundle.getString yields null, which is
     * saved and returned. If the package lookup fails, nothing is saved and "" is returned.
     */
    public static String getAppKey(Context context){
        ApplicationInfo appInfo = null;
        String app_key = "";
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo != null && appInfo.metaData != null){
                app_key =  appInfo.metaData.getString("com.renvarex.huxin.apikey");
            }
            SdkSharedPreferenceSetData.setAppKey(context, app_key);
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            Log.e(AppConfig.class.getName(), "hxSdk_key读取异常...");
        }

        return app_key;
    }


    /**
     * 获取二维码分享的链接
     * @return
     */
    public static String getQrCodeLinkedUrl(String phone){

        // With phone "123" the result is host + "app/123". With a null phone it is just host +
        // "app".
        StringBuffer buffer = new StringBuffer(Config.getHttpHost() + "app");
        if( phone != null ){
            buffer.append("/" + phone );
        }

        return buffer.toString();
    }

    /**
     * 获取分享链接
     * @return
     */
    public static String getSharedLinkedUrl(String phone){

        // The promotional sentence comes before the link, so the result is share text rather than
        // a bare URL.
        StringBuffer buffer = new StringBuffer("联系我，惊喜大大大！快给电话用上呼信，让我也看看你的秀。"+Config.getHttpHost() + "app");

        if( phone != null ){
            buffer.append("/" + phone );
        }

        return buffer.toString();
    }
}
