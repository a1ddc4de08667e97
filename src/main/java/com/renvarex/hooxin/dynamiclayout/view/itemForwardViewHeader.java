/*
 * Builds in code a vertical header: a 10dp light gray spacer strip, then a horizontal row holding
 * a 40dp image from assets and a fixed title. The constructor calls initView, which adds the
 * spacer, builds and attaches the row, and then passes the row to initRela_info. initRela_info
 * adds the image before the text, so the image sits on the left.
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

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.views.DiscolourImageView;

public class itemForwardViewHeader extends LinearLayout {

	public itemForwardViewHeader(Context context) {
    	super(context);
    	initView(context);
    }
	
	/**
	 * Vertical orientation is what stacks the spacer above the row, because children appear in the
	 * order they are added.
	 */
	private void initView(final Context ct){
		setOrientation(LinearLayout.VERTICAL);
		
		View view = new View(ct);
		// dip2px turns 10dp into pixels for the current screen density, so the strip keeps the
		// same physical height on every device.
		LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DynamicLayoutUtil.dip2px(ct, 10));
		view.setBackgroundColor(Color.parseColor("#f0f0f0"));
		addView(view, viewLayoutParams);
		
		
		LinearLayout rela_info = new LinearLayout(ct);
		rela_info.setOrientation(LinearLayout.HORIZONTAL);
		rela_info.setGravity(Gravity.CENTER_VERTICAL);
		// The row is padded 16dp on the left and 8dp above and below, with no right padding.
		rela_info.setPadding(DynamicLayoutUtil.dip2px(ct, 16), DynamicLayoutUtil.dip2px(ct, 8), 0, DynamicLayoutUtil.dip2px(ct, 8));
    		
		//状态drawable
		StateListDrawable addStateDrawableShape = DynamicLayoutUtil.addStateDrawableShape(ct, 
				DynamicLayoutUtil.createShape(0, "#999999", "#ffffff", 0), 
				DynamicLayoutUtil.createShape(0, "#80d9d9d9", "#80d9d9d9", 0), 
				DynamicLayoutUtil.createShape(0, "#80d9d9d9", "#80d9d9d9", 0));
		// Three shapes from createShape go into one StateListDrawable, so the row's fill follows
		// its view state; the second and third shapes use the same translucent gray.
		rela_info.setBackgroundDrawable(addStateDrawableShape);
		
		addView(rela_info, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The row is attached before its children are added; its WRAP_CONTENT height is measured
		// later, so the order does not change the layout.
		initRela_info(rela_info, ct);
	}
	
	private void initRela_info(LinearLayout rela_info,Context ct){
		DiscolourImageView iv_header = new DiscolourImageView(ct);
		iv_header.setScaleType(ImageView.ScaleType.FIT_XY);
		// FIT_XY stretches the bitmap to exactly 40dp by 40dp, whatever its aspect ratio.
		LinearLayout.LayoutParams rpLayoutParams = new LinearLayout.LayoutParams(DynamicLayoutUtil.dip2px(ct, 40), DynamicLayoutUtil.dip2px(ct, 40));
		iv_header.setImageBitmap(DynamicLayoutUtil.getBitmapFromAssets(ct, "img_shangjiahao.png"));
		rela_info.addView(iv_header, rpLayoutParams);
		
		TextView tv_title = new TextView(ct);
		// The single-argument setTextSize takes scaled pixels (sp), so the title follows the
		// user's font-size setting.
		tv_title.setTextSize(16);
		tv_title.setTextColor(Color.parseColor("#333333"));
		tv_title.setText("商家号");
		LinearLayout.LayoutParams rpLayoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The 16dp left margin keeps the title clear of the image.
		rpLayoutParams1.setMargins(DynamicLayoutUtil.dip2px(ct, 16), 0, 0, 0);
		rela_info.addView(tv_title, rpLayoutParams1);
	}
    
    
}
