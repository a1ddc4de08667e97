/*
 * Shows one picture filling the frame, with its caption in a translucent strip across the bottom.
 * The caption is drawn over the image because it is added second. The picture can come from a
 * bitmap, a resource id or a URL loaded by Picasso, while imgData is only held for callers and
 * plays no part in drawing.
 */
package com.renvarex.hxsdk.views.tuwen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

/**
 * 图文消息视图
 */
public class TuWenImgView extends FrameLayout {
	private TuWenItem imgData;

	private TextView tv_img;
	private ImageView iv_img;
	
	public TuWenImgView(Context context) {
		super(context);
		init();
	}

	
	private void init() {
		setBackgroundColor(0);
		
		iv_img = new ImageView(getContext());
		iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(iv_img, new FrameLayout.LayoutParams(-1, -1));
		
		tv_img = new TextView(getContext());
		tv_img.setTextColor(Color.WHITE);
		tv_img.setTextSize(16);
		tv_img.setGravity(Gravity.CENTER);
		tv_img.setBackgroundColor(Color.parseColor("#70000000"));
		tv_img.setPadding(
				DynamicLayoutUtil.dip2px(getContext(), 5),
				DynamicLayoutUtil.dip2px(getContext(), 5),
				DynamicLayoutUtil.dip2px(getContext(), 5), 
				DynamicLayoutUtil.dip2px(getContext(), 5));
		// Height -2 wraps the text, and BOTTOM gravity pins the strip to the lower edge of the
		// image.
		addView(tv_img, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
	}
	
	public void setImgText(String imgText) {
		tv_img.setText(imgText);
	}
	
	public void setImgBitMap(Bitmap bitmap) {
		iv_img.setImageBitmap(bitmap);
	}
	
	public void setImgURL(String url) {
		// A null or empty url returns without loading and leaves whatever image was set before.
		// Otherwise Picasso shows the placeholder while loading and the error drawable on failure,
		// then scales the result to iv_img's size with a centre crop.
		if(!TextUtils.isEmpty(url))
		Picasso.with(getContext())
			   .load(url)
			   .fit()
			   .centerCrop()
			   .placeholder(
					   DynamicLayoutUtil.getDrawableFromAssets(getContext(), "tupianfasong.png"))
			   .error(
					   DynamicLayoutUtil.getDrawableFromAssets(getContext(), "tupianfasongshibai.png"))
			   .into(iv_img);
	}
	
	public void setImgResId(int resId) {
		iv_img.setImageResource(resId);
	}


	public TuWenItem getImgData() {
		return imgData;
	}


	public void setImgData(TuWenItem imgData) {
		this.imgData = imgData;
	}
	
}
