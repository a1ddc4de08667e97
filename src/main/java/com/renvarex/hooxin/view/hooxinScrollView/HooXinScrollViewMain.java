/*
 * Makes a ScrollView with one child stretch at its limits: when scrolling can go no further up or
 * down, each move shifts the child by the finger's travel divided by SIZE, and on release or
 * cancel the child is laid back at its saved bounds with a 200 ms translate animation. Touch
 * events reach commOnTouchEvent ahead of the ScrollView's own handling. The normal Rect stores the
 * resting bounds from the first move at a limit until release, and a registered listener is told
 * each shift.
 */
package com.renvarex.hooxin.view.hooxinScrollView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class HooXinScrollViewMain extends ScrollView {

	//拖动距离的缩小倍数
	public final static int SIZE = 3;
	private float y;
	public View inner;
	private Rect normal = new Rect();
	private int lastScrollY;
	private int lastScrollX;
	private boolean pullBottom;

	private OnScrollChangedListener onScrollViewListener = null;

	public HooXinScrollViewMain(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HooXinScrollViewMain(Context context) {
		this(context, null);
	}

	public HooXinScrollViewMain(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {

		// inner is only set for exactly one child; with none, touches fall through to plain
		// scrolling, and more than one throws.
		if (getChildCount() == 1) {
			inner = getChildAt(0);
		}
		if (getChildCount() > 1) {
			throw new RuntimeException("HooXinScrollView 中 只能有一个childView");
		}
		setVerticalScrollBarEnabled(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (inner == null) {
			return super.onTouchEvent(ev);
		} else {
			commOnTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	@SuppressLint("NewApi")
	public void commOnTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				y = ev.getY();

				lastScrollX = getScrollX();
				lastScrollY = getScrollY();

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isNeedAnimation()) {
					animation();
				}
				pullBottom = false;

				break;
			case MotionEvent.ACTION_MOVE:
				final float preY = y;
				// For example, a drag of 7 pixels downward gives (int)(-7.0) / 3 = -2, so the
				// child shifts 2 pixels down. Movements under SIZE pixels shift nothing.
				float nowY = ev.getY();
				/**
				 * size 表示移动的深度
				 */
				int deltaY = (int) (preY - nowY) / SIZE;

				y = nowY;
				// 当滚动到最上或者最下时就不会再滚动，这时移动布局
				if (isNeedMove()) {

					// The move that first reaches a limit only saves the current bounds and is
					// dropped. After that, a non-empty normal tells the release handler to animate
					// back.
					if (normal.isEmpty()) {
						normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
						return;
					}
					//移动布局
					inner.layout(inner.getLeft(), inner.getTop() - deltaY, inner.getRight(), inner.getBottom() - deltaY);

					if (onScrollViewListener != null ) {
						onScrollViewListener.onScrollChanged(HooXinScrollViewMain.this, deltaY);
					}

				}


				break;
			default:
				break;
		}
	}

	public void animation() {
		TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop(), normal.top);
		ta.setDuration(200);
		inner.startAnimation(ta);

		// 设置回到正常的布局位置
		inner.layout(normal.left, normal.top, normal.right, normal.bottom);
		// Emptying the Rect makes the next drag at a limit save fresh bounds.
		normal.setEmpty();

	}

	// 是否需要开启动画
	public boolean isNeedAnimation() {
		return !normal.isEmpty();
	}

	// 是否需要移动布局 inner.getMeasuredHeight()获取的是控件的总高度

	public boolean isNeedMove() {
		// offset is the content height minus the visible height, which is the furthest scrollY can
		// go.
		int offset = inner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		if (scrollY == 0 || scrollY == offset) {
			return true;
		}
		return false;
	}

	public boolean isPullBottom() {
		return pullBottom;
	}

	public void setOnScrollViewListener(OnScrollChangedListener onScrollViewListener) {
		this.onScrollViewListener = onScrollViewListener;
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(HooXinScrollViewMain scrollView, int l);
	}

}
