/*
 * Builds, in code, a vertically centred tile: a camera icon loaded from the app assets with a
 * caption beneath it. Everything is created once from the constructor.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class ItemCameraView extends LinearLayout {

	
	private Context context;
	
	
	public ItemCameraView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView(){
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(DynamicLayoutUtil.getBitmapFromAssets(context, "pp_ic_camera.png"));
		this.addView(imageView);
		
		
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Puts the caption 8 dp below the icon, because the vertical LinearLayout stacks the
		// children in the order they are added.
		params.topMargin=DisplayUtil.dip2px(context, 8);
		tv.setTextColor(Color.parseColor("#e0e0e0"));
		tv.setText("拍摄照片");
		this.addView(tv,params);
		
	}
	
}
