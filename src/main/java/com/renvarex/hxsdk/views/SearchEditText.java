/*
 * Adds a tappable right-hand icon to an EditText. The view listens to its own text and, after each
 * edit, shows the icon when the mode is go or the field is not empty, and hides it otherwise. A
 * touch released over the icon's area goes to the icon listener and is consumed instead of
 * reaching normal editing.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 搜索框：右侧图标可点击。模式 "go" 时图标一直显示，否则仅在有输入时显示
 */
public class SearchEditText extends EditText implements TextWatcher {

	private Drawable mRightDrawable;
	private String mMode;
	private OnClickListener mIcoRightClickListener;

	public SearchEditText(Context context) {
		super(context);
		addTextChangedListener(this);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(this);
	}

	public void setRightDrawable(Drawable drawable, String mode) {
		mRightDrawable = drawable;
		mMode = mode;
		if (drawable != null) {
			// Bounds must be set because setCompoundDrawables draws using the drawable's existing
			// bounds rather than its intrinsic size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		updateRightDrawable();
	}

	public void setOnIcoRightClickListener(OnClickListener listener) {
		mIcoRightClickListener = listener;
	}

	private void updateRightDrawable() {
		// Without a drawable set, the right slot is never touched.
		if (mRightDrawable == null) {
			return;
		}
		boolean show = "go".equals(mMode) || length() > 0;
		Drawable[] ds = getCompoundDrawables();
		// The left, top and bottom drawables are kept as they are; only the right slot changes.
		setCompoundDrawables(ds[0], ds[1], show ? mRightDrawable : null, ds[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable right = getCompoundDrawables()[2];
		if (right != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
			if (mIcoRightClickListener != null) {
				mIcoRightClickListener.onClick(this);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateRightDrawable();
	}
}
