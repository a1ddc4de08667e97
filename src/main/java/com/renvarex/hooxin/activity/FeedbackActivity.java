/*
 * Collects a feedback form made of a name, a message and a category from a radio group whose first
 * button is checked at start. toSubmit validates the name first, then the message, and posts both
 * to "suggest/ins". The category comes from the checked button's tag, and the contact number is
 * read from stored preferences rather than from the form. A response whose "s" field is "1" shows
 * a message through HooXinDialogUtil.getMsgAndCloseDialog.
 */
package com.renvarex.hooxin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ab.util.AbStrUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.util.HooXinDialogUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity {

	private RadioGroup radioGroup;
	private EditText edit_Name;
	private EditText edit_Text;

	@Override
	public void initUIData() {
		setContentView(R.layout.activity_feedback);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		edit_Name = (EditText) findViewById(R.id.edit_Name);
		edit_Text = (EditText) findViewById(R.id.edit_Text);

	}

	@Override
	public void setEventListener() {

	}

	@Override
	public void processAppLogic() {
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}

	/**
	 * 意见反馈提交
	 * 
	 * @param view
	 */
	public void toSubmit(View view) {
		final String cont = edit_Text.getText().toString().trim();
		final String name = edit_Name.getText().toString().trim();

		// Both fields were trimmed, so input made only of spaces counts as empty.
		if (AbStrUtil.isEmpty(name)) {
			showDialogMsg("请问怎么称呼您?");
		} else if (AbStrUtil.isEmpty(cont)) {
			showDialogMsg("请填写内容！");
		} else {
			int rid = radioGroup.getCheckedRadioButtonId();
			View radioButton = findViewById(rid);
			// The checked button's tag string is what the server receives as "type".
			String type = radioButton.getTag().toString();
			MyPostRequest postRequest = new MyPostRequest("suggest/ins", new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					try {
						filterJson(jsonObject);
						if (jsonObject.getString("s").equals("1")) {
							HooXinDialogUtil.getMsgAndCloseDialog(FeedbackActivity.this, "感谢您提出的每一份宝贵建议！");
						}
					} catch (Exception e) {
						showToastException(e);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					showToastVolleyError(volleyError);
				}
			});
			postRequest.put("type", type);
			postRequest.put("cont", cont);
			postRequest.put("contact", SdkSharedPreferenceGetData.getMyPhone(FeedbackActivity.this));
			postRequest.put("name", name);
			requestQueue.add(postRequest);
		}
	}
}
