/*
 * Starts and binds the SDK background service, then forwards foreground state, coupon and logout
 * calls to it through the bound IPhoneScreenService proxy. Init must run first. Until
 * onServiceConnected fires, mPhoneScreenService is null, and setForeBack, giveCoupon and Logout
 * then only log an error. When the service disconnects, the proxy is cleared again, so these calls
 * fall back to the same logging path. Login launches SdkHuxinActivity directly, and the isLogined
 * checks read the stored session id and login flag from shared preferences without using the
 * service.
 */
package com.renvarex.hxsdk.extern;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.activity.PhoneValidationActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.config.AppConfig;
import com.renvarex.hxsdk.extern.aidl.IPhoneScreenService;
import com.renvarex.hxsdk.service.SdkService;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.U;

public class SdkManager {

    private final String TAG = "HooXinSdkManager";

    /**
     * Created lazily on the first getInstance call. The constructor is public, so other instances
     * can still be made directly.
     */
    private static SdkManager mInstance = null;

    /**
     * Binder proxy to the SDK service. It is non-null only between onServiceConnected and
     * onServiceDisconnected, and each forwarding method checks it before calling.
     */
    private IPhoneScreenService mPhoneScreenService;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "SDKManager连接成功！启动在线模式！" + service.toString());
            if (mPhoneScreenService == null) {
            }
            // Wraps the raw IBinder in the AIDL proxy. From here on, the forwarding methods make
            // real remote calls instead of logging.
            mPhoneScreenService = IPhoneScreenService.Stub.asInterface(service);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (mPhoneScreenService != null) {
                mPhoneScreenService = null;
            }
            Log.d(TAG, "SDKManager断开连接,启动离线模式！");
        }
    };


    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static SdkManager getInstance(){

        if(mInstance == null){
            mInstance = new SdkManager();
        }
        return mInstance;
    }

    public SdkManager(){
    }

    /**
     * 初始化
     * @param context
     * @return
     */
    public boolean Init(Context context){

        boolean ret = false;
        if(context == null) {
            return ret;
        }

        String processName = U.getCurrentProcessName(context);
        // Processes whose name ends in ":huxin" are skipped and the method returns false. Only
        // other processes store the app key and start and bind the service.
        if(processName.endsWith(":huxin")){
            Log.v(TAG,"HXSDK进程过滤.");
        } else {

            // Copies the app key from AppConfig into SDK preferences before the service is
            // started.
            SdkSharedPreferenceSetData.setAppKey(context, AppConfig.getAppKey(context));

            // startService keeps SdkService running apart from the binding. bindService with
            // BIND_AUTO_CREATE delivers the binder to mServiceConnection later, so the proxy is
            // still null when Init returns.
            Intent startIntent = new Intent(context, SdkService.class);
            context.startService(startIntent);

            Intent intent = new Intent(context, SdkService.class);
            context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

            ret = true;
            Log.v(TAG, "INIT ok");

        }

        return ret;
    }


    public void Exit(Context context, int nCode){

    }

    /**
     * 前台切后台状态设置
     * @param state
     * @param isSentMsgOut
     */
    public void setForeBack(int state, boolean isSentMsgOut) {
        // If the service is not bound yet, the state change is dropped with only a log line. A
        // RemoteException is printed, not rethrown.
        if (mPhoneScreenService == null) {
            Log.e("SDKManager", "setForBack PHONEscreenservice ==null");
        } else {
            try {
                mPhoneScreenService.setForeBack(state, isSentMsgOut);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 提供给第三方发送优惠券通知
     * @param uid
     * @param dev
     */
    public void giveCoupon(String uid, String dev) {

        // Same pattern as setForeBack: dropped when unbound, and a RemoteException is printed.
        if (mPhoneScreenService == null) {
            Log.e("SDKManager", "giveCoupon PHONEscreenservice ==null");
        } else {
            try {
                mPhoneScreenService.giveCoupon(uid, dev);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 第三方登录
     * @param activity
     * @param code
     * @return
     */
    public boolean Login(Activity activity,int code){
        boolean ret = false;

            Intent siteIntent = new Intent(activity, SdkHuxinActivity.class);
            // A positive request code reuses an existing SdkHuxinActivity through CLEAR_TOP plus
            // SINGLE_TOP. Zero or negative starts it in a new task and brings an existing instance
            // to the front. For example, code 1 gives CLEAR_TOP|SINGLE_TOP and code 0 gives
            // NEW_TASK|REORDER_TO_FRONT. With a negative code, startActivityForResult delivers no
            // result.
            if (code > 0) {
                siteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                siteIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                siteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                siteIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            // Adds PhoneValidationActivity's fully qualified name under the "extra.className" key.
            siteIntent.putExtra("extra.className", PhoneValidationActivity.class.getName());
            activity.startActivityForResult(siteIntent,code);
        return ret;
    }


    /**
     * 第三方登出
     * @param context
     */
    public  void Logout(Context context) {

        // Dropped with a log line while the service is unbound; a RemoteException is printed.
        if (mPhoneScreenService == null) {
            Log.e("SDKManager", "Logout PHONEscreenservice ==null");
        } else {
            try {
                mPhoneScreenService.logout();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    public  boolean onLogin(String userID, String accessToken){

        return false;
    }
    public  boolean onLogout(String userId, String openId){

        return false;
    }


    /**
     * When JWrapper reports isHuxin, a non-empty session id is not enough and the stored SDK login
     * flag decides. Otherwise any non-empty session id counts as logged in. An empty or missing
     * session id gives false in both branches.
     */
    public boolean isLogined(Context context) {
        boolean ret = false;

        if (JWrapper.getInstance(context).isHuxin(context)) {
            String myId = SdkSharedPreferenceGetData.getMySessionId(context);

            if (!TextUtils.isEmpty(myId)) {

                ret = SdkSharedPreferenceGetData.getIsLoginSdk(context);

            }

        } else {
            String myId = SdkSharedPreferenceGetData.getMySessionId(context);

            if (!TextUtils.isEmpty(myId)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Same rule as isLogined, but the branch is chosen by isHuxinEx with the given appKey.
     */
    public boolean isLoginedEx(Context context, String appKey) {
        boolean ret = false;

        if (JWrapper.getInstance(context).isHuxinEx(context,appKey)) {
            String myId = SdkSharedPreferenceGetData.getMySessionId(context);

            if (!TextUtils.isEmpty(myId)) {

                ret = SdkSharedPreferenceGetData.getIsLoginSdk(context);

            }

        } else {
            String myId = SdkSharedPreferenceGetData.getMySessionId(context);

            if (!TextUtils.isEmpty(myId)) {
                ret = true;
            }
        }
        return ret;
    }

}
