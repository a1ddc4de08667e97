/*
 * Dialog-style screen shown once a recommended coupon is activated. It reads the public-account
 * phone, the coupon and an optional merchant phone from the intent, and shows the account avatar
 * with the coupon's name, title and validity range. It then fetches the account model and its
 * follow status in two chained requests. The follow button does nothing until gzhModel arrives;
 * after that it may send a follow request when the checkbox is checked, then opens a coupon list
 * and finishes. Each request sends the stored session id as a PHPSESSID cookie when one exists.
 */
package com.renvarex.hooxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.hooxin.entity.MyCoupons;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.GongZhongHao;
import com.renvarex.hxsdk.bean.GuanZhuGZHModel;
import com.renvarex.hxsdk.bean.GzhModel;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.dbhelper.GongZhongHaoDao;
import com.renvarex.hxsdk.manager.SdkMessageManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.AbDateUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.SharePrefUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐的优惠券激活成功
 */
public class TuijianCouponsSuccessActivity extends Activity {

	private TextView tv_title;
	private TextView tv_name;
	private TextView tv_time;
	private CheckBox cb_guanzhu;
	private ImageView iv_header;

	private Button btn_guanzhu;
	/**
	 * Public-account phone from the "gzhphone" extra. It keys the avatar URL, both lookup
	 * requests, the follow request and the locally saved coupon.
	 */
	private String mGzhPhone;

	private GongZhongHaoDao gongZhongHaoDao;// 公众号数据库
	/**
	 * Only its msisdn is set at creation; toGuanZhuForAdd fills the follow flag and user id just
	 * before inserting it.
	 */
	private GongZhongHao gongZhongHao;// 公众号

	private MyCoupons myCoupons;
	private String guanZhuPhone;//要去的优惠券列表的商家号码
	
	private GzhModel gzhModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 外面点击不弹出
		setFinishOnTouchOutside(false); 
		setContentView(R.layout.dialog_tuijian_coupons_usesuccess);

		mGzhPhone = getIntent().getStringExtra("gzhphone");
		myCoupons = (MyCoupons) getIntent().getSerializableExtra("myCoupons");
		guanZhuPhone = getIntent().getStringExtra("pphone");
		gongZhongHaoDao = new GongZhongHaoDao(this);
		gongZhongHao = new GongZhongHao();
		// Set before any request so that the row inserted on follow carries this phone.
		gongZhongHao.setMsisdn(mGzhPhone);
		
		// initUI reads fields of myCoupons, so the "myCoupons" extra must be present.
		initUI();
		
		// gzhModel is set only when this request returns s == 1, with the focus value the reply
		// carries; getFocus then refreshes that value. Until gzhModel is set the follow button does
		// nothing.
		getNetData();
		
		setLiensener();
	}

	private void initUI() {

		btn_guanzhu = (Button) findViewById(R.id.btn_guanzhu);
		cb_guanzhu = (CheckBox) findViewById(R.id.cb_guanzhu);
		iv_header = (ImageView) findViewById(R.id.iv_header);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_title = (TextView) findViewById(R.id.tv_titl);
		tv_time = (TextView) findViewById(R.id.tv_time);

		// 设置头像
		String url = FileConfig.getBizImageHeaderUrl(mGzhPhone, 1);
		// Converts 66.67 dp to pixels. The avatar is resized to this square, center-cropped, then
		// masked.
		int w = DynamicLayoutUtil.dip2px(this, 66.67f);
		PicassoUtils.loadImage(url, this, R.drawable.ic_launcher)
				.resize(w, w).centerCrop().transform(new MaskTransform(this, url, w))
				.into(iv_header);

		tv_name.setText(myCoupons.getHxname());
		tv_title.setText(myCoupons.getTitle());
		// Formats both ends with the pattern yyyy.MM.dd and joins them with " - ".
		tv_time.setText(AbDateUtil.getStringByFormat(myCoupons.getStart_dt(), "yyyy.MM.dd") + " - " + 
				AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(), "yyyy.MM.dd"));
		
	}

	private void setLiensener() {

		btn_guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until the lookup succeeds, a tap neither follows nor navigates, and touches
				// outside the dialog do not close it.
				if (gzhModel == null) {
					return ;
				}
				
				if (cb_guanzhu.isChecked()) {
					// A nonzero focus sends the follow request and shows the success toast at
					// once, without waiting for the reply. Zero shows the already-followed toast
					// and sends nothing. An unchecked box skips both branches.
					if (gzhModel.getFocus()!=0) {
						toGuanZhuForAdd();
						Toast.makeText(
								TuijianCouponsSuccessActivity.this,
								"关注成功",
								Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(
								TuijianCouponsSuccessActivity.this,
								"已关注",
								Toast.LENGTH_LONG).show();
					}
				}

				// 有号码时跳转到对应号码下的优惠券列表，否则跳转到热门优惠券列表
				Intent intent = new Intent();
				// With a merchant phone, CLEAR_TOP plus SINGLE_TOP makes an existing
				// MyUseCouponsListActivity on the stack receive this intent and its "pphone"
				// instead of a new instance being created. Without a merchant phone, CLEAR_TOP
				// alone leads to the hot list.
				if (guanZhuPhone != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP); 
					intent.setClass(TuijianCouponsSuccessActivity.this, MyUseCouponsListActivity.class);
					intent.putExtra("pphone", guanZhuPhone);
				}else {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					intent.setClass(TuijianCouponsSuccessActivity.this, HotListsCouponsActivity.class);
				}
				startActivity(intent);
				// Closes this dialog right after starting the next screen.
				finish();

			}
		});
	}
	/**
	 * 获取网络数据
	 */
	private void getNetData() {
		// A new client is built for each request, so the cookie header applies to this call only.
		AsyncHttpClient client = new AsyncHttpClient();
		String sessionId = SdkSharedPreferenceGetData
				.getMySessionId(TuijianCouponsSuccessActivity.this);
		if (sessionId != null) {
			client.addHeader("Cookie", "PHPSESSID=" + sessionId);
		}
		RequestParams params = new RequestParams();
		params.add("phone", mGzhPhone);
		params.add("url", "hxapi/namecard/" + mGzhPhone + "/1"); 
		// 请求数据
		client.post(AppServiceUrl_SDK.GONGZHONGHAOMENU + "?msisdn=" + mGzhPhone, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// Decodes the body with the platform default charset.
						String content = new String(arg2);
						try {
							JSONObject json = new JSONObject(content);
							LogUtils.e("mm", "json = " + json);
							// Only s == 1 parses the full body into gzhModel and chains getFocus.
							// Any other s, malformed JSON or a network failure leaves gzhModel
							// null.
							if(json.getInt("s") == 1){
								gzhModel = GsonUtils.getGson().fromJson(content, GzhModel.class);
								getFocus();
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
	 * Runs only after gzhModel has been set, and writes the reply onto its focus value: s == 1
	 * gives 1 and any other s gives 0. A JSON error or a failed request leaves the value from the
	 * first reply.
	 */
	private void getFocus() {
		AsyncHttpClient client = new AsyncHttpClient();
		String sessionId = SdkSharedPreferenceGetData
				.getMySessionId(TuijianCouponsSuccessActivity.this);
		if (sessionId != null) {
			client.addHeader("Cookie", "PHPSESSID=" + sessionId);
		}
		RequestParams params = new RequestParams();
		params.add("url", "hxapi/checkFocus/");
		params.put("phone_no", mGzhPhone);
		
		// 请求数据
		client.post(AppServiceUrl_SDK.GONGZHONGHAOMENU + "?msisdn=" + mGzhPhone,params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String content = new String(arg2);
						LogUtils.e("mm", "content = " + content);
						try {
							JSONObject json = new JSONObject(content);
							LogUtils.e("mm", "json = " + json);
							if(json.getInt("s") == 1){
								gzhModel.setFocus(1);
							}else {
								gzhModel.setFocus(0);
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
	 * 添加至关注数据库
	 */
	private void toGuanZhuForAdd() {

		// 添加本地我的关注号列表信息
		String mSessionId = SdkSharedPreferenceGetData
				.getMySessionId(TuijianCouponsSuccessActivity.this);
		AsyncHttpClient client = new AsyncHttpClient();
		if (mSessionId != null) {
			client.addHeader("Cookie", "PHPSESSID=" + mSessionId);
		}
		RequestParams params = new RequestParams();
		params.put("phone_no", mGzhPhone);
		// Sends the name field as an empty string alongside the account phone.
		params.put("uname", "");

		client.post(AppServiceUrl_SDK.publicphonecontactIns, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String tip = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							Log.d("mm", "toGuanZhuForAdd-->:"+jsonObject.toString());
							// Success is tested on the string value of s here. Any other value
							// skips both the local coupon save and the database insert.
							if (jsonObject.getString("s").equals("1")) {

								GuanZhuGZHModel mGuanZhuGZHModel = GsonUtils.getGson().fromJson(tip, GuanZhuGZHModel.class);
								
								// When the reply carries cpinfo, its fields are joined as "start
								// end,id,cid,getid" and saved under the account phone. For
								// example, start S, end E, id 5, cid 7 and getid 9 give "S
								// E,5,7,9".
								if(mGuanZhuGZHModel.getCpinfo()!=null){
									GuanZhuGZHModel.CpinfoBean.DetailBean detail = mGuanZhuGZHModel.getCpinfo().getDetail();
									LogUtils.e("mm", mGuanZhuGZHModel.toString());
									/**
									 * 保存关注号优惠券信息到本地
									 */
									String contentString = (detail.getStart_dt()
											+ " " + detail.getEnd_dt()
											+ "," + detail.getId()
											+ "," +mGuanZhuGZHModel.getCpinfo().getCid()
									+ "," +mGuanZhuGZHModel.getCpinfo().getGetid());
									SdkMessageManager.saveCoupon(
											TuijianCouponsSuccessActivity.this,
											mGzhPhone, contentString);
								}
								// Marks the account as followed for the current user and inserts
								// it between open and close. It then sets the shared flag for
								// refreshing the public-account list.
								gongZhongHao.setIsMyPubicNo("1");
								gongZhongHao.setUser_id(SdkSharedPreferenceGetData
												.getMyPhone(TuijianCouponsSuccessActivity.this));
								gongZhongHaoDao
										.startWritableDatabase(false);
								gongZhongHaoDao.insert(gongZhongHao);
								gongZhongHaoDao.closeDatabase();
								SdkSharedPreferenceSetData
										.setIsFreshGongZhongHaoList(
												TuijianCouponsSuccessActivity.this,
												true);

							}
						} catch (Exception e) {
							// Parse or database exceptions are only printed; the toast shown on
							// the click is unaffected.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_right);
		// Stores isFlush as true every time this screen is destroyed, whichever way it was closed.
		SharePrefUtil.saveBoolean(this, "isFlush", true);
		finish();
	}
}
