/*
 * Builds a photo picker screen entirely in code: a vertical stack of the PpTabbarView title bar
 * and a dark area that fills the rest of the height. Inside that area a FrameLayout holds a
 * three-column GridView, with a RelativeLayout layered over it. That layer holds a translucent
 * bottom bar (a folder label and a count label) and a PpFloderListView placed above the bar. No
 * child is kept in a field; the grid, bar, labels and list carry the public tag strings instead.
 * All construction happens once, from the constructor.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class PhotoPickerView extends LinearLayout {

    /**
     * Tag values set on children in initView; since no field keeps those views, a caller has to
     * use these same constants to find them.
     */
    public static final String bottom_tab_bar = "bottom_tab_bar";
    public static final String floder_name_tag = "floder_name_tag";
    public static final String photo_num_tag = "photo_num_tag";
    public static final String listView_tag = "listView_tag";
    public static final String photo_gridview_tag = "photo_gridview_tag";
    private Context context;

    public PhotoPickerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);

        final PpTabbarView titleBar = new PpTabbarView(context);
        // Height comes from the title bar's resolved action-bar size, which stays 0 when the theme
        // has no actionBarSize, collapsing the bar.
        LinearLayout.LayoutParams titleBarLd = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, titleBar.getActionBarHeight());
        addView(titleBar, titleBarLd);
        FrameLayout main_bg = new FrameLayout(context);
        // MATCH_PARENT height placed after the title bar in a vertical LinearLayout makes this
        // area take the remaining height.
        LinearLayout.LayoutParams mainLd = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        main_bg.setBackgroundColor(Color.parseColor("#191919"));
        addView(main_bg, mainLd);

        GridView photo_gridview = new GridView(getContext());
        // Three columns with STRETCH_COLUMN_WIDTH: spare width is shared among the columns, so
        // cell width follows the screen width and the 2dp gaps stay fixed.
        photo_gridview.setNumColumns(3);
        photo_gridview.setTag(photo_gridview_tag);
        photo_gridview.setVerticalSpacing(DisplayUtil.dip2px(context, 2));
        photo_gridview.setHorizontalSpacing(DisplayUtil.dip2px(context, 2));
        photo_gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH); // 列宽等比缩放
        // A transparent cache hint and selector mean pressed or scrolling cells show no tint over
        // the dark background.
        photo_gridview.setCacheColorHint(0);
        photo_gridview.setSelector(new ColorDrawable(0));
        FrameLayout.LayoutParams photo_gridview_fl = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        main_bg.addView(photo_gridview, photo_gridview_fl);

        // Added after the grid, so it is drawn above it; the 30dp bottom bar covers the bottom
        // strip of the grid.
        RelativeLayout mainBgLayout = new RelativeLayout(context);
        FrameLayout.LayoutParams mainBgLd = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        main_bg.addView(mainBgLayout, mainBgLd);

        RelativeLayout bottomTabLayout = new RelativeLayout(context);
        // An id is needed because the ABOVE rule for the folder list refers to this bar by id;
        // without it the rule cannot resolve.
        bottomTabLayout.setId(1000);
        bottomTabLayout.setTag(bottom_tab_bar);
        bottomTabLayout.setBackgroundColor(Color.parseColor("#bb000000"));
        RelativeLayout.LayoutParams bottomTadLayoutRl = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(context, 30));
        bottomTadLayoutRl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainBgLayout.addView(bottomTabLayout, bottomTadLayoutRl);

        TextView floder_name = new TextView(context);
        floder_name.setTag(floder_name_tag);
        floder_name.setTextColor(DynamicLayoutUtil.createColorStateList("#A9ffffff", "#757575", "#757575"));
        floder_name.setTextSize(16);
        floder_name.setGravity(Gravity.CENTER);

        int p = DisplayUtil.dip2px(context, 12);
        floder_name.setPadding(p, 0, p, 0);
        Drawable normal = DynamicLayoutUtil.getDrawableFromAssets(context, "text_indicator_normal.png");
        Drawable press = DynamicLayoutUtil.getDrawableFromAssets(context, "text_indicator_pressed.png");
        Drawable drawable = DynamicLayoutUtil.getStateDrawable(press, press, null, normal);
        // The state drawable is placed to the right of the folder text as an indicator.
        floder_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        // With no position rules the label sits at the bar's left, and full bar height lets CENTER
        // gravity centre the text vertically within 30dp.
        RelativeLayout.LayoutParams floder_name_rl = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        floder_name.setText("全部图片");
        bottomTabLayout.addView(floder_name, floder_name_rl);

        // The count label starts empty. It is right-aligned and vertically centred, with a 12dp
        // margin that mirrors the folder label's 12dp padding.
        TextView photo_num_tv = new TextView(context);
        photo_num_tv.setTag(photo_num_tag);
        photo_num_tv.setTextColor(Color.parseColor("#A9ffffff"));
        photo_num_tv.setTextSize(16);
        photo_num_tv.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams photo_num_rl = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        photo_num_rl.addRule(RelativeLayout.CENTER_VERTICAL);
        photo_num_rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        photo_num_rl.rightMargin = DisplayUtil.dip2px(context, 12);
        bottomTabLayout.addView(photo_num_tv, photo_num_rl);

        // The folder list receives the same action-bar height that sized the title bar, so a 0
        // there also reaches the list.
        PpFloderListView floderListView = new PpFloderListView(getContext(), titleBar.getActionBarHeight());
        floderListView.setTag(listView_tag);
        RelativeLayout.LayoutParams floderlistRl = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // ABOVE keeps the list's bottom edge at the top of the bar, so the list never covers the
        // bar.
        floderlistRl.addRule(RelativeLayout.ABOVE, bottomTabLayout.getId());
        mainBgLayout.addView(floderListView, floderlistRl);
    }
}
