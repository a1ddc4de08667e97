/*
 * Shows one coupon in a dialog-styled screen, taking the issuer's avatar, name, title and validity
 * range from the MyCouponsModel.PagelistBean passed as the "myCoupons" extra. When the "relate"
 * extra equals RELATE_CODE the use button is made visible. Tapping it opens RelateCouponsActivity
 * with the same coupon and "cids" extra and closes this screen. All setup runs from onCreate
 * through init, and the BaseActivity hooks are left empty.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvarex.BaseActivity;
import com.renvarex.hooxin.entity.MyCouponsModel;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.utils.AbDateUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;

/**
 * 已使用的优惠券
 */
public class ConvertCouponsActivity extends BaseActivity {
	private ImageView iv_header,iv_close; // 运营商头像
	private TextView tv_name, tv_title; // 运营商名字，优惠标题
	private Button btn_use; // 立即使用
	private MyCouponsModel.PagelistBean myCoupons;
	private int relate;
	private String cids;
	private TextView tv_time;
	/**
	 * Only this relate value makes the use button visible; a missing extra reads as 0.
	 */
	private static final int RELATE_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touching outside the window does not close this screen; only the close icon or the use
		// button does.
		this.setFinishOnTouchOutside(false);
		setContentView(R.layout.dialog_coupons_usesuccuss);
		// init reads fields of this object directly, so the extra must be present.
		myCoupons = (MyCouponsModel.PagelistBean) getIntent().getSerializableExtra("myCoupons");
		relate = getIntent().getIntExtra("relate",0);
		cids = getIntent().getStringExtra("cids");
		init();
	}
	 /**
     * 初始化UI数据
     */
    @Override
    public void initUIData() {

    }

    /**
     * 处理UI时间监听
     */
    @Override
    public void setEventListener() {

    }

    @Override
    public void processAppLogic() {

    }
	private void init() {
		iv_header = (ImageView)findViewById(R.id.iv_header);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_title = (TextView)findViewById(R.id.tv_titl);
		btn_use = (Button)findViewById(R.id.btn_use);
		iv_close = (ImageView)findViewById(R.id.iv_close);
		tv_time = (TextView)findViewById(R.id.tv_time);
		String url = FileConfig.getImageHeaderUrl(myCoupons.getPphone(), 0);
		// 66.67dp converted to pixels; the same width drives resize, crop and mask, so the avatar
		// is a w by w square.
		int w = DynamicLayoutUtil.dip2px(this, 66.67f);
		PicassoUtils.loadImage(url, this,R.drawable.ic_launcher).resize(w, w).centerCrop()
			.transform(new MaskTransform(this, url, w)).into(iv_header);
		tv_name.setText(myCoupons.getHxname());
		tv_title.setText(myCoupons.getTitle());
		// Both dates are formatted as yyyy.MM.dd and joined with " - ".
		tv_time.setText(""+AbDateUtil.getStringByFormat(myCoupons.getStart_dt(), "yyyy.MM.dd") + " - "+AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(), "yyyy.MM.dd"));
		if (relate==RELATE_CODE) {
			btn_use.setVisibility(View.VISIBLE);
		}
		btn_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The next screen is started with this flag and this one finishes right after, so
				// the next screen does not return here.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("cids", cids);
				intent.putExtra("myCoupons",myCoupons);
				intent.setClass(ConvertCouponsActivity.this,RelateCouponsActivity.class);
				startActivity(intent);
				finish();
			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
