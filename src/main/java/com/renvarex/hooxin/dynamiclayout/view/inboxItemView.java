/*
 * Builds one inbox list row in code: sender name at the top left, message body under it, and the
 * date pinned to the top right, on a white background with 10dp bottom padding. The constructor
 * creates all three text views, so an adapter can fill them through the getters right away.
 */
package com.renvarex.hooxin.dynamiclayout.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.views.ListSingleView;

/**
 * 收件箱
 *
 */

public class inboxItemView extends ListSingleView {
    private Context ct;
    private TextView tv_name_inbox;
    private TextView tv_body_inbox;
    private TextView tv_date_inbox;

    public inboxItemView(Context context) {
        super(context);
        ct = context;
        initContentView();
    }

    private void initContentView() {
        // 10dp bottom padding keeps space between the body text and the next row.
        this.setPadding(0, 0, 0, DynamicLayoutUtil.dip2px(ct, 10));
        // AbsListView.LayoutParams is the type a ListView expects for its rows; WRAP_CONTENT lets
        // the height follow the body text.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
        this.setBackgroundColor(Color.parseColor("#ffffffff"));
        addView();
    }

    private void addView() {
        tv_name_inbox = new TextView(ct);
        tv_name_inbox.setTextColor(Color.parseColor("#ff005092"));
        tv_name_inbox.setTextSize(15);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rl.setMargins(DynamicLayoutUtil.dip2px(ct, 10), DynamicLayoutUtil.dip2px(ct, 5), 0, 0);
        // Id 100001 exists only so the body can be placed BELOW the name.
        tv_name_inbox.setId(100001);
        this.addView(tv_name_inbox, rl);

        tv_body_inbox = new TextView(ct);
        tv_body_inbox.setTextColor(Color.parseColor("#000000"));
        tv_body_inbox.setTextSize(13);
        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The body has 10dp on both sides, so its text stops short of the row's right edge.
        rl1.setMargins(DynamicLayoutUtil.dip2px(ct, 10), DynamicLayoutUtil.dip2px(ct, 5), DynamicLayoutUtil.dip2px(ct, 10), 0);
        rl1.addRule(RelativeLayout.BELOW, tv_name_inbox.getId());
        this.addView(tv_body_inbox, rl1);

        tv_date_inbox = new TextView(ct);
        tv_date_inbox.setTextColor(Color.parseColor("#ff005092"));
        tv_date_inbox.setTextSize(15);
        RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rl3.setMargins(0, DynamicLayoutUtil.dip2px(ct, 5), DynamicLayoutUtil.dip2px(ct, 5), 0);
        // The date has no vertical rule, so it stays at the top, 5dp below and 5dp left of the
        // row's top-right corner.
        rl3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(tv_date_inbox, rl3);
    }

    public TextView getTv_name_inbox() {
        return tv_name_inbox;
    }

    public TextView getTv_body_inbox() {
        return tv_body_inbox;
    }

    public TextView getTv_date_inbox() {
        return tv_date_inbox;
    }

}
