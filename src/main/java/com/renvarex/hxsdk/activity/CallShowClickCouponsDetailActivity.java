/*
 * Shows the details of one coupon and lets the user claim it or transfer it to a contact. onCreate
 * reads the "msgid" extra, binds the child views of a CallShowClickCouponsDetail built in code,
 * then posts a detail request. A reply with "s" equal to 1 is parsed into myCoupons and rendered
 * by loadDataToUI. The claim listener and the transfer in onActivityResult both read myCoupons, so
 * they only work after the detail request has succeeded. Every request goes through the same
 * gateway endpoint, with the server path in a "url" parameter and the session cookie when one is
 * stored.
 */
package com.renvarex.hxsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.CouponsModel;
import com.renvarex.hxsdk.bean.SdkCallShowCoupons;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.AbDateUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.SharePrefUtil;
import com.renvarex.hxsdk.utils.U;
import com.renvarex.hxsdk.views.CallShowClickCouponsDetail;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CallShowClickCouponsDetailActivity extends SdkBaseActivity{
private CallShowClickCouponsDetail mCallShowCouponsDetail;
	
	/**
	 * Message id from the intent, used both in the detail path and as the id stamped onto the
	 * parsed model.
	 */
	private String id;
	private String getid;
	ImageView iv_header;
	TextView tv_name, tv_title, tv_time, tv_companyName, tv_availability_time, tv_code, tv_rule;
	Button btn_ope;
	LinearLayout llayout_detail4;
	/**
	 * Null until the detail request succeeds; loadDataToUI renders nothing while it is null.
	 */
	private CouponsModel myCoupons;
	private TextView name_d;
	TextView tv_transTime;
	private TextView holiday;
	private LinearLayout llayout_holiday;
	private SdkCallShowCoupons mSdkCallShowCoupons;
	private SdkMessage mSdkMessage;
	private boolean isGzh;
	private String mTalkPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view is built in code, so it must be set before initUIData pulls child views
		// from its getters.
		mCallShowCouponsDetail = new CallShowClickCouponsDetail(this.mContext);
		setContentView(mCallShowCouponsDetail);
		id = getIntent().getStringExtra("msgid");
		mTalkPhone =getIntent().getStringExtra("mTalkPhone");
		// Views are bound before the request starts, so the asynchronous response always finds the
		// fields assigned.
		initUIData();
		getDetail();
	}
	private void initUIData(){
		iv_header = mCallShowCouponsDetail.getIv_header();
		
		tv_name = mCallShowCouponsDetail.getName_tv();
		tv_title = mCallShowCouponsDetail.getTitle_tv();
		tv_time = mCallShowCouponsDetail.getTime_tv();
		tv_companyName = mCallShowCouponsDetail.getName_d();
		tv_availability_time = mCallShowCouponsDetail.getTime_d();
		llayout_detail4 = mCallShowCouponsDetail.getLlayout_detail4();
		tv_code = mCallShowCouponsDetail.getCode_d();
		// The code row stays hidden until loadDataToUI sees a claimed coupon.
		llayout_detail4.setVisibility(View.GONE);
		tv_rule = mCallShowCouponsDetail.getRule_d();
		btn_ope = mCallShowCouponsDetail.getBtn();
		holiday = mCallShowCouponsDetail.getHoliday_d();
		llayout_holiday = mCallShowCouponsDetail.getLlayout_holiday();
		LogUtils.e("mm", "initUIData");
		
	}
	private void loadDataToUI(){	
		if (myCoupons != null) {
			LogUtils.e("mm", "myCoupons = " + myCoupons.toString()+"  myCoupons.getTitle() = "+myCoupons.getTitle());
			String str = FileConfig.getBizImageHeaderUrl(myCoupons.getPphone(), 1);
			int size = DynamicLayoutUtil.dip2px(this, 66.67f);
			// The header image falls back to the bundled ic_huxin.png asset, is resized to a
			// square of the converted 66.67dp size, center-cropped, then masked.
			PicassoUtils.loadImage(str, this, DynamicLayoutUtil.getDrawableFromAssets(mContext, "ic_huxin.png"))
					.resize(size, size)
					.centerCrop()
					.transform(new MaskTransform(this, str,size))
					.into(iv_header);
			LogUtils.e("mm", "loadDataToUI");
			tv_name.setText(myCoupons.getHxname());
		tv_title.setText(myCoupons.getTitle());
		tv_time.setText("有效期："+ AbDateUtil.getStringByFormat(myCoupons.getStart_dt(), "yyyy.MM.dd")+" - "+AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(), "yyyy.MM.dd"));
		tv_availability_time.setText("可用时间    "+ AbDateUtil.getStringByFormat(myCoupons.getStart_dt(), "yyyy.MM.dd")+" - "+AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(), "yyyy.MM.dd"));
		tv_companyName.setText("商家名称    "+ myCoupons.getCompany_name());
		tv_rule.setText(myCoupons.getUse_rule());
		// get_flag 0 means unclaimed and hides the code row, and 1 shows it; any other value keeps
		// the visibility set earlier.
		if(myCoupons.getGet_flag()==0){
			llayout_detail4.setVisibility(View.GONE);
		}else if(myCoupons.getGet_flag()==1){
			llayout_detail4.setVisibility(View.VISIBLE);
		}
		// An empty code still shows the label, so the row keeps its layout.
		if (U.isEmptyString(myCoupons.getCode())) {
			tv_code.setText("    兑换码   ");
		}else {
			tv_code.setText("    兑换码    "+myCoupons.getCode());
		}
	
		// The button is shown first, then hidden case by case. Flag 0 wires it to the claim
		// listener. Flag 1 hides it and records "isCoupousGive". An empty code hides it whatever
		// the flag is: flag 0 with an empty code ends hidden even though the listener is attached.
		btn_ope.setVisibility(View.VISIBLE);
		if(myCoupons.getGet_flag()==0){
			btn_ope.setText("立即领取");
			btn_ope.setOnClickListener(get);
		}else if (myCoupons.getGet_flag()==1) {
			btn_ope.setVisibility(View.GONE);
			SharePrefUtil.saveBoolean(mContext, "isCoupousGive", true);
		}if (U.isEmptyString(myCoupons.getCode())) {
			btn_ope.setVisibility(View.GONE);
		}
		// "1" marks the coupon as usable on weekends and holidays, and any other value as not
		// usable. Either way the row is shown. The value must be non-null, because equals is
		// called on it.
		if(myCoupons.getHoliday_use().equals("1")){
			llayout_holiday.setVisibility(View.VISIBLE);
			holiday.setText("                    (周末、法定节假日通用)");
		}else{
			llayout_holiday.setVisibility(View.VISIBLE);
			holiday.setText("                    (周末、法定节假日不可用)");
		}
		}
	}
	
	private void getDetail(){
		AsyncHttpClient client = new AsyncHttpClient();
		String sessionid = SdkSharedPreferenceGetData.getMySessionId(mContext);
       	// The PHP session cookie is added only when a session id is stored; without one the
       	// request goes out anonymous.
       	if (sessionid!=null) {
       		 client.addHeader("Cookie", "PHPSESSID="+sessionid);
		}
		RequestParams params = new RequestParams();
		// The detail path ends with the message id. For example, id "42" requests
		// "cpapi/cpdetail/42".
		params.put("url", "cpapi/cpdetail/"+id);
		client.post(AppServiceUrl_SDK.GONGZHONGHAOMENU, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				
				String json = new String(arg2);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(json);
					LogUtils.e("CouponsFragment", "url = "
							+ AppServiceUrl_SDK.GONGZHONGHAOMENU);
					LogUtils.e("CouponsFragment", "json = " + jsonObject);
					// getInt throws JSONException when "s" is missing or not numeric, so neither
					// branch runs and the exception is only printed.
					if (jsonObject.getInt("s") == 1) {
						// The whole response body is mapped onto CouponsModel, then id and getid
						// are overwritten with this screen's values.
						myCoupons = GsonUtils.getGson().fromJson(json, CouponsModel.class);
						myCoupons.setId(id);
						myCoupons.setGetid(getid+"");
						loadDataToUI();
					}
					// A status of "-200" ends the session through unLogin, whether or not the
					// first branch ran.
					if (jsonObject.optString("s").equals("-200")) {
						SdkChatBaseActivity.unLogin(mContext, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			// Failures are ignored, so the screen keeps its empty views and the button stays in
			// its initial state.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
	}
	/** Transfers the coupon to the contact picked in the forward screen and notifies them. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1080 marks a contact picked in the forward screen; the request code is not
		// checked.
		if (resultCode == 1080) {
			AsyncHttpClient client = new AsyncHttpClient();
			String sessionid = SdkSharedPreferenceGetData
					.getMySessionId(mContext);
			if (sessionid != null) {
				client.addHeader("Cookie", "PHPSESSID=" + sessionid);
			}
			// The forward screen returns the chosen contact as a serializable "forward_return"
			// extra; nothing is sent if it or its phone number is missing.
			final SdkContacts contact = (SdkContacts) data
					.getSerializableExtra("forward_return");
			if (contact != null) {
				final String to_phone = contact.getMsisdn();
				if (to_phone != null) {
					RequestParams params = new RequestParams();
					params.put("url", "cpapi/transfer");
					params.put("to_phone", to_phone);
					// The coupon's cid identifies what to transfer, so myCoupons must already be
					// loaded.
					params.put("cid", myCoupons.getCid()+"");
					client.post(AppServiceUrl_SDK.GONGZHONGHAOMENU, params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int arg0, Header[] arg1,
										byte[] arg2) {
									String json = new String(arg2);
									JSONObject jsonObject = null;
									try {
										jsonObject = new JSONObject(json);
										LogUtils
												.e("CouponsFragment", "url = "
														+ AppServiceUrl_SDK.GONGZHONGHAOMENU);
										LogUtils
												.e("CouponsFragment", "json = "
														+ jsonObject);
										try {
											// Only "s" equal to "1" counts as success; the
											// server's "m" text is then shown as the toast.
											if (jsonObject.optString("s")
													.equals("1")) {
												myCoupons
														.setTrans_flag(1);
												Toast.makeText(
														mContext,
														jsonObject.getString("m"),
														Toast.LENGTH_SHORT)
														.show();
												// The notification text is start date, a space, end
												// date, then id, cid and getid separated by commas,
												// for example "S E,I,C,G".
												String contentString = myCoupons.getStart_dt()+" "+myCoupons.getEnd_dt()+","+myCoupons.getId()+","+myCoupons.getCid()+","+myCoupons.getGetid();
												// After the server confirms the transfer, the
												// recipient is sent the content string through the
												// native wrapper, addressed by phone number and
												// contact type.
												JWrapper.getInstance(
														mContext)
														.sendText(
																48,
																to_phone,
																contact.getType(),
																contentString,
																0, 1);
												// The screen closes after a successful transfer;
												// other statuses leave it open with no message.
												finish();
											}
											if (jsonObject.optString("s")
													.equals("-2")) {
											}
										} catch (Exception e) {
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {

								}
							});
				}
			}
		}
	}

	/**
	 * Claims the loaded coupon. The coupon is identified to the server by the business phone and
	 * the exchange code.
	 */
	View.OnClickListener get = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			AsyncHttpClient client = new AsyncHttpClient();
			String sessionid = SdkSharedPreferenceGetData
					.getMySessionId(mContext);
			if (sessionid != null) {
				client.addHeader("Cookie", "PHPSESSID=" + sessionid);
			}
			RequestParams params = new RequestParams();
			params.put("url", "cpapi/cpget");
			params.put("pphone", myCoupons.getPphone());
			params.put("code", myCoupons.getCode());
			client.post(AppServiceUrl_SDK.GONGZHONGHAOMENU, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							String json = new String(arg2);
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(json);
								LogUtils.e("CouponsFragment", "url = "
										+ AppServiceUrl_SDK.GONGZHONGHAOMENU);
								LogUtils.e("CouponsFragment", "json = "
										+ jsonObject);
								// Success is taken only when "s" is 1, read both as a number and
								// as a string.
								if (jsonObject.getInt("s") == 1) {
									if (jsonObject.getString("s")
											.equals("1")) {

										// The claimed state is applied locally instead of fetching
										// the details again. Re-rendering then hides the button,
										// shows the code row and saves the preference flag.
										myCoupons.setGet_flag(1);
										myCoupons.setId(id);
										myCoupons.setGetid(getid);

										loadDataToUI();
										Toast.makeText(mContext, "领取成功",
												Toast.LENGTH_SHORT).show();

									}
								}
								// As with the detail request, "-200" logs the user out.
								if (jsonObject.optString("s").equals("-200")) {
									SdkChatBaseActivity.unLogin(mContext, false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							
						}

						
					});

		}
	};

	/**
	 * Opens the forward screen hosted in SdkHuxinActivity. The current user's phone is passed as
	 * the contact and forwardType is 2. The chosen recipient comes back through onActivityResult.
	 */
	View.OnClickListener send = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent forwardintent = new Intent(CallShowClickCouponsDetailActivity.this, SdkHuxinActivity.class);
			forwardintent.putExtra(
					"extra.className",
					ForwardCardActivity.class.getName());
			forwardintent.putExtra(
					"contact",
					new SdkContacts(SdkSharedPreferenceGetData.getMyPhone(CallShowClickCouponsDetailActivity.this), ""));

			forwardintent.putExtra("forwardType",
					2);
			startActivityForResult(forwardintent, 0);

		}
	};
}
