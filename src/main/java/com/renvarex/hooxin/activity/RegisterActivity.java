/*
 * Collects a phone number, an SMS code and a twice-typed password, and registers a new account.
 * getValidation posts the phone to send/regCodeSms and, on success, starts a 120 second countdown:
 * runnable decrements time and posts messages to handler, which rewrites the code button and
 * toggles it. toRegister checks the fields in order and posts them to user/regis/msisdn, closing
 * the screen on success. Below API 23, a touch listener and a layout listener scroll the form up
 * when the keyboard opens and return focus to the last touched field. onDestroy stops the
 * countdown.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ab.util.AbStrUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.http.AppServiceUrl;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.util.AppUtil;
import com.renvarex.hooxin.view.hooxinScrollView.HooXinScrollView;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.Config;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.WebViewActivity;

import org.json.JSONObject;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends BaseActivity {
    /**
     * The four input fields in form order; filled in initUIData and used only to attach the touch
     * listener.
     */
    private EditText[] edits;
    private int screenHeight = 0;//屏幕高度
    /**
     * A shrink of the scroll view's bottom edge larger than this counts as the keyboard opening;
     * e.g. a 1920 px tall screen gives 640 px.
     */
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    /**
     * Last field the user touched, recorded by onTouchListener so it can get focus back after the
     * scroll.
     */
    private EditText focusEdit;
    private HooXinScrollView scrollView;

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_register);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_validation = (EditText) findViewById(R.id.edit_validation);
        edit_password1 = (EditText) findViewById(R.id.edit_password1);
        edit_password2 = (EditText) findViewById(R.id.edit_password2);

        btn_getValidation = (Button) findViewById(R.id.btn_getValidation);
        cb_xieyi = (CheckBox) findViewById(R.id.cb_xieyi);
        scrollView= (HooXinScrollView) findViewById(R.id.scrollView);
        edits = new EditText[]{edit_phone, edit_validation, edit_password1, edit_password2};

        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度

        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3

    }

    @Override
    public void setEventListener() {
        // Only API levels below 23 get this keyboard handling; on newer ones neither listener is
        // attached.
        if (Build.VERSION.SDK_INT < 23) {
            for (EditText edit : edits) {
                edit.setOnTouchListener(onTouchListener);
            }
            scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    //old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值

                    if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                        // Zero bottoms are skipped as not yet laid out. With keyHeight 640, a
                        // bottom moving from 1800 to 1000 (a shrink of 800) scrolls to the end,
                        // while a shrink of 500 does nothing.
                        scrollView.fullScroll(View.FOCUS_DOWN);
                        // Focus is requested 300 ms later, after the scroll, because fullScroll
                        // moves focus to a view near the bottom.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (focusEdit != null) {
                                    focusEdit.requestFocus();
                                }
                            }
                        }, 300);
                    }
                }
            });
        }
    }

    @Override
    public void processAppLogic() {


    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            focusEdit = (EditText) view;
            // Returns false so the field still handles the touch and opens the keyboard as usual.
            return false;
        }
    };

    private EditText edit_phone;
    private EditText edit_validation;
    private EditText edit_password1;
    private EditText edit_password2;

    private Button btn_getValidation;
    private CheckBox cb_xieyi;

    public void getValidation(View v) {
        String phone = edit_phone.getText().toString().trim();

        if (AbStrUtil.isEmpty(phone)) {
            showDialogMsg("请输入电话号码！");
            return;
        }

        // Only presence and a minimum length of 7 characters are checked, not the characters
        // themselves.
        if (phone.length() < 7) {
            showDialogMsg("电话号码输入有误！");
            return;
        }

        // Disabled while the request is pending. The error path and a response that starts no
        // countdown enable it again.
        btn_getValidation.setEnabled(false);

        MyPostRequest myPostRequest = new MyPostRequest("send/regCodeSms", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Enabled first so an unexpected status or a parse exception leaves the button
                // usable; a success disables it again below.
                btn_getValidation.setEnabled(true);
                try {
                    filterJson(jsonObject, true, true);
                    if (jsonObject.getString("s").equals("1")) {
                        // Starts the countdown at 120; the first tick comes after 500 ms and each
                        // later one after 1000 ms, so the button stays blocked for about two
                        // minutes.
                        time = 120;
                        btn_getValidation.setEnabled(false);
                        btn_getValidation.setText(time + " S");
                        handler.postDelayed(runnable, 500);
                        // In debug builds the code is read from field e of the response and shown
                        // as a toast.
                        if (Config.isDebug()) {
                            showToastMsg("验证码为：" + jsonObject.getString("e"));
                        }
                    }
                    if (jsonObject.getString("s").equals("-2")) {
                        showDialogMsg(jsonObject.getString("m"));
                    }
                } catch (Exception e1) {
                    showToastException(e1);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToastVolleyError(volleyError);
                btn_getValidation.setEnabled(true);
            }
        });
        // The phone goes as msisdn, the same key toRegister uses.
        myPostRequest.put("msisdn", phone);
        requestQueue.add(myPostRequest);

    }

    // 使用Handler发送消息更新TextView的显示内容
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 shows the remaining seconds and keeps the button off; message 1 restores
            // the original label and enables it. The handler is built with the activity, on that
            // thread's looper, so these updates run there.
            if (msg.what == 0) {
                btn_getValidation.setText(time + " 秒后重新获取");
                btn_getValidation.setEnabled(false);
            }
            if (msg.what == 1) {
                btn_getValidation.setText("获取验证码");
                btn_getValidation.setEnabled(true);
            }
        }
    };

    /**
     * Remaining countdown seconds; set to 120 by a successful code request and read by both
     * handler and runnable.
     */
    private int time;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: with time 120, the run at 0.5 s leaves 119 and each second removes one more.
            // The run at 119.5 s leaves 0, and the run at 120.5 s sends message 1 and stops
            // rescheduling.
            if (time > 0) {
                time--;
                // 发送消息，改变TextView的显示内容为time的值
                handler.sendEmptyMessage(0);
                // 指定1000ms后再次执行
                handler.postDelayed(this, 1000);
            } else {
                handler.sendEmptyMessage(1);
                // Also drops any other queued run of this runnable.
                handler.removeCallbacks(runnable);
            }
        }
    };

    public void toRegister(View v) {
        // The clicked view is the button itself; it is disabled while the request runs and enabled
        // again on any response or error.
        final Button mButton = (Button) v;
        String phone = edit_phone.getText().toString().trim();
        String validation = edit_validation.getText().toString().trim();
        String password1 = edit_password1.getText().toString().trim();
        String password2 = edit_password2.getText().toString().trim();
        // Checks run in this order and only the first failure is shown: phone, code, password
        // presence and match, then the terms box. Both passwords are trimmed before they are
        // compared.
        if (AbStrUtil.isEmpty(phone)) {
            showDialogMsg("请输入手机号码！");
        } else if (AbStrUtil.isEmpty(validation)) {
            showDialogMsg("请输入验证码！");
        } else if (AbStrUtil.isEmpty(password1)
                || !password1.equals(password2)) {
            showDialogMsg("输入的密码有误,或两次密码不一致！");
        } else if (!cb_xieyi.isChecked()) {
            showDialogMsg("请先同意呼信的使用条款和隐私政策！");
        } else {
            mButton.setEnabled(false);
            MyPostRequest myPostRequest = new MyPostRequest("user/regis/msisdn", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    mButton.setEnabled(true);
                    try {
                        filterJson(jsonObject, true, true);
                        if (jsonObject.getString("s").equals("1")) {
                            // Only status 1 closes the screen; any other status leaves the form
                            // filled in for another try.
                            finish();
                        }
                    } catch (Exception e) {
                        showToastException(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    showToastVolleyError(volleyError);
                    mButton.setEnabled(true);
                }
            });
            myPostRequest.put("msisdn", phone);
            // The password is sent only after passing through AppUtil.encryption; the SMS code
            // goes as codeSms.
            myPostRequest.put("pwd", AppUtil.encryption(password1));
            myPostRequest.put("codeSms", validation);
            requestQueue.add(myPostRequest);

        }
    }

    /**
     * 使用条款
     *
     * @param v
     */
    public void toUserH(View v) {
        // Opens the terms page inside SdkHuxinActivity, passing the title, a URL under
        // AppServiceUrl.part1 and WebViewActivity's class name as extras.
        Intent intent = new Intent(RegisterActivity.this,
                SdkHuxinActivity.class);
        intent.putExtra("INTENT_TITLE", "使用条款");
        intent.putExtra("INTENT_URL", AppServiceUrl.part1 + "html/Termsofuse.html");
        intent.putExtra("extra.className", WebViewActivity.class.getName());
        startActivity(intent);
    }

    /**
     * 隐私政策
     *
     * @param v
     */
    public void toSafeZhengce(View v) {
        // Same as toUserH, but for the privacy policy page.
        Intent intent = new Intent(RegisterActivity.this,
                SdkHuxinActivity.class);
        intent.putExtra("INTENT_TITLE", "隐私政策");
        intent.putExtra("INTENT_URL", AppServiceUrl.part1 + "html/PrivacyStatement.html");
        intent.putExtra("extra.className", WebViewActivity.class.getName());
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown run so it cannot update the button after the screen is gone.
        handler.removeCallbacks(runnable);
    }


}
