/*
 * Holds colors as hex strings rather than ints, so each must be parsed before use, for example
 * with android.graphics.Color.parseColor, which takes both #RRGGBB and #AARRGGBB.
 */
package com.renvarex.hxsdk.values;

public final class Colors {

    //白色
    public static final String WHITE="#ffffff";

    //透明
    public static final String TRANSPARENT="#00000000";


    /**
     * android资源
     */
    public static final String app_body_bg = "#e6e6e6";
    public static final String app_body_bg_white = "#ffffff";
    public static final String app_top_bg = "#ffd705";
    public static final String app_top_bg_f = "#ffd205";
    public static final String app_netbar_bg = "#ff7200";
    /**
     * With eight digits, alpha comes first: 0x66 is 102 of 255, about 40% opaque over the dark
     * 262636.
     */
    public static final String app_netbar_bg_new = "#66262636";

    /**
     * Same value as app_body_bg, line_gray and collect_item_bg, but each is a separate constant,
     * so changing one leaves the others as they are.
     */
    public static final String divier_color = "#e6e6e6";
    public static final String font_text_lowGray = "#999999";
    /**
     * 按钮字体颜色
     */
    public static final String font_text_black = "#333333";
    public static final String font_title_black = "#000000";
    public static final String font_text_lowBlack = "#666666";
    public static final String font_text_white = "#ffffff";
    
    public static final String font_text_yellow = "#f0ca00";
    
    public static final String font_text_selected="#ff7200";

    public static final String font_text_693900 = "#693900";

    public static final String font_consume_red = "#f06453";

    public static final String font_consume_gray = "#f0f0f0";
    /**
     * 编辑框提示字体颜色
     */
    public static final String font_editText_hint = "#cccccc";

    /**
     * 边框颜色
     */
    public static final String border_gray = "#cccccc";

    /**
     * 按钮背景
     */
    public static final String btn_general_normal = "#ffffff";

    /**
     * Alpha 0x80 is 128 of 255, about half opaque over light gray.
     */
    public static final String btn_general_press = "#80d9d9d9";

    public static final String btn_general_red_normal = "#ff6c00";

    public static final String btn_general_red_press = "#eb6401";

    public static final String btn_general_gray_nomal = "#7c7c7c";

    public static final String btn_general_gray_press = "#6c6c6c";

    public static final String btn_white_normal = "#f7f8f8";

    public static final String btn_white_pressed = "#b5b5b6";

    public static final String text_search_color = "#b2b2b2";

    public static final String text_tabline_yellow = "#ffd705";

    /**
     * Same value as font_text_lowGray, held as a separate constant.
     */
    public static final String text_gray_color = "#999999";

    // 添加顶部列表设置的背景的颜色
    public static final String collect_item_bg = "#e6e6e6";

    // 默认头像主题色
    public static final String collect_default_color = "#a1a1a1";

    public static final String red = "#ff0000";

    public static final String line_gray = "#e6e6e6";

    /**
     * Alpha 0x70 is 112 of 255, about 44% opaque white.
     */
    public static final String dialog_force_bg = "#70ffffff";

    // 点击变灰的背景色
    public static final String click_bg_color = "#f0f0f0";
    public static final String font_coupons_phone_blue = "#5fb2f8";

}
