/*
 * Gives a single-child ScrollView an elastic edge: once the content is scrolled to its top or
 * bottom, vertical drags move the child itself by a third of each finger movement, and lifting the
 * finger lays it back at its resting bounds with a 200 ms slide. onTouchEvent passes every event
 * to commOnTouchEvent before normal scrolling. The normal Rect holds the resting bounds while the
 * child is displaced, and an optional listener gets each displacement step.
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

public class HooXinScrollView extends ScrollView {

	//拖动距离的缩小倍数
	public final static int SIZE = 3;
	private float y;
	public View inner;
	private Rect normal = new Rect();
	private int lastScrollY;
	private int lastScrollX;
	private boolean pullBottom;

	private OnScrollChangedListener onScrollViewListener = null;

	public HooXinScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HooXinScrollView(Context context) {
		this(context, null);
	}

	public HooXinScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {

		// With no child, inner stays null and onTouchEvent does only plain scrolling; a second
		// child throws.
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
				// The cast applies before the integer division, so a 10-pixel upward drag gives 10
				// / 3 = 3 and the child moves up 3 pixels. A 1 or 2 pixel drag moves nothing.
				float nowY = ev.getY();
				/**
				 * size 表示移动的速度
				 */
				int deltaY = (int) (preY - nowY) / SIZE;

				y = nowY;
				// 当滚动到最上或者最下时就不会再滚动，这时移动布局
				if (isNeedMove()) {

					// The first move at an edge only records the child's resting bounds and
					// returns, so that step is not applied. A non-empty normal then marks the
					// child as displaced.
					if (normal.isEmpty()) {
						normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
						return;
					}
					//移动布局
					inner.layout(inner.getLeft(), inner.getTop() - deltaY, inner.getRight(), inner.getBottom() - deltaY);

					if (onScrollViewListener != null ) {
						onScrollViewListener.onScrollChanged(HooXinScrollView.this, deltaY);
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
		normal.setEmpty();

	}

	// 是否需要开启动画
	public boolean isNeedAnimation() {
		return !normal.isEmpty();
	}

	// 是否需要移动布局 inner.getMeasuredHeight()获取的是控件的总高度

	public boolean isNeedMove() {
		// offset is the largest scroll position, so a scrollY of 0 or offset means the content
		// sits at its top or bottom edge.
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
		void onScrollChanged(HooXinScrollView scrollView, int l);
	}

}
