/*
 * Builds the inbox screen in code: a 50dp black top bar with a back button on the left, a centered
 * title and a right-hand button that starts hidden, above a list filling the rest.
 * DynamicLayoutUtil helpers create the bar, the buttons, the title and the list. The bar must
 * exist before init_mTop_Rl runs, since every child it creates is tied to top_rl_apk. The getters
 * expose both buttons and the list so a caller can attach click handlers and an adapter.
 */
package com.renvarex.hooxin.dynamiclayout.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

/**
 * 收件箱
 *
 */

public class inboxView extends LinearLayout {

    private Context ct;

    /**
     * Top bar; addView creates it before calling init_mTop_Rl, which places the back button, title
     * and right button in it.
     */
    private RelativeLayout top_rl_apk;

    private ImageView tv_quxiao_inbox;

    private ImageView top_iv_ph;

    /**
     * List created in addView after the top bar, so it sits below it in this vertical layout.
     */
    private ListView mLvInbox;

    public inboxView(Context context) {
        super(context);
        ct = context;
        initContentView();
    }

    private void initContentView() {
        setOrientation(LinearLayout.VERTICAL);
        addView();
    }

    private void addView() {

        top_rl_apk = DynamicLayoutUtil.StandardRelativeLayout(ct, LayoutParams.MATCH_PARENT, DynamicLayoutUtil.dip2px(ct, 50), "#000000",
                9, 10);
        this.addView(top_rl_apk);
        init_mTop_Rl();

        mLvInbox = DynamicLayoutUtil.standardListView(ct, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true, Color.parseColor("#ff7630"),
                1);

        // setDivider(null) resets the divider height, so the height must be set after it; with no
        // divider drawable the 5 pixels show as gaps of the #E5E5E5 list background between rows.
        mLvInbox.setDivider(null);
        mLvInbox.setDividerHeight(5);
        mLvInbox.setBackgroundColor(Color.parseColor("#E5E5E5"));
        this.addView(mLvInbox);

    }

    @SuppressLint("NewApi")
    private void init_mTop_Rl() {
        // Back button, 28dp square, left-aligned and vertically centered with a 10dp left margin;
        // two asset images give its normal and pressed looks, and top_rl_apk is passed as its
        // parent.
        tv_quxiao_inbox = DynamicLayoutUtil.standardImageView(
                ct,
                top_rl_apk,
                DynamicLayoutUtil.dip2px(ct, 28),
                DynamicLayoutUtil.dip2px(ct, 28),
                ImageView.ScaleType.FIT_XY,
                new BitmapDrawable(DynamicLayoutUtil.getImageFromAssetsFileNoClick(ct, "btn_return_01.png")),
                new BitmapDrawable(DynamicLayoutUtil.getImageFromAssetsFileNoClick(ct, "btn_return_02.png")),
                RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.CENTER_VERTICAL,
                DynamicLayoutUtil.dip2px(ct, 10), 0, 0, 0);
        // Title centered in the bar with zero margins; unlike the image buttons it is added to
        // top_rl_apk explicitly.
        TextView mTv_Top_center = DynamicLayoutUtil.StandardTextView(ct, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, "收件箱", "#ffffff",
                16, Gravity.CENTER, true, RelativeLayout.CENTER_IN_PARENT, DynamicLayoutUtil.dip2px(ct, 0), DynamicLayoutUtil.dip2px(ct, 0));
        top_rl_apk.addView(mTv_Top_center);

        top_iv_ph = DynamicLayoutUtil.standardImageView(
                ct,
                top_rl_apk,
                DynamicLayoutUtil.dip2px(ct, 28),
                DynamicLayoutUtil.dip2px(ct, 28),
                ImageView.ScaleType.FIT_XY,
                new BitmapDrawable(DynamicLayoutUtil.getImageFromAssetsFileNoClick(ct, "btn_ok_normal.png")),
                new BitmapDrawable(DynamicLayoutUtil.getImageFromAssetsFileNoClick(ct, "btn_ok_press.png")),
                RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.CENTER_VERTICAL,
                0, 0,
                DynamicLayoutUtil.dip2px(ct, 10), 0);
        // Right button starts GONE; callers can show it through getTop_iv_ph.
        top_iv_ph.setVisibility(View.GONE);
    }

    public ImageView getTop_iv_ph() {
        return top_iv_ph;
    }

    public ListView getmLvInbox() {
        return mLvInbox;
    }

    public ImageView getTv_quxiao_inbox() {
        return tv_quxiao_inbox;
    }

}
