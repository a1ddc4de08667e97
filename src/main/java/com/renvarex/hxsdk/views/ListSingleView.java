/*
 * A RelativeLayout subclass with only a code constructor, adding no behaviour of its own.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 列表行的基类
 */
public class ListSingleView extends RelativeLayout {

	public ListSingleView(Context context) {
		super(context);
	}
}
