/*
 * Lets the user change their gender. The "sex" extra marks the current choice: "0" shows the woman
 * mark, "1" the man mark, and any other value the third mark. Tapping an option other than the
 * current one posts it, with the "nickname" extra, to user/login/edinfo. A response whose "s"
 * field is "1" returns RESULT_OK with the new "sex" extra and finishes.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.huxin.R;

import org.json.JSONObject;

/**
 * 修改性别
 */
public class EditSexActivity extends BaseActivity implements
		View.OnClickListener {

	private View sex_iv;
	private View sex_man_iv;
	private View sex_woman_iv;
	private String sex;
	private String name;

	/**
	 * 初始化UI数据
	 */
	@Override
	public void initUIData() {
		setContentView(R.layout.activity_edit_sex);

		name = getIntent().getStringExtra("nickname");
		sex = getIntent().getStringExtra("sex");
		sex_iv = findViewById(R.id.sex_iv);
		sex_man_iv = findViewById(R.id.sex_man_iv);
		sex_woman_iv = findViewById(R.id.sex_woman_iv);
		if (sex.equals("0")) {
			sex_woman_iv.setVisibility(View.VISIBLE);
		} else if (sex.equals("1")) {
			sex_man_iv.setVisibility(View.VISIBLE);
		} else {
			sex_iv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 处理UI时间监听
	 */
	@Override
	public void setEventListener() {
		findViewById(R.id.man_layout).setOnClickListener(this);
		findViewById(R.id.woman_layout).setOnClickListener(this);
		findViewById(R.id.layout).setOnClickListener(this);
	}

	@Override
	public void processAppLogic() {

	}

	@Override
	public void onClick(View v) {
		// Codes are "1" man, "0" woman, "2" the third option; a click from any other view leaves
		// it "".
		String n_sex = "";
		switch (v.getId()) {
		case R.id.man_layout:
			n_sex = "1";
			break;
		case R.id.woman_layout:
			n_sex = "0";
			break;
		case R.id.layout:
			n_sex = "2";
			break;
		}
		// Choosing the current value sends no request and the screen stays open.
		if (!n_sex.equals(sex)) {
			toModifyInfo(n_sex);
		}
	}

	private void toModifyInfo(final String sex) {
		MyPostRequest postRequest = new MyPostRequest(this, "user/login/edinfo",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							filterJson(jsonObject);

							if (jsonObject.getString("s").equals("1")) {
								showToastMsg("修改成功");
								Intent it = new Intent();
								it.putExtra("sex", sex);
								setResult(RESULT_OK, it);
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

		// The nickname from the intent is sent unchanged alongside the new sex.
		postRequest.put("nname", name);
		postRequest.put("sex", sex);

		requestQueue.add(postRequest);
	}

}
