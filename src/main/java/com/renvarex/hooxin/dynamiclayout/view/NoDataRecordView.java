/*
 * Builds an empty-state view in code. A 180dp image is centred horizontally above a caption,
 * "没有任何记录" by default, with padding around both. The caption sits between two weighted 1×1 views
 * that split the leftover width equally, which keeps the text centred in its row. setText and
 * setImg replace the default caption and image, so callers can reuse the view for different empty
 * states.
 */
package com.renvarex.hooxin.dynamiclayout.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class NoDataRecordView extends LinearLayout {
	private ImageView iv;
	private TextView tv_notip;
	public NoDataRecordView(Context context) {
		super(context);
		init();
	}

	private void init(){
		setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundColor(Color.parseColor("#e6e6e6"));
		// A 32dp padding on all sides of the whole view keeps the image and caption away from the
		// container's edges.
		int padding = DynamicLayoutUtil.dip2px(getContext(), 32);
		setPadding(padding, padding, padding, padding);
		setOrientation(LinearLayout.VERTICAL);
		iv = new ImageView(getContext());
		iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "icon_norecord.png"));
		addView(iv,DynamicLayoutUtil.dip2px(getContext(), 180),DynamicLayoutUtil.dip2px(getContext(), 180));

		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(HORIZONTAL);
		linearLayout.setPadding(0, DynamicLayoutUtil.dip2px(getContext(), 30), 0, DynamicLayoutUtil.dip2px(getContext(), 30));
		View view1 = new View(getContext());
		view1.setBackgroundColor(Color.parseColor("#e6e6e6"));
		// Each side view has width 1 and weight 1. The leftover width is split equally between the
		// two, so the caption, with its 10dp margins, stays centred. They use the background
		// colour, so they are not visible.
		linearLayout.addView(view1,new LayoutParams(1,1,1));

		tv_notip = new TextView(getContext());
		tv_notip.setGravity(Gravity.CENTER);
		tv_notip.setText("没有任何记录");
		tv_notip.setTextColor(Color.parseColor("#666666"));
		tv_notip.setTextSize(14.0f);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.setMargins(DynamicLayoutUtil.dip2px(getContext(), 10), 0, DynamicLayoutUtil.dip2px(getContext(),10), 0);
		linearLayout.addView(tv_notip,lp);

		View view2 = new View(getContext());
		view2.setBackgroundColor(Color.parseColor("#e6e6e6"));
		linearLayout.addView(view2, new LayoutParams(1, 1, 1));
		addView(linearLayout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	}

	public TextView getTv_notip() {
		return tv_notip;
	}

	/**
	 * Changes only the caption text, not its style or layout.
	 */
	public void setText(String text){
		tv_notip.setText(text);
	}

	public void setImg(Drawable drawable){
		iv.setImageDrawable(drawable);
	}
}
