/*
 * Login screen for the chat SDK: it fills the phone field with the user stored from the last
 * login. Its button either opens the SDK chat screen at once or runs a login first. The direct
 * path is taken only when a stored phone exists, SdkManager reports a login for the app key, and
 * the field still holds that phone. Every other case goes through LoginUtils.login with
 * testLoginListener, whose onComplete opens the same chat screen for contact "4000" with
 * ChatActivity's class name. onStart and onResume report foreground state to CallInfo before the
 * superclass runs.
 */
package com.renvarex.hxsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvarex.hxsdk.Config;
import com.renvarex.hxsdk.R;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.config.AppConfig;
import com.renvarex.hxsdk.extern.IUiListener;
import com.renvarex.hxsdk.extern.SdkManager;
import com.renvarex.hxsdk.manager.SdkActivityManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.CallInfo;
import com.renvarex.hxsdk.utils.LoginUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /** 手机号编辑框 */
    private EditText edit_phone;

    /** 验证码编辑框 */
    private EditText edit_validation;

    /** 客户端登录按钮 */
    private Button chat;

    /** chaterId 当前设备登录用户 */
    public static String sdkPhone;

    /**
     * Used for both id fields of the SdkContacts built on either path, so the chat opened from
     * this screen always targets this one contact.
     */
    private static final String talker = "4000";

    /** 版本号 */
    private TextView tv_versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    /**
     * 初始化界面
     *
     */
    private void initView() {

        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_validation = (EditText) findViewById(R.id.edit_validation);
        chat = (Button) findViewById(R.id.chat);
        tv_versionName = (TextView)findViewById(R.id.tv_versionName);

        try {
            // 设置高德地图key
            ApplicationInfo appi = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Writes the key from Config into the meta-data bundle fetched with GET_META_DATA; a
            // missing package is only logged and setup continues.
            appi.metaData.putString("com.amap.api.v2.apikey", Config.getAMapKey());
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // 当前设备上次登录用户
        sdkPhone = SdkSharedPreferenceGetData.getMyPhone(this);
        // sdkPhone is static and the shown code assigns it only here, so after a later login it
        // keeps the value read when the screen was created until initView runs again.
        if (sdkPhone != null){
            edit_phone.setText(sdkPhone);
        }

        chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // With no stored phone there is nothing to compare the field against, so this
                // branch always goes to login.
                if (!TextUtils.isEmpty(sdkPhone)) {

                    // 如果当前用户已经登录sdk
                    if (SdkManager.getInstance().isLoginedEx(MainActivity.this, AppConfig
                            .getAppKey(MainActivity.this)) && edit_phone.getText().toString().equals(sdkPhone)) {

                        Intent intent = new Intent(MainActivity.this, SdkHuxinActivity.class);
                        SdkContacts sdkContacts = new SdkContacts(talker, talker, 0);
                        intent.putExtra("INTENT_CONTACT", sdkContacts);
                        intent.putExtra("extra.className", ChatActivity.class.getName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }else{

                        // Reached when the SDK reports no login or the typed phone differs from
                        // the stored one; both fields are trimmed before they are sent.
                        LoginUtils.login(MainActivity.this, testLoginListener, edit_phone.getText().toString().trim(),
                                edit_validation.getText().toString().trim());
                    }
                }else{
                    // 如果当前用户没有登录sdk

                    LoginUtils.login(MainActivity.this, testLoginListener, edit_phone.getText().toString().trim(),
                            edit_validation.getText().toString().trim());

                }


            }
        });

        // If getVersionName fails it returns an empty string, so the label then shows only the
        // Config.getVersion part.
        tv_versionName.setText("当前版本号：" + getVersionName(this) + Config.getVersion(this));

    }

    /**
     * Looks up versionName for the caller's own package; any exception is logged and the empty
     * default is returned instead.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void onResume() {
        // Reports -1 on resume and 1 on start to CallInfo, in both cases before the superclass
        // callback runs.
        CallInfo.setForeBack(-1, false);
        super.onResume();
    }

    @Override
    protected void onStart() {
        CallInfo.setForeBack(1, false);
        super.onStart();
    }

    private IUiListener testLoginListener = new IUiListener() {

        @Override
        public void onError(int errorCode, String errMsg) {

            switch (errorCode) {
                case 0: {
                    // errorCode为0时不处理
                    break;
                }

                // For code 106 (session expired) the toast appears only in debug builds, but all
                // SDK activities are finished in every build.
                case 106: {
                    if (Config.isDebug()) {
                        Toast.makeText(MainActivity.this, "会话过期,请重新登录！", Toast.LENGTH_SHORT).show();
                    }

                    SdkActivityManager.getInstance().finishAllActivity();

                    break;
                }

                default:
                    // Other codes show the SDK's message, skipped when it is null or empty.
                    if (!TextUtils.isEmpty(errMsg)) {
                        Toast.makeText(MainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }

        @Override
        public void onComplete(String chaterId, Object response) {

            boolean isnew;

            // A null response ends the callback without opening anything.
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    // The value under "d" is read as a string and parsed again. For example,
                    // {"d":"{\"isnew\":\"1\"}"} yields isnew true. A missing "d" or "isnew" throws
                    // JSONException, which is only logged, so no chat screen opens and the user
                    // sees nothing.
                    JSONObject json2 = new JSONObject(json.getString("d"));
                    isnew = json2.getString("isnew").equals("1");
                    Intent intent1 = new Intent(MainActivity.this, SdkHuxinActivity.class);
                    SdkContacts sdkContacts = new SdkContacts(talker, talker, 0);
                    intent1.putExtra("INTENT_CONTACT", sdkContacts);
                    intent1.putExtra("extra.className", ChatActivity.class.getName());
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        public void onCancel() {

        }
    };

}
