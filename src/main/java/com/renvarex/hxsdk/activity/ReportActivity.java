/*
 * Lets the user choose one report reason for the phone number given in the "phone" extra and
 * submit it. Each reason row gets a hand-set id from 1 to 6, which onClick switches on. Choosing
 * rows 1 to 5 records that number in type and moves a check icon to the chosen row, while row 6
 * opens ReportContentActivity through SdkHuxinActivity. The header's right button calls report
 * with the current type, which posts it with the stored session cookie and closes the screen when
 * the server answers s = 1.
 */
package com.renvarex.hxsdk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.CharacterConvertUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.views.ReportView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends SdkBaseActivity implements
		View.OnClickListener {
	private TextView sex_tv;
	private TextView adv_tv;
	private TextView office_tv;
	private TextView lie_tv;
	private TextView law_tv;
	private TextView need_know_tv;

	/**
	 * 0 means no reason chosen yet, which report refuses with a prompt.
	 */
	private int type = 0;

	private String phone;
	private Drawable drawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ReportView reportView = new ReportView(mContext);
		setContentView(reportView);
		phone = getIntent().getStringExtra("phone");

		sex_tv = reportView.getSex_tv();
		// The ids are set by hand so that onClick can switch on them; they must stay in step with
		// its cases.
		sex_tv.setId(1);

		adv_tv = reportView.getAdv_tv();
		adv_tv.setId(2);

		office_tv = reportView.getOffice_tv();
		office_tv.setId(3);

		lie_tv = reportView.getLie_tv();
		lie_tv.setId(4);

		law_tv = reportView.getLaw_tv();
		law_tv.setId(5);

		need_know_tv = reportView.getNeed_know_tv();
		need_know_tv.setId(6);

		setListener();
		drawable = DynamicLayoutUtil.getDrawableFromAssets(mContext,
				"icon_choose.png");
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the icon is sized
		// here to 16.67 dp square.
		drawable.setBounds(0, 0, DynamicLayoutUtil.dip2px(mContext, 16.67f),
				DynamicLayoutUtil.dip2px(mContext, 16.67f));

		reportView.setRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				report(String.valueOf(type));
			}
		});

		reportView.setLeftClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void setListener() {
		sex_tv.setOnClickListener(this);
		adv_tv.setOnClickListener(this);
		office_tv.setOnClickListener(this);
		lie_tv.setOnClickListener(this);
		law_tv.setOnClickListener(this);
		need_know_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 1:
			type = 1;
			setChoose(sex_tv);
			break;
		case 2:
			type = 2;
			setChoose(adv_tv);
			break;
		case 3:
			type = 3;
			setChoose(office_tv);
			break;
		case 4:
			type = 4;
			setChoose(lie_tv);
			break;
		case 5:
			type = 5;
			setChoose(law_tv);
			break;

		// This row opens a further screen and leaves type and the check icon unchanged.
		case 6:
			Intent it = new Intent(mContext, SdkHuxinActivity.class);

			it.putExtra("extra.className", ReportContentActivity.class.getName());

			startActivity(it);
			break;

		default:
			break;
		}
	}

	/**
	 * Clears the icon from the five reason rows, then draws it on the right of the chosen one;
	 * need_know_tv is never cleared or marked.
	 */
	private void setChoose(TextView textView) {
		sex_tv.setCompoundDrawables(null, null, null, null);
		adv_tv.setCompoundDrawables(null, null, null, null);
		office_tv.setCompoundDrawables(null, null, null, null);
		lie_tv.setCompoundDrawables(null, null, null, null);
		law_tv.setCompoundDrawables(null, null, null, null);
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * The type arrives as text, so "0" is the not-yet-chosen case. The session cookie is added
	 * only when a session id is stored.
	 */
	private void report(String type) {
		if (type.equals("0")) {
			toast("请选择举报原因");
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			String sid = SdkSharedPreferenceGetData.getMySessionId(mContext);
			if (sid != null) {
				client.addHeader("Cookie", "PHPSESSID=" + sid);
			}

			RequestParams params = new RequestParams();
			params.add("type", type);
			params.add("to_msisdn", phone);

			client.post(AppServiceUrl_SDK.complaintins, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] binary) {
							String respStr = new String(binary);
							respStr = CharacterConvertUtil
									.unicodeToUtf8(respStr);
							LogUtils.e("mm", "content = " + respStr);

							JSONObject json;
							try {
								json = new JSONObject(respStr);
								// optInt yields 0 when "s" is absent or not numeric, so such
								// replies count as a failure; a string "1" is converted and counts
								// as success.
								int s = json.optInt("s");
								if (s == 1) {
									toast("举报成功");
									finish();
								} else {
									toast("举报失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								toast("举报失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] binaryData, Throwable error) {
							toast("举报失败");
						}
					});
		}
	}
}
