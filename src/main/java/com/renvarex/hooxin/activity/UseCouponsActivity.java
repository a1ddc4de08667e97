/*
 * Dialog screen for one coupon, showing the merchant avatar, name, title and validity. The close
 * icon finishes it. The use button posts the coupon's pphone and code, with url "cpapi/cpuse",
 * through a Volley request queue. On s "1" it opens ConvertCouponsActivity with the coupon, relate
 * and cids, then finishes. s "-5" and "-11" show specific toasts, any other code does nothing, and
 * transport errors toast the error text.
 */
package com.renvarex.hooxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.hooxin.entity.MyCouponsModel;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.http.MyRequestQueue;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.utils.AbDateUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;

import org.json.JSONObject;

public class UseCouponsActivity extends Activity {

	private MyCouponsModel.PagelistBean myCoupons;
	private Button btn_use;
	private ImageView iv_close;
	private ImageView iv;
	private TextView tv_name;
	private TextView tv_title;
	private TextView tv_time;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the layout inflates with the dialog style.
		setTheme(R.style.MyDialog);
		setContentView(R.layout.dialog_coupon_use);
		requestQueue = MyRequestQueue.getRequestQueue(0);

		// init reads fields of this coupon, so the "myCoupons" extra must be present.
		myCoupons = (MyCouponsModel.PagelistBean) getIntent().getSerializableExtra("myCoupons");

		init();

	}

	/**
	 * 使用优惠券
	 */
	private void useCoupons() {

		MyPostRequest postRequest = new MyPostRequest("../service/rurl/sendpublic",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						LogUtils.e("mm", "arg0 = " + arg0);
						// Reads the result code as a string. A missing s gives an empty string,
						// which matches none of the branches, so nothing is shown.
						if (arg0.optString("s").equals("1")) {

							try {
								// optInt and optString fall back to 0 and an empty string instead
								// of throwing when a key is absent.
								int relate = arg0.optInt("relate");
								String cids = arg0.optString("cids");
								LogUtils.e("mm", "relate = " + relate + "; cids = " + cids);
								
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setClass(UseCouponsActivity.this, ConvertCouponsActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("myCoupons", myCoupons);
								bundle.putInt("relate", relate);
								bundle.putString("cids", cids);
								intent.putExtras(bundle);
								startActivity(intent);
								
								finish();
							} catch (Exception e) {
								Toast.makeText(UseCouponsActivity.this,
										"使用失败", Toast.LENGTH_SHORT).show();
							}

						}
						 else if(arg0.optString("s").equals("-5")){
							 Toast.makeText(UseCouponsActivity.this,
								 "此券已使用，不用重复使用!",Toast.LENGTH_SHORT).show();
						 }else if(arg0.optString("s").equals("-11")){
							 Toast.makeText(UseCouponsActivity.this,
										"此券节假日不可用!", Toast.LENGTH_SHORT).show();
						 }
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(UseCouponsActivity.this,
								arg0.toString(), Toast.LENGTH_SHORT).show();
					}
				});
		// The server path and the coupon's merchant phone and code go as request fields. Adding
		// the request to the queue sends it asynchronously, and the listeners above handle the
		// reply.
		postRequest.put("url", "cpapi/cpuse");
		postRequest.put("pphone", myCoupons.getPphone());
		postRequest.put("code", myCoupons.getCode());
		requestQueue.add(postRequest);

	}

	private void init() {
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv = (ImageView) findViewById(R.id.iv);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_use = (Button) findViewById(R.id.btn_use);

		// 设置头像
		String url = FileConfig.getImageHeaderUrl(myCoupons.getPphone(), 0);
		// Converts 66.67 dp to pixels for a square, center-cropped, masked avatar.
		int w = DynamicLayoutUtil.dip2px(this, 66.67f);
		PicassoUtils.loadImage(url, this, R.drawable.ic_launcher)
				.resize(w, w).centerCrop().transform(new MaskTransform(this, url, w))
				.into(iv);

		tv_name.setText(myCoupons.getHxname());
		tv_title.setText(myCoupons.getTitle());
		tv_time.setText("有效期：" + AbDateUtil.getStringByFormat(myCoupons.getStart_dt(), "yyyy.MM.dd") + " - "
				+ AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(), "yyyy.MM.dd"));
		
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.e("mm", "关闭...");
				finish();
			}
		});

		btn_use.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.e("mm", "使用券...");
				useCoupons();
			}
		});

	}
	
	/**
	 * Replaces the listener that init set, so the button stops calling useCoupons. btn_use is
	 * non-null only after onCreate has run init.
	 */
	public void setButtonUseOnClick(View.OnClickListener click){
		this.btn_use.setOnClickListener(click);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

}
