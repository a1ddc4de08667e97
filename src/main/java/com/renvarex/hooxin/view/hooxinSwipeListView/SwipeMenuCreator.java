package com.renvarex.hooxin.view.hooxinSwipeListView;

/**
 * SwipeMenuListView滑动按钮生成接口
 */
public interface SwipeMenuCreator {

	/**
	 * 创建侧面滑动按钮
	 * @param menu 传参对象
	 */
	void create(SwipeMenu menu);
}
