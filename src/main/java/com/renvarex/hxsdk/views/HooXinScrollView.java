/*
 * A ScrollView that lets its single child be dragged past the top or bottom scroll limit and snaps
 * it back on release. onTouchEvent passes each event to commOnTouchEvent before normal scrolling.
 * On the first move at an edge, that method stores the child's resting bounds in normal. Later
 * moves shift the child by a third of the finger travel and report the shift to the listener. On
 * up or cancel, animation() lays the child back at normal over 200 ms. Whether normal is empty
 * tells the other methods whether a rebound is pending.
 */
package com.renvarex.hxsdk.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class HooXinScrollView extends ScrollView {
	private float y;

	@SuppressWarnings("unused")
	private int lastScrollX;

	@SuppressWarnings("unused")
	private int lastScrollY;

	private Rect normal = new Rect();

	@SuppressWarnings("unused")
	private boolean pullBottom;

	public View inner;
	public final static int SIZE = 3;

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
		// Exactly one child is allowed. With none, inner stays null and touches fall through to
		// plain ScrollView scrolling.
		if (getChildCount() == 1) {
			inner = getChildAt(0);
		}
		if (getChildCount() > 1) {
			throw new RuntimeException("HooXinScrollView 中 只能有一个childView");
		}
		this.setVerticalScrollBarEnabled(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean touchEvent = false;

		if (inner == null) {
			touchEvent = super.onTouchEvent(ev);
		} else {
			// Runs before super so that the edge drag and the rebound see each event before the
			// ScrollView consumes it.
			commOnTouchEvent(ev);
			touchEvent = super.onTouchEvent(ev);
		}

		return touchEvent;
	}

	/**
	 * 监听滑动事件
	 *
	 * @param ev
	 */
	@SuppressLint("NewApi")
	public void commOnTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			y = ev.getY();
			lastScrollX = this.getScrollX();
			lastScrollY = this.getScrollY();

			break;

		case MotionEvent.ACTION_UP:
			if (isNeedAnimation()) {
				animation();
			}
			pullBottom = false;
			break;

		case MotionEvent.ACTION_MOVE:
			float preY = y;
			float nowY = ev.getY();
			// The cast applies to the difference before the integer division. For example, preY
			// 100 and nowY 91 give 9/3 = 3, so the child moves up 3 px. A finger moving down gives
			// a negative delta and moves the child down. Moves under 3 px give 0.
			int deltaY = (int) (preY - nowY) / SIZE;
			y = nowY;
			if (isNeedMove()) {
				// The first qualifying move only records the child's bounds. This makes the
				// rebound target the position before any drag.
				if (normal.isEmpty()) {
					normal.set(inner.getLeft(), inner.getTop(),
							inner.getRight(), inner.getBottom());
				} else {
                    int yy = inner.getTop() - deltaY;
					inner.layout(inner.getLeft(), yy, inner.getRight(),inner.getBottom() - deltaY);
					if (onScrollViewListener != null) {
						onScrollViewListener.onScrollChanged(this, deltaY);
					}
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			if (isNeedAnimation()) {
				animation();
			}
			pullBottom = false;
			break;
		}
	}

	public void animation() {
		// Both offsets are read while the child is still displaced, before it is laid back at
		// normal.
		TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop(), normal.top);
		ta.setDuration(200);
		inner.startAnimation(ta);
		// The child is laid back at its resting bounds at once; the animation only changes how it
		// is drawn while it plays.
		inner.layout(normal.left, normal.top, normal.right, normal.bottom);
		// Clearing normal ends the rebound state, so isNeedAnimation stays false until the next
		// edge drag.
		normal.setEmpty();
	}

	public boolean isNeedAnimation() {
		return !normal.isEmpty();
	}

	public boolean isNeedMove() {
		// offset is the largest possible scrollY, reached when scrolled to the bottom. If the
		// child is shorter than the view, offset is negative and only scrollY == 0 matches.
		int offset = inner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		return scrollY == 0 || scrollY == offset;
	}

	public boolean isPullBottom() {
		return pullBottom;
	}

	public void setOnScrollViewListener(OnScrollChangedListener onScrollViewListener) {
		this.onScrollViewListener = onScrollViewListener;
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(HooXinScrollView scrollView, int y);
	}

}
