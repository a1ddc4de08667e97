/*
 * Builds, in code, a vertical screen frame with three parts: a 50 dp header, a thin horizontal
 * progress bar, and a container that fills the rest. The constructor builds everything at once.
 * The order of the addView calls fixes the top-to-bottom order. The getters hand out the children
 * so other code can set the title, drive the progress bar and place content in the container.
 */
package com.renvarex.hooxin.dynamiclayout.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.views.HeaderSdkView;

public class AcitivityWebView extends LinearLayout {
	
	private HeaderSdkView headerSdkView;
	private 	TextView mTvTitleView;
	private Context ct;
	private FrameLayout frame_web;
	private ProgressBar progressBar;
	public AcitivityWebView(Context context) {
		super(context);
		this.ct=context;
		initContentView();
	}
	
	private void initContentView() {
		this.setOrientation(LinearLayout.VERTICAL);
		addView();
	}
	
	private void addView() {
		headerSdkView = new HeaderSdkView(ct);
		addView(headerSdkView, new LayoutParams(LayoutParams.MATCH_PARENT,DynamicLayoutUtil.dip2px(ct, 50)));
		mTvTitleView = headerSdkView.getTv_title();
		// The three-argument constructor with progressBarStyleHorizontal makes this a horizontal
		// bar rather than the default spinner.
		progressBar = new ProgressBar(ct, null,
				android.R.attr.progressBarStyleHorizontal);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, DynamicLayoutUtil.dip2px(ct, 3));
		progressBar.setLayoutParams(params);
		progressBar.setProgress(0);
		// Hidden with GONE, the bar takes no height, so the container sits right under the header
		// until the bar is shown.
		progressBar.setVisibility(View.GONE);
		addView(progressBar);
		frame_web=DynamicLayoutUtil.standardFrameLayout(ct, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 1, true);
		addView(frame_web);
	}

	public FrameLayout getFrame_web() {
		return frame_web;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public TextView getmTvTitleView() {
		return mTvTitleView;
	}

	public HeaderSdkView getHeaderSdkView() {
		return headerSdkView;
	}

	
	
	
	
	
	
}
