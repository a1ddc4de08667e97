/*
 * Builds one contact list row in code: a 20dp gray letter header on top, then a pressable info
 * area with a 40dp avatar on the left and a title over a phone number to its right. addView
 * creates the header and info area, initRela_info places the avatar and a text column in the info
 * area, and initllLayout fills that column, each step working in the container made by the one
 * before. The getters let an adapter set the letter, title, phone and avatar and reach the info
 * area.
 */
package com.renvarex.hooxin.dynamiclayout.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.views.DiscolourImageView;

/**
 * ListView Item View
 */

public class itemForwardView extends LinearLayout {
    private Context ct;
    private TextView tv_Letter;
    private RelativeLayout rela_info;
    private DiscolourImageView iv_header;
    private TextView tv_title;
    private TextView tv_phone;

    public itemForwardView(Context context) {
        super(context);
        ct = context;
        initContentView();
    }

    private void initContentView() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // AbsListView.LayoutParams because the row is handed to a ListView; WRAP_CONTENT lets the
        // row height follow its content.
        this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView();
    }

    private void addView() {
        tv_Letter = new TextView(ct);
        tv_Letter.setTextColor(Color.parseColor("#454545"));
        tv_Letter.setTextSize(16);
        tv_Letter.setGravity(Gravity.CENTER_VERTICAL);
        tv_Letter.setBackgroundColor(Color.parseColor("#e6e6e6"));
        // Only an 18dp left padding; CENTER_VERTICAL gravity centers the letter in the fixed 20dp
        // height.
        tv_Letter.setPadding(DynamicLayoutUtil.dip2px(ct, 18), DynamicLayoutUtil.dip2px(ct, 0), DynamicLayoutUtil.dip2px(ct, 0), 0);
        this.addView(tv_Letter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DynamicLayoutUtil.dip2px(ct, 20)));

        rela_info = new RelativeLayout(ct);
        rela_info.setPadding(DynamicLayoutUtil.dip2px(ct, 16), DynamicLayoutUtil.dip2px(ct, 8), 0, DynamicLayoutUtil.dip2px(ct, 8));
        // The first slot gets a white shape and the other two #80d9d9d9, a light gray at alpha
        // 0x80 (about half opaque), so those states tint the row.
        StateListDrawable addStateDrawableShape = DynamicLayoutUtil.addStateDrawableShape(ct,
                DynamicLayoutUtil.createShapeToRect("#ffffff", 0), DynamicLayoutUtil.createShapeToRect("#80d9d9d9", 0),
                DynamicLayoutUtil.createShapeToRect("#80d9d9d9", 0));
        rela_info.setBackgroundDrawable(addStateDrawableShape);
        this.addView(rela_info, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initRela_info(rela_info);
    }

    private void initRela_info(RelativeLayout rela_info) {
        iv_header = new DiscolourImageView(ct);
        // Id 1003 is the anchor for the text column's RIGHT_OF rule.
        iv_header.setId(1003);
        RelativeLayout.LayoutParams rpLayoutParams = new RelativeLayout.LayoutParams(DynamicLayoutUtil.dip2px(ct, 40),
                DynamicLayoutUtil.dip2px(ct, 40));
        rpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rpLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // Default avatar loaded from assets; an adapter can replace it through getIv_header.
        iv_header.setImageBitmap(DynamicLayoutUtil.getBitmapFromAssets(ct, "img_header.png"));
        rela_info.addView(iv_header, rpLayoutParams);

        LinearLayout llLayout = new LinearLayout(ct);
        RelativeLayout.LayoutParams rpLayoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rpLayoutParams1.addRule(RelativeLayout.RIGHT_OF, iv_header.getId());
        rpLayoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        // 16dp gap between the avatar and the text column.
        rpLayoutParams1.setMargins(DynamicLayoutUtil.dip2px(ct, 16), 0, 0, 0);

        llLayout.setOrientation(LinearLayout.VERTICAL);
        llLayout.setGravity(Gravity.CENTER_VERTICAL);
        rela_info.addView(llLayout, rpLayoutParams1);

        initllLayout(llLayout);
    }

    private void initllLayout(LinearLayout llLayout) {
        tv_title = new TextView(ct);
        // The title is kept to one line and ends with an ellipsis when too long; the phone line
        // below is single-line with no ellipsize set.
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        tv_title.setSingleLine(true);
        tv_title.setTextSize(14);
        tv_title.setTextColor(Color.parseColor("#333333"));
        // Both lines use a fixed 300dp width whatever the screen width; the column begins 72dp
        // from the row's left edge (16dp padding, 40dp avatar, 16dp margin).
        llLayout.addView(tv_title, new LinearLayout.LayoutParams(DynamicLayoutUtil.dip2px(getContext(), 300), LayoutParams.MATCH_PARENT));

        tv_phone = new TextView(ct);
        tv_phone.setSingleLine(true);
        tv_phone.setTextSize(12);
        tv_phone.setTextColor(Color.parseColor("#bbbbbb"));
        llLayout.addView(tv_phone, new LinearLayout.LayoutParams(DynamicLayoutUtil.dip2px(getContext(), 300), LayoutParams.MATCH_PARENT));
    }

    public TextView getTv_Letter() {
        return tv_Letter;
    }

    public RelativeLayout getRela_info() {
        return rela_info;
    }

    public DiscolourImageView getIv_header() {
        return iv_header;
    }

    public TextView getTv_title() {
        return tv_title;
    }

    public TextView getTv_phone() {
        return tv_phone;
    }

}
