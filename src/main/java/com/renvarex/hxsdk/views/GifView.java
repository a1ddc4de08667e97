/*
 * A plain View offering both standard constructors, so it can be created in code or inflated from
 * XML; it draws nothing itself.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 动画表情的占位视图
 */
public class GifView extends View {

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
