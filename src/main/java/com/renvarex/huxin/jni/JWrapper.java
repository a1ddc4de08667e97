/*
 * Process-wide entry point to the JNI layer. getInstance lazily builds one instance on the
 * application context. initialize pushes the server address, logging settings and app key through
 * the inherited setStrConfig and setIntConfig before delegating. start can override the server
 * address, and end clears the login identity before delegating.
 */
package com.renvarex.huxin.jni;

import android.content.Context;
import android.util.Log;

import com.renvarex.hxsdk.Config;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;

public class JWrapper extends J2RecvEx {
    private static final String TAG = "JniEx";
    private static JWrapper mJniEx = null;

    private JWrapper(Context ctxt) {
        super(ctxt);
    }

    public static JWrapper getInstance(Context ctxt) {
        if (mJniEx == null) {
            //应该不存在内存泄漏
            ctxt = ctxt.getApplicationContext();
            mJniEx = new JWrapper(ctxt);

            String huxinPath = FileConfig.getCachePath("/");
            mJniEx.setStrConfig(JDefine.CONFIG_MUTEX_FILEPATH, huxinPath);
        }
        return mJniEx;
    }

    @Override
    public void initialize() {

        if (mContext == null) {
            return;
        }

        setStrConfig(JDefine.CONFIG_SERVER_IP, Config.getJNIHost(mContext));
        setIntConfig(JDefine.CONFIG_SERVER_PORT, Config.getJNIPort(mContext));

        setIntConfig(JDefine.CONFIG_LOG_TYPE, 9);
        setStrConfig(JDefine.CONFIG_LOG_DIR, FileConfig.getCachePath("/") + "/log/");

        String appkey = SdkSharedPreferenceGetData.getAppKey(this.mContext);
        // Only whether the key is empty is logged, never its value.
        Log.e(TAG, "AppKey--->:" + (appkey == null || appkey.isEmpty() ? "empty" : "set"));
        setStrConfig(JDefine.CONFIG_APPKEY, appkey);
        super.initialize();
    }

    /**
     * @param domainName
     *            ip或域名
     */
    public int start(Context ctxt, int uid, String sessionid, String phone, String domainName, int port) {
        // A port of 0 or less keeps the address set by initialize, and domainName is then ignored.
        if (port > 0) {
            setStrConfig(JDefine.CONFIG_SERVER_IP, domainName);
            setIntConfig(JDefine.CONFIG_SERVER_PORT, port);
        }
        return super.start(ctxt, uid, sessionid, phone, null);
    }

    @Override
    public int end(boolean powerOff) {
        // The uid and session are cleared and the login flag is dropped before the inherited end
        // runs.
        setIntConfig(JDefine.CONFIG_UID, 0);
        setStrConfig(JDefine.CONFIG_SESSIONID, "");
        SdkSharedPreferenceSetData.setIsLoginSdk(mContext, false);
        return super.end(powerOff);
    }

    @Override
    public void finalize() {
        super.finalize();
    }
}
