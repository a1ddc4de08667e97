package com.renvarex.hooxin.view.SwipeLayout;

import android.view.View;

/**
 *
 * 这个Listener 的接口只是用来统一实现 item 点击/长按是否调用 onTouchItem 的方法, 用来区分 点击/长按 以及 其他事件
 * 比如,左滑动右滑动事件
 *
 */
public interface SwipeItemOnClickListener {

	/**
	 *
	 * 当Item 处理 (点击/长按)事件的时候, 这符合 实现接口,并传递给我们 当前item ,view 的view , 以及 item的 position , 以及其他的事件
	 *
	 * @param view 当前处理 事件 的view
	 * @param position 当前item 所在list 集合 的 position 位置
	 */
	public void swipeItemOnClick(View view, int position);
	
	
}
