/*
 * Measures the list with an AT_MOST height of Integer.MAX_VALUE >> 2 so it grows to fit all its
 * rows, letting it sit inside a scrolling parent. The shift keeps the size within the 30 bits
 * MeasureSpec reserves for it.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.widget.ListView;

/**
 * 放在滚动布局中的列表：高度展开到全部条目
 */
public class CouponsListView extends ListView {

	public CouponsListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
