/*
 * A loading overlay built in code. A transparent container fills its parent and centres a white 56
 * dp strip that holds a 35 dp spinner and a grey caption. Both constructors go through init, so
 * inflating the view from XML gives the same layout as creating it in code. Nothing can be changed
 * after construction.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class LoadingProgressBar extends LinearLayout {

	public LoadingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadingProgressBar(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		
		// The fully transparent outer background lets whatever lies underneath show around the
		// white strip.
		setBackgroundColor(Color.parseColor("#00000000"));
		setPadding(DynamicLayoutUtil.dip2px(context, 25), 0, DynamicLayoutUtil.dip2px(context, 25), 0);
		// The view sets its own parameters to fill its parent on both axes, so callers need not
		// supply any.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(Color.parseColor("#ffffff"));

		// The strip takes the full width inside the 25 dp side padding and a fixed height of 56
		// dp.
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 56));
		addView(layout, rlParams);

		ProgressBar mProgressBar = new ProgressBar(context);
		LayoutParams params = new LayoutParams(DynamicLayoutUtil.dip2px(context, 35), DynamicLayoutUtil.dip2px(context, 35));
		layout.addView(mProgressBar, params);


		TextView tv_title = new TextView(context);
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setText(("\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u540e..."));
		tv_title.setTextColor(Color.parseColor("#666666"));
		tv_title.setTextSize(18);
		// The 25 dp left padding separates the caption from the spinner inside the horizontal
		// strip.
		tv_title.setPadding(DynamicLayoutUtil.dip2px(getContext(), 25), 0, 0, 0);
		layout.addView(tv_title);
	}
}
