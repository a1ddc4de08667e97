/*
 * Edits the user's nickname. The screen is filled from the "nickname" and "sex" intent extras, and
 * a text watcher rolls back any insertion of two or more characters that U.containsEmoji flags.
 * The header's right button posts the name, with the unchanged sex value, to "user/login/edinfo".
 * When the response's "s" field is "1", the new name goes back to the caller as the "nickname"
 * extra with RESULT_OK and the screen closes. The watcher's callbacks share the snapshot and
 * reset-flag fields declared below initUIData.
 */
package com.renvarex.hooxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.utils.U;

import org.json.JSONObject;

public class EditUserNameActivity extends BaseActivity {

	private EditText name_et;
	private ImageView clear_iv;

	private String sex;

	@Override
	public void initUIData() {
		setContentView(R.layout.activity_edit_user_name);
		leftText("取消");
		rightText("保存");
		String name = getIntent().getStringExtra("nickname");
		sex = getIntent().getStringExtra("sex");
		name_et = (EditText) findViewById(R.id.name_et);
		clear_iv = (ImageView) findViewById(R.id.clear_iv);
		name_et.setText(name);
		if (!TextUtils.isEmpty(name)) {
			// Moves the cursor after the last character instead of leaving it at the start.
			name_et.setSelection(name.length());
		}

		name_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// setText below fires this watcher again, and the flag makes that nested call
					// clear itself instead of checking the restored text.
					if (!resetText) {
						// Only insertions of two or more characters are checked, so a single typed
						// character passes without the emoji test. For example, inserting two
						// characters after "Tom" gives start 3 and count 2, so the slice is
						// s.subSequence(3, 5).
						if (count >= 2) {
							// start is where the replaced range began, so this slice is the
							// inserted text.
							CharSequence input = s.subSequence(start, start + count);
							if (U.containsEmoji(input.toString())) {
								resetText = true;
								Toast.makeText(getApplicationContext(), "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
								// Restores the text that beforeTextChanged captured before this
								// edit, which undoes the whole insertion.
								name_et.setText(inputAfterText);
								CharSequence text = name_et.getText();
								if (text instanceof Spannable) {
									Spannable spanText = (Spannable) text;
									Selection.setSelection(spanText, text.length());
								}
							}
						}
					} else {
						resetText = false;
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// No snapshot is taken during the rollback, so the pre-edit text is not
				// overwritten by the text being discarded.
				if (!resetText) {
					cursorPos = name_et.getSelectionEnd();
					inputAfterText = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private int cursorPos;
	private String inputAfterText;
	private boolean resetText;

	@Override
	public void setEventListener() {
		clear_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name_et.getEditableText().clear();
			}
		});
	}

	@Override
	public void processAppLogic() {
	}

	@Override
	public void onHeaderRightTvClick(View view) {
		final String name = name_et.getText().toString();
		// Only an empty field is rejected, so a name made only of spaces is sent as typed.
		if (!TextUtils.isEmpty(name)) {
			toModifyInfo(name);
		} else {
			showToastMsg("请输入昵称");
		}
	}

	/**
	 * 修改个人信息 昵称
	 * 
	 * @param uname
	 */
	private void toModifyInfo(final String uname) {
		MyPostRequest postRequest = new MyPostRequest(EditUserNameActivity.this, "user/login/edinfo", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					filterJson(jsonObject);
					// Any other status leaves the screen open with the typed name.
					if (jsonObject.getString("s").equals("1")) {
						showToastMsg("修改成功");
						Intent it = new Intent();
						it.putExtra("nickname", uname);
						setResult(Activity.RESULT_OK, it);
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
			}
		});
		postRequest.put("nname", uname);
		postRequest.put("sex", sex);
		requestQueue.add(postRequest);
	}
}
