/*
 * Holds font sizes, heights, margins and padding as plain ints with no unit attached, so each
 * caller decides whether a value is sp, dp or pixels and converts it.
 */
package com.renvarex.hxsdk.values;

/**
 * Each field is a compile-time constant, so its value is copied into every class that reads it,
 * and a change needs those classes rebuilt. font_default and font_editText_default share 14, and
 * editText_height and btn_height share 40, but they are separate constants.
 */
public final class Dimens {

    /**
     * 基础字体大小
     */
    public static final int font_default = 14;

    /**
     * 文字列表界面标题
     */
    public static final int font_app_title = 16;

    /**
     * 中文字体大小
     */
    public static final int font_dialog_default = 15;
    /**
     * 文字列表的字体大小
     */
    public static final int font_item_title = 18;
    /**
     * 文字列表中的内容中字体大小
     */
    public static final int font_item_content = 14;

    /**
     * 按钮字体大小
     */
    public static final int font_btn_size = 16;

    /**
     * 编辑框高度
     */
    public static final int editText_height = 40;

    /**
     * 编辑框字体大小
     */
    public static final int font_editText = 16;
    /**
     * 编辑框字体大小
     */
    public static final int font_editText_default = 14;
    /**
     * 按钮高度
     */
    public static final int btn_height = 40;
    /**
     * 整个应用内边边距
     */
    public static final int app_margin = 10;

    /**
     * 整个应用的padding
     */
    public static final int app_padding = 16;

    /**
     * 整个应用的内边距
     */
    public static final int app_innerPadding = 32;

    /**
     * 最大view内间距
     */
    public static final int view_inner_padding = 8;

    /**
     * 头部背景高度
     */
    public static final int app_top_height = 50;
    /**
     * 圆角头像使用的
     */
    public static final int image_header = 40;

    /**
     * 大头像尺寸
     */
    public static final int imageHeaderSize=100;
}
