/*
 * Builds one clickable row in an article list, with a caption taking the width left over and a
 * fixed-size thumbnail at the right. Tapping anywhere on the row opens a web page through
 * U.startWebViewActivity using the title and detailurl of the item given to setItemData. That data
 * has to be set before the row is clicked, because onClick reads it without a null check.
 */
package com.renvarex.hxsdk.views.tuwen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.U;

/**
 * 图文消息Item
 */
public class TuWenItemView extends LinearLayout implements View.OnClickListener {
	private ImageView iv_img;
	private TextView tv_text;
	
	private TuWenItem itemData; //item的数据
	
	public TuWenItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Because the row handles its own clicks, a tap on it opens this item rather than the
		// cover item of the enclosing TuWenListControllerView.
		setClickable(true);
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);

		Drawable press = DynamicLayoutUtil.createShape(1, "#cccccc", "#80d9d9d9", 0);
		Drawable nomal = DynamicLayoutUtil.createShape(1, "#cccccc", "#ffffff", 0);
		setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(press, press, null, nomal));
		
		setPadding(
				0, 
				DynamicLayoutUtil.dip2px(getContext(), 5), 
				0, 
				DynamicLayoutUtil.dip2px(getContext(), 5));
		
		tv_text = new TextView(getContext());
		tv_text.setTextColor(Color.BLACK);
		tv_text.setTextSize(16);
		tv_text.setGravity(Gravity.CENTER_VERTICAL);
		tv_text.setPadding(
				DynamicLayoutUtil.dip2px(getContext(), 10), 
				0, 
				DynamicLayoutUtil.dip2px(getContext(), 10), 
				0);
		// Width -1 with weight 1 lets the text take whatever the image and its margin leave.
		addView(tv_text, new LinearLayout.LayoutParams(-1, -1, 1));
		
		iv_img = new ImageView(getContext());
		iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 100 by 100 is in pixels, not dp like the padding and margin, so the thumbnail's physical
		// size changes with screen density.
		LinearLayout.LayoutParams linparam = new LayoutParams(100, 100);
		linparam.setMargins(0, 0, DynamicLayoutUtil.dip2px(getContext(), 10), 0);
		linparam.gravity = Gravity.RIGHT;
		addView(iv_img, linparam);
		
		setOnClickListener(this);
	}

	public void setItemText(String text) {
		tv_text.setText(text);
	}
	
	public void setItemImg(Bitmap bitmap) {
		iv_img.setImageBitmap(bitmap);
	}
	
	public void setItemURL(String url) {
		// Picasso loads asynchronously and scales the picture into iv_img's 100 px box. The
		// placeholder shows until the load ends, and the error drawable replaces it on failure.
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
	
	public void setItemImg(int resId) {
		iv_img.setImageResource(resId);
	}

	@Override
	public void onClick(View v) {
		// Title and detailurl are read at click time, so a later setItemData call changes where
		// the row leads.
		U.startWebViewActivity(getContext(), itemData.getTitle(), itemData.getDetailurl(), false);
	}

	public TuWenItem getItemData() {
		return itemData;
	}

	public void setItemData(TuWenItem itemData) {
		this.itemData = itemData;
	}

}
