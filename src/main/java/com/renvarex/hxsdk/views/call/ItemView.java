/*
 * Stacks a square icon above a white caption, both centered, to form one button cell for
 * CallMenuView; the icon's side length is the constructor's w, in pixels. Listeners attach to the
 * icon and the caption rather than to the cell, so taps on the cell's empty area around them are
 * not delivered.
 */
package com.renvarex.hxsdk.views.call;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DisplayUtil;

public class ItemView extends LinearLayout {
    private Context context;
    private ImageView iv;
    private TextView tv;

    public ItemView(Context context, int w) {
        super(context);
        this.context = context;
        initView(w);
    }

    private void initView(int w) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        iv = new ImageView(context);
        // FIT_XY stretches any drawable to fill the w×w square, ignoring its aspect ratio.
        LayoutParams iv_params = new LayoutParams(w, w);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        addView(iv, iv_params);

        tv = new TextView(context);
        LayoutParams tv_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(13.33f);
        tv.setGravity(Gravity.CENTER);
        tv_params.topMargin = DisplayUtil.dip2px(context, 10f);
        addView(tv, tv_params);
    }

    public void setIvImg(Drawable drawable) {
        iv.setImageDrawable(drawable);
    }

    public void setText(String text) {
        tv.setText(text);
    }

    public void setListener(OnClickListener listener) {
        iv.setOnClickListener(listener);
        tv.setOnClickListener(listener);
    }

    /**
     * GONE removes the caption together with its 10dp top margin, so the icon alone is centered in
     * the cell.
     */
    public void setTextVisible(boolean flag) {
        tv.setVisibility(flag ? VISIBLE : GONE);
    }

}
