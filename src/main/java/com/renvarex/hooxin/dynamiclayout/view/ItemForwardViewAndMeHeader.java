/*
 * Builds a vertical block of two tappable rows. A 10dp grey spacer sits at the top and a one-pixel
 * divider sits between the rows. The first row shows a bundled "商家号" icon and title. The second
 * row shows the user's own avatar, loaded from a URL built by getImageHeaderUrl, next to the label
 * "自己" and the value from getMyPhone. Both rows get the same three-shape state background so they
 * give the same touch feedback. The rows are exposed through getters so callers can attach click
 * handlers.
 */
package com.renvarex.hooxin.dynamiclayout.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.views.DiscolourImageView;

public class ItemForwardViewAndMeHeader extends LinearLayout {
	private LinearLayout rela_info;
	private LinearLayout meLayout;

	public ItemForwardViewAndMeHeader(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Adds the children in display order: spacer, first row, divider, second row. LinearLayout
	 * draws them in the order they are added.
	 */
	private void initView(Context ct) {
		setOrientation(LinearLayout.VERTICAL);

		View view = new View(ct);
		LayoutParams viewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				DynamicLayoutUtil.dip2px(ct, 10));
		view.setBackgroundColor(Color.parseColor("#f0f0f0"));
		addView(view, viewLayoutParams);
		// 公众号信息
		rela_info = new LinearLayout(ct);
		rela_info.setOrientation(LinearLayout.HORIZONTAL);
		rela_info.setGravity(Gravity.CENTER_VERTICAL);
		rela_info.setPadding(DynamicLayoutUtil.dip2px(ct, 16), DynamicLayoutUtil.dip2px(ct, 8), 0,
				DynamicLayoutUtil.dip2px(ct, 8));
		// The first shape has a white fill colour. The other two use a translucent grey, which
		// gives the row its visual change when touched.
		StateListDrawable addStateDrawableShape = DynamicLayoutUtil.addStateDrawableShape(ct,
				DynamicLayoutUtil.createShape(0, "#999999", "#ffffff", 0),
				DynamicLayoutUtil.createShape(0, "#80d9d9d9", "#80d9d9d9", 0),
				DynamicLayoutUtil.createShape(0, "#80d9d9d9", "#80d9d9d9", 0));
		rela_info.setBackgroundDrawable(addStateDrawableShape);
		addView(rela_info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The first row is filled after it is attached. It is already referenced by the field, so
		// this order does not affect the result.
		initRela_info(rela_info, ct);

		View divier = new View(ct);
		divier.setBackgroundColor(Color.parseColor("#e6e6e6"));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		addView(divier,params);
		// "自己"头像栏
		meLayout = new LinearLayout(ct);
		meLayout.setOrientation(LinearLayout.HORIZONTAL);
		meLayout.setGravity(Gravity.CENTER_VERTICAL);
		meLayout.setPadding(DynamicLayoutUtil.dip2px(ct, 16), DynamicLayoutUtil.dip2px(ct, 8), 0,
				DynamicLayoutUtil.dip2px(ct, 8));
		// Builds a separate StateListDrawable with the same shapes rather than reusing the first
		// one, so the two rows keep independent drawable state.
		StateListDrawable addStateShape = DynamicLayoutUtil.addStateDrawableShape(ct,
				DynamicLayoutUtil.createShape(0, "#999999", "#ffffff", 0),
				DynamicLayoutUtil.createShape(0, "#80d9d9d9", "#80d9d9d9", 0),
				DynamicLayoutUtil.createShape(0, "#80d9d9d9", "#80d9d9d9", 0));
		meLayout.setBackgroundDrawable(addStateShape);
		addView(meLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		DiscolourImageView iv_header = new DiscolourImageView(ct);
		iv_header.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams rpLayoutParams = new LayoutParams(DynamicLayoutUtil.dip2px(ct, 40),
				DynamicLayoutUtil.dip2px(ct, 40));

		// The avatar URL depends on the stored phone and pt_fid values. If either changes, the
		// view must be rebuilt to show a different image.
		String url = getImageHeaderUrl(ct);
		// This must stay equal to the 40dp layout size of the avatar. Then Picasso's resize and
		// the mask both work at the exact on-screen pixel size.
		int w = DisplayUtil.dip2px(ct, 40);
		// Picasso's centerCrop only works after resize, so these calls must stay in this order.
		// The image is scaled to fill the w×w square, cropped, and then passed through
		// MaskTransform before it is shown.
		PicassoUtils.loadImage(url,ct,"img_header_pre.png")
				.resize(w, w)
				.centerCrop()
				.transform(new MaskTransform(ct, url, w))
				.into(iv_header);
		meLayout.addView(iv_header, rpLayoutParams);
		// "自己"title
		LinearLayout mineLayout = new LinearLayout(ct);
		mineLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A 16dp left margin separates the text column from the avatar, matching the spacing in
		// the first row.
		params1.setMargins(DynamicLayoutUtil.dip2px(ct, 16), 0, 0, 0);
		meLayout.addView(mineLayout, params1);
		TextView tv_title = new TextView(ct);
		tv_title.setTextSize(15.3f);
		tv_title.setTextColor(Color.parseColor("#333333"));
		tv_title.setText("自己");
		tv_title.setGravity(Gravity.CENTER_VERTICAL);
		// The title and the number both have height 0 and weight 1, so they split the text
		// column's height equally, one above the other.
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
		params2.weight = 1;
		mineLayout.addView(tv_title, params2);
		TextView tv_Num = new TextView(ct);
		tv_Num.setTextSize(12.0f);
		tv_Num.setTextColor(Color.parseColor("#999999"));
		tv_Num.setText(SdkSharedPreferenceGetData.getMyPhone(ct));
		tv_Num.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
		params3.weight = 1;
		mineLayout.addView(tv_Num, params3);
	}


	/**
	 * Fills the first row with a fixed 40dp icon from assets and a 16sp title 16dp to its right.
	 * Nothing here changes at runtime.
	 */
	private void initRela_info(LinearLayout rela_info, Context ct) {
		DiscolourImageView iv_header = new DiscolourImageView(ct);
		iv_header.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams rpLayoutParams = new LayoutParams(DynamicLayoutUtil.dip2px(ct, 40),
				DynamicLayoutUtil.dip2px(ct, 40));
		iv_header.setImageBitmap(DynamicLayoutUtil.getBitmapFromAssets(ct, "img_shangjiahao.png"));
		rela_info.addView(iv_header, rpLayoutParams);

		TextView tv_title = new TextView(ct);
		tv_title.setTextSize(16.0f);
		tv_title.setTextColor(Color.parseColor("#333333"));
		tv_title.setText("商家号");
		LayoutParams rpLayoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rpLayoutParams1.setMargins(DynamicLayoutUtil.dip2px(ct, 16), 0, 0, 0);
		rela_info.addView(tv_title, rpLayoutParams1);
	}
	/**
	 * Builds the avatar URL as FILE_URL + "download/user/pt?msisdn=" + phone + "&pt_fid=" + fid.
	 * For phone 123 and fid 9 the result is FILE_URL followed by
	 * "download/user/pt?msisdn=123&pt_fid=9". It is static so other code can build the same URL
	 * without creating the view.
	 */
	public static String getImageHeaderUrl(Context context) {
		return  AppServiceUrl_SDK.FILE_URL + "download/user/pt" + "?msisdn="
				+ SdkSharedPreferenceGetData.getMyPhone(context)+ "&pt_fid=" + SdkSharedPreferenceGetData.getPtFid(context);
	}

	public LinearLayout getRela_info() {
		return rela_info;
	}

	public LinearLayout getMeLayout() {
		return meLayout;
	}
}
