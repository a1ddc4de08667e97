/*
 * Builds the recommended-apps screen in code, from top to bottom. First comes a 50 dp header
 * titled 推荐 with a right-hand button. Below it is a frame holding a grid, with a loading panel
 * stacked over the grid. Only views are created here; the getters expose the grid, the loading
 * panel and the header so other code can fill the grid and show or hide the loading panel.
 */
package com.renvarex.hooxin.dynamiclayout.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.views.HeaderSdkView;

/**
 * 推荐应用界面
 *	只负责 创建ui
 */
public class ApkView extends LinearLayout {

	private Context ct;
	private HeaderSdkView headerSdkView;
	private GridView mGridView;
	private FrameLayout mFrameLayout;
	private LinearLayout mLloading;
	
	public ApkView(Context context) {
		super(context);
		this.ct = context;
		initContentView();
	}

	private void initContentView() {
		this.setOrientation(LinearLayout.VERTICAL);
		addView();
	}
	
	private void addView() {
		init_mTop_Rl();// 加上标题头
		mFrameLayout=DynamicLayoutUtil.standardFrameLayout(ct, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 1, true);
		addView(mFrameLayout);
		// Must run after mFrameLayout is created, since init_mFrameLayout adds its children to
		// that frame.
		init_mFrameLayout();
	}
	
	private void init_mFrameLayout() {
		//加上GridView
		mGridView=DynamicLayoutUtil.createGridView(ct, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 5,null, DynamicLayoutUtil.dip2px(ct, 3), DynamicLayoutUtil.dip2px(ct, 3));
		mFrameLayout.addView(mGridView);
		mGridView.setPadding(0, DynamicLayoutUtil.dip2px(ct, 1), 0, 0);
		//加上loading
		mLloading=DynamicLayoutUtil.StandardLinearLayout(ct, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1, Gravity.CENTER, 0, 1, "#f3f3f3", 0, 0, 0, 0);
		// Added after the grid, so the loading panel is drawn on top of it while both are visible.
		mFrameLayout.addView(mLloading);
		ImageView imageView = new ImageView(ct);
		imageView.setImageBitmap(DynamicLayoutUtil.getImageFromAssetsDpi(ct, "btn_refresh_01.png"));
		mLloading.addView(imageView,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Turns from 0 to 1440 degrees, four full turns, about the image centre (0.5 of its own
		// width and height). Over 4000 ms that is one turn per second. No repeat count is set, so
		// it stops after four seconds.
		RotateAnimation animation = new RotateAnimation(0.0f, 360.0F*4,Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setDuration(4000);
		imageView.setAnimation(animation);  
		animation.start(); 
		TextView textView = new TextView(ct);
		textView.setText("加载中...");
		mLloading.addView(textView,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	@SuppressLint("NewApi")
	private void init_mTop_Rl() {
		headerSdkView = new HeaderSdkView(ct);
        headerSdkView.getTv_title().setText("推荐");
        // The same asset is passed for every state, so the button looks the same whether pressed
        // or not.
        headerSdkView.getIv_rightButton().setImageDrawable(DynamicLayoutUtil.getStateDrawable(ct, "btn_ok_press.png","btn_ok_press.png","btn_ok_press.png","btn_ok_press.png"));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
        		DisplayUtil.dip2px(ct, 50));
        addView(headerSdkView, params);
	}

	public GridView getmGridView() {
		return mGridView;
	}

	public LinearLayout getmLloading() {
		return mLloading;
	}

	public HeaderSdkView getHeaderSdkView() {
		return headerSdkView;
	}
	
	
	
}
