/*
 * Sets up a translucent album list, hidden by default, for overlaying the picture grid. A top
 * padding equal to the action bar height, with clipToPadding off, lets rows start below the title
 * bar and scroll up under it.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

/**
 * 图片选择界面的相册列表：盖在图片上的半透明列表，默认隐藏；顶部留出一个标题栏高度
 */
public class PpFloderListView extends ListView {

	public PpFloderListView(Context context, int actionBarHeight) {
		super(context);
		setBackgroundColor(Color.parseColor("#bb000000"));
		// A zero cache colour hint avoids a solid fill drawn behind rows while scrolling over the
		// translucent background.
		setCacheColorHint(0);
		setDivider(new ColorDrawable(Color.parseColor("#33ffffff")));
		setDividerHeight(1);
		setPadding(0, actionBarHeight, 0, 0);
		setClipToPadding(false);
		setVisibility(GONE);
	}
}
