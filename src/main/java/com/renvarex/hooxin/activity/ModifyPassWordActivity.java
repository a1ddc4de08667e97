/*
 * Changes the user's password from three fields: the old password and the new password typed
 * twice. toModify checks the input in order and shows the first failing rule in a
 * HooXinAlertDialog. Only when every check passes does it post the new and old values to
 * user/passwd/re. On status 1 the same dialog reports success, and its button closes the screen.
 */
package com.renvarex.hooxin.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.ab.util.AbStrUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.dialog.HooXinAlertDialog;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.util.AppUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

import org.json.JSONObject;

public class ModifyPassWordActivity extends BaseActivity {
	private EditText edit_oldPassword,edit_newPassword,edit_newPassword2;
	@Override
	public void initUIData() {
		setContentView(R.layout.activity_modifypassword);
		edit_oldPassword = (EditText) findViewById(R.id.edit_oldPassword);
		edit_newPassword = (EditText) findViewById(R.id.edit_newPassword);
		edit_newPassword2 = (EditText) findViewById(R.id.edit_newPassword2);
	}

	@Override
	public void setEventListener() {

	}

	@Override
	public void processAppLogic() {

	}

	public void toModify(View v){

		SdkSharedPreferenceGetData.getMyPhone(ModifyPassWordActivity.this);
		// The stored value read through getMyPhone is what the encrypted old-password entry must
		// equal, and it is also sent as opwd.
		String passWord = SdkSharedPreferenceGetData.getMyPhone(ModifyPassWordActivity.this);
		SdkSharedPreferenceGetData.getMyPhone(ModifyPassWordActivity.this);
		final HooXinAlertDialog dialog = new HooXinAlertDialog(ModifyPassWordActivity.this);
		dialog.setRightButtonText("知道了");
		// The old entry is trimmed before encryption, but the new entries are compared and
		// encrypted untrimmed, so leading or trailing spaces count in a new password.
		if(!passWord.equals(AppUtil.encryption(edit_oldPassword.getText().toString().trim()))){
			dialog.setMessage("当前密码错误！");
			dialog.show();
		}
		else if(AbStrUtil.isEmpty(edit_newPassword.getText().toString())){
			dialog.setMessage("请输入新密码！");
			dialog.show();
		} else if(!edit_newPassword.getText().toString().equals(edit_newPassword2.getText().toString())){
			dialog.setMessage("两次输入的密码不一致！");
			dialog.show();
		}else {
			MyPostRequest request = new MyPostRequest(ModifyPassWordActivity.this,
					"user/passwd/re",
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject rsp) {

							try {
								filterJson(rsp);
								// A status other than 1 shows no dialog once filterJson has run.
								if (rsp.getString("s").equals("1")) {
									dialog.setMessage("修改成功！");
									dialog.setRightButtonClickListener(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											finish();
										}
									});
									dialog.show();
								}

							} catch (Exception e) {
								showToastException(e);
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					showToastVolleyError(error);
				}
			});
			// The new password goes through AppUtil.encryption, while opwd reuses the stored value
			// rather than the typed old password.
			request.put("npwd", AppUtil.encryption(edit_newPassword.getText().toString()));
			request.put("opwd", passWord);
			requestQueue.add(request);

		}
	}
	
}
