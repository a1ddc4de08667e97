/*
 * Holds the buttons a SwipeMenuCreator adds for one row, tagged with that row's view type so the
 * list can reuse the menu for rows of the same type.
 */
package com.renvarex.hooxin.view.hooxinSwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：若干 SwipeMenuItem，以及该行在适配器中的 view type。
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();
    private final int viewType;

    /**
     * Package-private, so menus are created by the list's adapter and filled in by the creator.
     */
    SwipeMenu(int viewType) {
        this.viewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    /**
     * Returns the live list, not a copy.
     */
    List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }

    /** 该行在被包装适配器中的 getItemViewType */
    public int getViewType() {
        return viewType;
    }
}
