/*
 * Shows a settings screen for one account, named by the "phone" extra. It has a toggle whose state
 * lives in showHis, rows that open report and forward-card screens through SdkHuxinActivity, and a
 * delete action. onCreate seeds the toggle from the locally stored GongZhongHao record, or from a
 * blank one, then draws it, wires the listeners and calls loadData to ask the server for the
 * current state. Replies to loadData and update set showHis, redraw it through reFresh and save it
 * with updateData. del removes the local row only after the server confirms, and each request
 * sends the stored session id as a PHPSESSID cookie when one exists.
 */
package com.renvarex.hxsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.GongZhongHao;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.dbhelper.GongZhongHaoDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.CharacterConvertUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.HooXinAlertDialog;
import com.renvarex.hxsdk.views.GzhSettingView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GzhSettingActivity extends SdkBaseActivity {

	private ImageView show_his_iv;
	private LinearLayout forward_layout, report_layout;
	private TextView delete_tv;
	/**
	 * The toggle image and the showHim value written to the database are both derived from this
	 * flag; it is first set from the local record, then overwritten by server replies.
	 */
	private boolean showHis = false;
	private String phone, name;
	private GongZhongHaoDao dao;
	private GongZhongHao gongZhongHao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phone = getIntent().getStringExtra("phone");
		name = getIntent().getStringExtra("name");
		GzhSettingView gzhSettingView = new GzhSettingView(mContext);
		setContentView(gzhSettingView);
		// For the msisdn "4000", and below when no local record is found, the delete option is
		// hidden.
		if(phone.equals("4000")){
			gzhSettingView.setDeleteInvisible();
		}
		show_his_iv = gzhSettingView.getShow_his_iv();
		forward_layout = gzhSettingView.getForward_layout();
		report_layout = gzhSettingView.getReport_layout();
		delete_tv = gzhSettingView.getDeleteTv();

		dao = new GongZhongHaoDao(mContext);
		// The record is keyed by the shown account's msisdn plus the current user's phone, the
		// same pair del() uses as user_id and msisdn when removing the row.
		gongZhongHao = dao.findGzh(phone,
				SdkSharedPreferenceGetData.getMyPhone(mContext));
		if (gongZhongHao == null) {
			// A blank record carrying only the msisdn gives updateData an object to write when
			// nothing was stored yet.
			gongZhongHao = new GongZhongHao();
			gongZhongHao.setMsisdn(phone);
			gzhSettingView.setDeleteInvisible();
		}
		// Only showHim == 1 counts as on; any other value starts the toggle off.
		if (gongZhongHao.getShowHim() == 1) {
			showHis = true;
		} else {
			showHis = false;
		}
		// The cached state is drawn before loadData so the toggle shows something until the server
		// reply replaces it.
		reFresh();
		setListener();
		loadData();
	}

	private void setListener() {
		show_his_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap only requests the opposite state; showHis and the image change later, in
				// update's callback, and only if the server replies.
				if (showHis) {
					update("off");
				} else {
					update("on");
				}
			}
		});
		report_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SdkHuxinActivity.class);
				it.putExtra("extra.className", ReportActivity.class.getName());
				it.putExtra("phone", phone);
				startActivity(it);
			}
		});
		forward_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SdkHuxinActivity.class);
				intent.putExtra("extra.className",
						ForwardCardActivity.class.getName());
				SdkContacts contacts = new SdkContacts();
				// The forwarded card is built from the msisdn and name extras this screen
				// received.
				contacts.setMsisdn(phone);
				contacts.setNname(name);
				contacts.setType(2);
				intent.putExtra("contact", contacts);
				startActivity(intent);
			}

		});
		delete_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the confirm button calls del(); cancel just dismisses the dialog.
				final HooXinAlertDialog alertDialog = new HooXinAlertDialog(mContext);
				alertDialog.setMessage("确定删除商家号？");
				alertDialog.addButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();

					}
				});
				alertDialog.addButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						del();

					}
				});
				alertDialog.show();
			}
		});
	}

	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		String sid = SdkSharedPreferenceGetData.getMySessionId(mContext);
		if (sid != null) {
			client.addHeader("Cookie", "PHPSESSID=" + sid);
		}
		RequestParams params = new RequestParams();
		params.add("msisdn", phone);
		// Both the read and the update send type "1" for the same msisdn.
		params.add("type", "1");
		client.post(AppServiceUrl_SDK.showblacksel, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String content = new String(arg2);
						content = CharacterConvertUtil.unicodeToUtf8(content);
						LogUtils.e("mm", "content = " + content);
						JSONObject object;
						try {
							object = new JSONObject(content);
							// Any "s" other than 1, including a missing field (optInt gives 0),
							// turns the toggle off; for example {"s":0} shows toggle_off.png and
							// saves showHim 0.
							if (object.optInt("s") == 1) {
								showHis = true;
							} else {
								showHis = false;
							}
							reFresh();
							// The server state is written back locally so the next onCreate starts
							// from it.
							updateData();
						} catch (JSONException e) {

							// An unparsable body leaves showHis, the image and the stored record
							// unchanged.
							e.printStackTrace();
						}

					}

					// On a network failure nothing is updated, so the toggle keeps its previous
					// state.
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});
	}

	private void update(String status) {
		AsyncHttpClient client = new AsyncHttpClient();
		String sid = SdkSharedPreferenceGetData.getMySessionId(mContext);
		if (sid != null) {
			client.addHeader("Cookie", "PHPSESSID=" + sid);
		}
		RequestParams params = new RequestParams();
		params.add("msisdn", phone);
		params.add("type", "1");
		params.add("status", status);
		// Captured before the asynchronous post so the callback knows which state was requested;
		// tapping while off sends "on", and a reply of s == 1 sets showHis true.
		final boolean sentOn = "on".equals(status);
		client.post(AppServiceUrl_SDK.showblackupt, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String content = new String(arg2);
						LogUtils.e("mm", "content = " + content);
						JSONObject object;
						try {
							object = new JSONObject(content);

							// When s is not 1, showHis keeps its old value, but reFresh and
							// updateData still run and rewrite that same state.
							if (object.optInt("s") == 1) {
								// This reads back the status that was sent with this request.
								showHis = sentOn;

							}
							reFresh();
							updateData();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});
	}

	private void del() {
		AsyncHttpClient client = new AsyncHttpClient();
		String sid = SdkSharedPreferenceGetData.getMySessionId(mContext);
		if (sid != null) {
			client.addHeader("Cookie", "PHPSESSID=" + sid);
		}
		RequestParams params = new RequestParams();
		params.add("msisdn", phone);
		params.add("url", "hxapi/del/");
		params.put("phone_no", phone);
		client.post(AppServiceUrl_SDK.GONGZHONGHAOMENU, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String content = new String(arg2);
						content = CharacterConvertUtil.unicodeToUtf8(content);
						LogUtils.e("mm", "content = " + content);
						try {
							JSONObject object = new JSONObject(content);
							// On success the local row is removed, the list-refresh flag is set,
							// result code 99 goes back to the caller and the screen closes.
							if (object.optInt("s") == 1) {
								GongZhongHaoDao dao = new GongZhongHaoDao(
										mContext);
								dao.startReadableDatabase();
								dao.delete(
										"user_id=? and msisdn=?",
										new String[] {
												SdkSharedPreferenceGetData
														.getMyPhone(mContext),
												phone });
								dao.closeDatabase();
								SdkSharedPreferenceSetData
										.setIsFreshGongZhongHaoList(mContext,
												true);
								toast("删除成功");
								returnResult(99, null);
								finish();
							}
							// Checked separately from the success branch; a string "s" of "-200"
							// triggers SdkChatBaseActivity.unLogin.
							if (object.optString("s").equals("-200")) {
								SdkChatBaseActivity.unLogin(mContext, false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});
	}

	/**
	 * Shows toggle_on.png when showHis is true and toggle_off.png otherwise, loading the drawable
	 * from assets on every call.
	 */
	private void reFresh() {
		if (showHis) {
			show_his_iv
					.setImageDrawable(showHis ? DynamicLayoutUtil
							.getDrawableFromAssets(mContext, "toggle_on.png")
							: DynamicLayoutUtil.getDrawableFromAssets(mContext,
									"toggle_on.png"));
		} else {
			show_his_iv
					.setImageDrawable(showHis ? DynamicLayoutUtil
							.getDrawableFromAssets(mContext, "toggle_on.png")
							: DynamicLayoutUtil.getDrawableFromAssets(mContext,
									"toggle_off.png"));
		}
	}

	/**
	 * Stores showHis as 1 or 0 and opens and closes the database around each single update.
	 */
	private void updateData() {
		gongZhongHao.setShowHim(showHis ? 1 : 0);
		dao.startReadableDatabase();
		dao.update(gongZhongHao);
		dao.closeDatabase();
	}

}
