/*
 * Builds one list row in code on a white background. The left side is a column with two centred
 * lines of text, and the right side is a single text block. Getters expose the three text views so
 * their content can be set from outside.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DisplayUtil;

public class CouponsItemListView extends LinearLayout {

    private TextView mCouponsName;
    private TextView mCouponsTime;
    private TextView mCoupons_tv;

    public CouponsItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public CouponsItemListView(Context context) {
        this(context, null);
    }

    private void initData(final Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.WHITE);

        // AbsListView.LayoutParams is the type that a ListView or GridView parent uses for its
        // children. The row height is fixed at the dip2px result for 60 instead of wrapping its
        // text.
        AbsListView.LayoutParams listParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 60));
        setLayoutParams(listParams);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 60));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        // Width 0 with weights 39 and 11 splits the row width 39:11 between the text column and
        // the right-hand text. On a 500 px row that gives 390 px and 110 px.
        params.weight = 39;
        addView(layout, params);

        mCouponsName = new TextView(context);
        mCouponsName.setTextSize(15.33f);
        mCouponsName.setTextColor(Color.parseColor("#333333"));
        mCouponsName.setGravity(Gravity.CENTER);
        // Height 0 with weight 1 on both lines splits the column height equally, so each line gets
        // half the row and is centred within it.
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        params.leftMargin = params.rightMargin = DisplayUtil.dip2px(context, 13.33f);
        params.weight = 1;
        layout.addView(mCouponsName, params);

        mCouponsTime = new TextView(context);
        mCouponsTime.setTextSize(12f);
        mCouponsTime.setTextColor(Color.parseColor("#999999"));
        mCouponsTime.setGravity(Gravity.CENTER);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        params.leftMargin = params.rightMargin = DisplayUtil.dip2px(context, 13.33f);
        params.weight = 1;
        layout.addView(mCouponsTime, params);

        mCoupons_tv = new TextView(context);
        mCoupons_tv.setTextSize(12f);
        mCoupons_tv.setTextColor(Color.parseColor("#ffffff"));
        mCoupons_tv.setGravity(Gravity.CENTER);
        // MATCH_PARENT height makes the right block as tall as the row, so its centred text and
        // any background a caller sets cover the whole end of the row.
        params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 11;
        addView(mCoupons_tv, params);

    }

    public TextView getCouponsName() {
        return mCouponsName;
    }

    public TextView getCouponsTime() {
        return mCouponsTime;
    }

    public TextView getCoupons_tv() {
        return mCoupons_tv;
    }

}
