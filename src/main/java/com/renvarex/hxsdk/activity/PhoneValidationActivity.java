/*
 * Signs a user in with a phone number and an SMS code, then hands the login outcome back through
 * returnResult. On creation it clears the stored uid and session id, ends the native JWrapper
 * session and pre-fills the phone field from preferences. Requesting a code posts the number to
 * send/smsLogin and starts a 120-second countdown, which runnable and handler drive on the main
 * thread. Binding posts the number, the code and device details to user/login/msisdn. On success
 * it stores the session data, starts JWrapper and finishes, and mHandler then fetches the settings
 * config. Each failure returns its own negative code.
 */
package com.renvarex.hxsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.Config;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.CharacterConvertUtil;
import com.renvarex.hxsdk.utils.CommonUtils;
import com.renvarex.hxsdk.utils.HooXinAlertDialog;
import com.renvarex.hxsdk.utils.SharePrefUtil;
import com.renvarex.hxsdk.utils.U;
import com.renvarex.hxsdk.views.PhoneValidationView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class PhoneValidationActivity extends SdkBaseActivity {
    private EditText edit_phone, edit_validation;
    private Button btn_getValidation, btn_bindAccount;
    /**
     * Seconds left on the code-request countdown. It is 0 until a code request succeeds, then set
     * to 120 and decremented by runnable. The request's onSuccess reads it to decide whether the
     * button may be re-enabled.
     */
    private int time;
    /**
     * Holds whichever input field was last touched, set by onTouchListener.
     */
    private EditText focusEdit;

    private int screenHeight = 0;                     //屏幕高度
    private int keyHeight = 0;                        //软件盘弹起后所占高度

    private PhoneValidationView loginSdkView;
    private ImageView mOneKeyDelNumber;


    /**
     * Returning false leaves the event unconsumed, so the EditText still handles the touch itself
     * (focus, cursor placement).
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            focusEdit = (EditText) v;
            return false;
        }
    };


    /**
     * Bound to the thread that builds the activity, which is the main thread, so it may touch the
     * button. Message 0 shows the remaining seconds and keeps the button disabled; message 1
     * restores the label and re-enables it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                btn_getValidation.setText(time + " 秒");
                btn_getValidation.setEnabled(false);
            }
            if (msg.what == 1) {
                btn_getValidation.setText("获取验证码");
                btn_getValidation.setEnabled(true);
            }
        }
    };

    /**
     * Each tick decrements time, shows it and reposts itself one second later; once time is 0 it
     * restores the button instead. Example: after time = 120, the first tick (500 ms later) shows
     * 119, the tick at 1 shows 0, and the next tick sends message 1, so the label is restored
     * about 120.5 s after the request.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (time > 0) {
                time--;
                handler.sendEmptyMessage(0);
                handler.postDelayed(this, 1000);
            } else {
                handler.sendEmptyMessage(1);
                handler.removeCallbacks(runnable);
            }
        }
    };

    View.OnClickListener onGetValidation = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getValidation(v);
        }
    };

    View.OnClickListener onBindAccount = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toBindAccount(v);
        }
    };
    /**
     * Message 1 is sent from a successful login. Because sendEmptyMessage only queues it on the
     * main thread, this runs after that onSuccess has returned, so the session id it saved is
     * already stored for the cookie below.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The settings request is made only when no setStatus value is saved yet; once any
                // value is stored, later logins skip it.
                String setStatus = SharePrefUtil.getString(getApplicationContext(), "setStatus", null);
                if (TextUtils.isEmpty(setStatus)) {
                    AsyncHttpClient client = new AsyncHttpClient();
                    String paksid = SdkSharedPreferenceGetData.getMySessionId(getApplicationContext());
                    if (paksid != null) {
                        client.addHeader("Cookie", "PHPSESSID=" + paksid);
                    }
                    client.post(AppServiceUrl_SDK.SETTINGCONFIGGET,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode,
                                                      Header[] headers, byte[] binaryData) {
                                    String respStr;
                                    JSONObject json;
                                    try {
                                        respStr = new String(binaryData);
                                        LogUtils.i("----------", "==用户设置信息=" + respStr);
                                        json = new JSONObject(respStr);
                                        String s = json.getString("s");
                                        if (s.equals("1")) {
                                            String d = json.getString("d");
                                            JSONObject result = new JSONObject(d);
                                            String setConfig = result.getString("content");
                                            // An empty content field stores the same default value
                                            // that the parse-error and network-failure paths
                                            // store, so setStatus ends up non-empty after any
                                            // response.
                                            if (TextUtils.isEmpty(setConfig)) {
                                                SharePrefUtil.saveString(getApplicationContext(), "setStatus", "1110111");
                                            } else {
                                                SharePrefUtil.saveString(getApplicationContext(), "setStatus", setConfig);
                                            }
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        SharePrefUtil.saveString(getApplicationContext(), "setStatus", "1110111");
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode,
                                                      Header[] headers, byte[] binaryData,
                                                      Throwable error) {
                                    SharePrefUtil.saveString(getApplicationContext(), "setStatus", "1110111");
                                }
                            });
                    // Closes the screen right after sending the request; the response callbacks
                    // still run and save setStatus.
                    finish();
                }
            }
        }

    };
    /**
     * Read from the intent extra of the same name; when true, a non-cancelable dialog saying the
     * session has expired is shown over the login screen.
     */
    private boolean isGuoQi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isGuoQi = getIntent().getBooleanExtra("isGuoQi", false);

        if (isGuoQi) {
            final HooXinAlertDialog sessionFailure = new HooXinAlertDialog(mContext);
            sessionFailure.setMessage("您的会话已过期,请重新登录！");
            sessionFailure.setCancelable(false);
            sessionFailure.show();
            sessionFailure.addButton(" 知道了！", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sessionFailure.dismiss();
                }
            });
        }

        loginSdkView = new PhoneValidationView(mContext);

        setContentView(loginSdkView);

        // Views are found by tag, so PhoneValidationView must set these exact tags; a missing one
        // yields null and setListener then throws.
        edit_phone = (EditText) loginSdkView.findViewWithTag("edit_phone_tag");
        edit_validation = (EditText) loginSdkView.findViewWithTag("edit_validation_tag");
        btn_getValidation = (Button) loginSdkView.findViewWithTag("btn_getValidation_tag");
        btn_bindAccount = (Button) loginSdkView.findViewWithTag("btn_bindAccount_tag");
        mOneKeyDelNumber = (ImageView) loginSdkView.findViewWithTag("delete_phoneNum_tag");

        setListener();

        String phone = SdkSharedPreferenceGetData.getMyPhone(mContext);

        // With no stored phone, focus goes to the phone field and the one-tap delete icon is
        // hidden. Otherwise the number is pre-filled and focus moves to the code field.
        if (TextUtils.isEmpty(phone)) {
            edit_phone.requestFocus();
            edit_validation.clearFocus();

            mOneKeyDelNumber.setVisibility(View.GONE);
        } else {
            edit_phone.setText(phone);
            edit_phone.clearFocus();

            edit_validation.requestFocus();

            mOneKeyDelNumber.setVisibility(View.VISIBLE);
        }

        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // A third of the screen height, e.g. 1920 px gives 640.
        keyHeight = screenHeight / 3;

        // Drops any previous login before a new one: the stored uid and session id are reset and
        // the native session is ended.
        SdkSharedPreferenceSetData.setMyUID(this, 0);
        SdkSharedPreferenceSetData.setMySessionId(this, "");


        JWrapper.getInstance(this).end(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void setListener() {
        edit_phone.setOnTouchListener(onTouchListener);
        edit_validation.setOnTouchListener(onTouchListener);
        btn_getValidation.setOnClickListener(onGetValidation);
        btn_bindAccount.setOnClickListener(onBindAccount);

        loginSdkView.getHeaderSdkView().getLeftText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The keyboard's Done key on the code field hides the keyboard and triggers the bind
        // button. Login therefore goes through the same checks in toBindAccount, and returning
        // true consumes the action.
        edit_validation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    btn_bindAccount.performClick();
                    return true;
                }
                return false;
            }
        });

        // Clearing the number also moves focus back to the phone field so it can be retyped at
        // once.
        mOneKeyDelNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_phone.setText("");

                edit_phone.requestFocus();
                edit_validation.clearFocus();
            }
        });
    }

    @Override
    public void leftClick() {
        finish();
    }

    /**
     * U.getPhoneType returning 1 to 4 means the number is accepted; any other value only shows a
     * prompt to enter a number. The button is disabled while the request is in flight, so repeated
     * taps send one request.
     */
    public void getValidation(View view) {
        String phoneStr = edit_phone.getText().toString().trim();
        int type = U.getPhoneType(phoneStr);
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
                btn_getValidation.setEnabled(false);

                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("msisdn", phoneStr);

                client.post(AppServiceUrl_SDK.SERVICE_URL + "send/smsLogin", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                                String respStr;
                                JSONObject json;
                                try {
                                    respStr = new String(binaryData);
                                    respStr = CharacterConvertUtil.unicodeToUtf8(respStr);

                                    Log.d(PhoneValidationActivity.class.getName(), respStr);

                                    json = new JSONObject(respStr);

                                    String s = json.getString("s");

                                    // s == "1" means the code was sent. The label shows 120 at
                                    // once, and the first countdown tick follows after 500 ms.
                                    // Debug builds also toast the code from field "e" when the
                                    // server includes it.
                                    if (s.equals("1")) {
                                        time = 120;
                                        btn_getValidation.setText(time + " 秒");
                                        handler.postDelayed(runnable, 500);
                                        if (Config.isDebug()) {
                                            if (!json.isNull("e")) {
                                                toast("验证码为：" + json.getString("e"));
                                            }
                                        }
                                    } else {
                                        // Any other s shows the server's message from field "m".
                                        toast(json.getString("m"));
                                    }
                                } catch (Exception e) {
                                    toastException(e);
                                }

                                edit_validation.requestFocus();
                                // The button is re-enabled only when no countdown is running.
                                // Example: a refused request (s = "0") leaves time at 0, so the
                                // button comes back; a sent code sets time to 120, so it stays
                                // disabled until runnable sends message 1.
                                if (time <= 0) {
                                    btn_getValidation.setEnabled(true);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                                if (Config.isDebug()) {
                                    toast("网络连接失败！");
                                }
                                // A network failure re-enables the button right away; the
                                // countdown never started.
                                btn_getValidation.setEnabled(true);
                            }
                        });

                break;
            default:
                toast("请输入电话号码！");
                break;
        }
    }


    /**
     * Reads the HUXIN_CHANNEL manifest meta-data and removes every "T" from it, e.g. "T1002"
     * becomes "1002". It falls back to "4000" when the value is absent, empty or the package
     * lookup fails. A purely numeric manifest value is stored as a number, so getString returns
     * null and the fallback is used.
     */
    private String getChannelInfo() {
        String channel = null;

        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                channel = ai.metaData.getString("HUXIN_CHANNEL");
            }

            if (!TextUtils.isEmpty(channel)) {
                return channel.replace("T", "");
            }

        } catch (PackageManager.NameNotFoundException e) {
            new RuntimeException(
                    "渠道解析错误,请联系呼信技术部...");
        }

        return "4000";
    }

    /**
     * Submits the login. It returns code 1 on success, -2 when the server rejects the login, -3
     * when any exception occurs while handling the response, and -1 on network failure.
     */
    public void toBindAccount(View view) {
        String phoneStr = edit_phone.getText().toString().trim();
        String validationStr = edit_validation.getText().toString().trim();

        int type = U.getPhoneType(phoneStr);
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
                // The code must be 4 to 6 digits and nothing else: "12345" passes, while "123" and
                // "12a45" are refused before any request.
                Pattern phoneP = Pattern.compile("^[0-9]{4,6}$");
                Matcher phoneM = phoneP.matcher(validationStr);
                if (!phoneM.matches()) {
                    toast("请输入验证码！");
                    return;
                }

                // Disabled until the response arrives; every onSuccess path and onFailure
                // re-enables it.
                btn_bindAccount.setEnabled(false);

                // The native terminal id is sent as the termid string.
                long deviceId = JWrapper.getInstance(this).getTerminalId(mContext);

                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.put("msisdn", phoneStr);
                params.put("pwd", validationStr);
                params.put("issms", "1");
                params.put("termid", deviceId + "");
                params.put("phonetype", Build.BRAND + " " + Build.MODEL);
                params.put("android_version", android.os.Build.VERSION.SDK_INT);
                params.put("app_version", CommonUtils.getPackageInfo(mContext).versionCode);
                params.put("channel", getChannelInfo());

                client.post(AppServiceUrl_SDK.SERVICE_URL + "user/login/msisdn", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                                String respStr;
                                JSONObject json;
                                try {
                                    respStr = new String(binaryData);
                                    respStr = CharacterConvertUtil.unicodeToUtf8(respStr);

                                    json = new JSONObject(respStr);

                                    Intent intent = null;

                                    String s = json.getString("s");
                                    if (s.equals("1")) {
                                        // Queued before the session data below is saved, but
                                        // mHandler runs it only after this callback returns, when
                                        // that data is stored.
                                        mHandler.sendEmptyMessage(1);
                                        LogUtils.i("----------------", "=======验证成功！=======");
                                        String d = json.getString("d");
                                        JSONObject result = new JSONObject(d);

                                        // A success response without udp ends the whole process
                                        // rather than returning a result.
                                        if (result.isNull("udp")) {
                                            toast("进程错误！");
                                            System.exit(0);
                                        }

                                        Log.v("LoginSdkSActivity", result.getString("udp"));

                                        String sessionId = result.getString("sid");
                                        int uid = result.getInt("uid");
                                        String udp = result.getString("udp");

                                        // These preferences are written before JWrapper.start. The
                                        // host and port passed to it are read from Config only
                                        // after udp has been stored.
                                        SdkSharedPreferenceSetData.setIsLoginSdk(mContext, true);
                                        SdkSharedPreferenceSetData.setMyPhone(mContext, phoneStr);
                                        SdkSharedPreferenceSetData.setMySessionId(mContext, sessionId);
                                        SdkSharedPreferenceSetData.setMyUID(mContext, uid);
                                        SdkSharedPreferenceSetData.setJniHostPort(mContext, udp);


                                        String jniHost = Config.getJNIHost(mContext);
                                        int jniPort = Config.getJNIPort(mContext);

                                        int sdkres = JWrapper.getInstance(mContext).start(mContext, uid, sessionId, phoneStr, jniHost, jniPort);

                                        Log.v("LoginSdkSActivity", "sdk_start-->:" + sdkres);

                                        intent = new Intent();
                                        intent.putExtra("action", "login_success");
                                        intent.putExtra("phone", phoneStr);
                                        // the whole login response is passed on under this key
                                        intent.putExtra("sessionId", respStr);
                                        intent.putExtra("code", 1);

                                        returnResult(1, intent);
                                        Log.v("LOGIN", "return 1");

                                        // Only a successful login closes the screen; the error
                                        // paths leave it open for another try.
                                        finish();
                                    } else {
                                        toast(json.getString("m"));

                                        intent = new Intent();
                                        intent.putExtra("code", -2);
                                        intent.putExtra("msg", json.getString("m"));
                                        intent.putExtra("action", "login_err");

                                        returnResult(-2, intent);
                                        Log.v("LOGIN", "return -2");
                                    }
                                } catch (Exception e) {
                                    // Any exception in the try block ends here. That includes a
                                    // missing key, because getString and getInt throw, and an
                                    // exception from the native start call after the preferences
                                    // were already saved.
                                    toastException(e);

                                    Intent intent = new Intent();
                                    intent.putExtra("action", "login_err");
                                    intent.putExtra("code", -3);
                                    intent.putExtra("msg", "服务器错误,Json解析异常！");

                                    Log.v("LOGIN", "return -3");
                                    returnResult(-3, intent);
                                }

                                btn_bindAccount.setEnabled(true);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                                btn_bindAccount.setEnabled(true);

                                toast("网络连接失败！");

                                Intent intent = new Intent();
                                intent.putExtra("action", "login_err");
                                intent.putExtra("code", -1);
                                intent.putExtra("msg", "网络连接失败！");

                                returnResult(-1, intent);
                                Log.v("LOGIN", "return -1");
                            }
                        });
                break;
            default:
                toast("请输入电话号码！");
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and clears queued messages, so runnable never touches the button
        // after the activity is gone.
        handler.removeCallbacks(runnable);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
