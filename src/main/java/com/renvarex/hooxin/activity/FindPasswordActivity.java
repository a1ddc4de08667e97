/*
 * Resets a password by phone verification in two steps. First, getValidation requests a code from
 * "send/pwdCodeSms". On success it starts a 120-second countdown: a Runnable posted on the Handler
 * ticks once a second, and the Handler's messages relabel the request button and enable or disable
 * it. Second, toFindPassword sends the phone, the code and the new password, passed through
 * AppUtil.encryption, to "user/passwd/resms", and closes the screen when "s" is "1". onDestroy
 * removes the pending tick so the countdown stops with the activity.
 */
package com.renvarex.hooxin.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.util.AbStrUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.util.AppUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.Config;

import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity {

	@Override
	public void initUIData() {
		setContentView(R.layout.activity_findpassword);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_validation = (EditText) findViewById(R.id.edit_validation);
		edit_password1 = (EditText) findViewById(R.id.edit_password1);
		edit_password2 = (EditText) findViewById(R.id.edit_password2);
		btn_getValidation = (Button) findViewById(R.id.btn_getValidation);
	}

	@Override
	public void setEventListener() {

	}

	private EditText edit_phone;
	private EditText edit_validation;
	private EditText edit_password1;
	private EditText edit_password2;

	private Button btn_getValidation;
	/**
	 * Seconds left in the countdown; it is set to 120 by the success handler and lowered only by
	 * the runnable.
	 */
	private int time;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				btn_getValidation.setText(time + " 秒后重新获取");
				btn_getValidation.setEnabled(false);
			}
			if (msg.what == 1) {
				btn_getValidation.setText("获取验证码");
				btn_getValidation.setEnabled(true);
			}
		};
	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Trace from time = 1: this tick lowers it to 0 and shows "0 秒后重新获取". One second later
			// the else branch sends message 1 and the loop ends, so the button comes back about
			// 120.5 s after the first post.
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

	/**
	 * 获取验证码
	 * 
	 * @param view
	 */
	public void getValidation(View view) {
		final String phone = edit_phone.getText().toString().trim();
		if (AbStrUtil.isEmpty(phone)) {
			showDialogMsg("请输入电话号码！");
		} else if (phone.length() < 7) {
			showDialogMsg("电话号码输入有误！");
		} else {
			// The button is disabled while the request is in flight, so repeated taps do not send
			// several code requests; both listeners enable it again.
			btn_getValidation.setEnabled(false);
			MyPostRequest postRequest = new MyPostRequest("send/pwdCodeSms", new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					btn_getValidation.setEnabled(true);
					try {
						filterJson(jsonObject, true, true);
						if (jsonObject.getString("s").equals("1")) {
							// The button stays disabled while the countdown runs, until the 120 s
							// run out.
							btn_getValidation.setEnabled(false);
							time = 120;
							btn_getValidation.setText(time + " S");
							handler.postDelayed(runnable, 500);
							if (Config.isDebug()) {
								showToastMsg("验证码为：" + jsonObject.getString("e"));
							}
						}
						// Status "-2" carries a server message in "m", which is shown as a dialog.
						if (jsonObject.getString("s").equals("-2")) {
							showDialogMsg(jsonObject.getString("m"));
						}
					} catch (Exception e) {
						showToastException(e);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					showToastVolleyError(volleyError);
					btn_getValidation.setEnabled(true);
				}
			});
			postRequest.put("msisdn", phone);
			requestQueue.add(postRequest);
		}
	}

	/**
	 * 确认提交验证
	 */
	public void toFindPassword(View view) {
		final Button btn = (Button) view;
		String phone = edit_phone.getText().toString().trim();
		String validation = edit_validation.getText().toString().trim();
		String password1 = edit_password1.getText().toString().trim();
		String password2 = edit_password2.getText().toString().trim();

		if (AbStrUtil.isEmpty(phone)) {
			showDialogMsg("请输入手机号码！");
		} else if (AbStrUtil.isEmpty(validation)) {
			showDialogMsg("请输入验证码！");
		} else if (AbStrUtil.isEmpty(password1) || !password1.equals(password2)) {
			showDialogMsg("输入的密码有误,或两次密码不一致！");
		} else {
			btn.setEnabled(false);
			MyPostRequest postRequest = new MyPostRequest("user/passwd/resms", new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					btn.setEnabled(true);
					try {
						filterJson(jsonObject, true, true);
						if (jsonObject.getString("s").equals("1")) {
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
					btn.setEnabled(true);
				}
			});
			postRequest.put("msisdn", phone);
			postRequest.put("pwd", AppUtil.encryption(password1));
			postRequest.put("codeSms", validation);
			requestQueue.add(postRequest);
		}
	}

	@Override
	public void processAppLogic() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
	}
}
