/*
 * A LinearLayout subclass with only a code constructor, adding no behaviour of its own.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 网格单元的基类
 */
public class GridSingleView extends LinearLayout {

	public GridSingleView(Context context) {
		super(context);
	}
}
