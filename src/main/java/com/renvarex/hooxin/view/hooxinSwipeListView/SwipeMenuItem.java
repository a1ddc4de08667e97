/*
 * A plain holder for one menu button's look, read by the list view when it builds the button as a
 * TextView.
 */
package com.renvarex.hooxin.view.hooxinSwipeListView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一个按钮
 */
public class SwipeMenuItem {

    /**
     * Fields that are never set keep Java defaults: a null title and background, color 0, size 0
     * and width 0.
     */
    private String title;
    private int titleColor;
    private int titleSize;
    private Drawable background;
    private int width;

    public SwipeMenuItem(Context context) {
    }

    String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    int getTitleSize() {
        return titleSize;
    }

    /** 单位 sp */
    public void setTitleSize(int titleSize) {
        // Applied via setTextSize with COMPLEX_UNIT_SP.
        this.titleSize = titleSize;
    }

    Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    int getWidth() {
        return width;
    }

    /** 单位 px */
    public void setWidth(int width) {
        // Used directly as the button's LayoutParams width; the buttons' widths added up give the
        // menu width and so how far a row can slide.
        this.width = width;
    }
}
