/*
 * Builds a settings page in code: a header titled "profile settings", followed by four full-width
 * 46.67dp rows separated by 10dp gaps that show the grey page background. The rows are recommend
 * to a friend, a toggle for hiding the caller's call show, report, and delete. The view only lays
 * things out: callers attach click handling and swap the toggle image through the getters, and
 * they can remove the delete row with setDeleteInvisible.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

/**
 * Each row is built the same way: a weighted label fills the width, and a fixed-size icon on the
 * right has a 13.33dp margin.
 */
public class GzhSettingView extends LinearLayout {

    private Context context;

    /**
     * Toggle image for the call-show row; it starts as "toggle_on.png", and swapping it on tap is
     * left to the caller.
     */
    private ImageView show_his_iv;

    private LinearLayout forward_layout,report_layout;

    private TextView delete_tv;

    public ImageView getShow_his_iv() {
        return show_his_iv;
    }

    public LinearLayout getForward_layout(){return forward_layout;}

    public LinearLayout getReport_layout(){return report_layout;}

    public TextView getDeleteTv(){return delete_tv;}

    public GzhSettingView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView(){
        this.setOrientation(VERTICAL);
        this.setBackgroundColor(Color.parseColor("#e6e6e6"));

        HeaderSdkView headerSdkView = new HeaderSdkView(context);
        headerSdkView.getTv_title().setText("资料设置");
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(context,50f));
        this.addView(headerSdkView,params);

        // Shared row height and gap; each row takes the gap as its top margin, so the first row is
        // also 10dp below the header.
        int item_height = DisplayUtil.dip2px(context, 46.67f);
        int divier_height = DisplayUtil.dip2px(context, 10f);

        forward_layout = new LinearLayout(context);
        forward_layout.setOrientation(HORIZONTAL);
        forward_layout.setBackgroundDrawable(DynamicLayoutUtil.getBgDrawable());
        forward_layout.setGravity(Gravity.CENTER_VERTICAL);
        // A new LayoutParams is created for each row, because a view keeps the params object it
        // was added with; reusing one instance would make later margin changes affect every row.
        params = new LayoutParams(LayoutParams.MATCH_PARENT,item_height);
        params.topMargin = divier_height;
        addView(forward_layout,params);

        TextView tv = new TextView(context);
        tv.setTextSize(15.33f);
        tv.setText("推荐给朋友");
        tv.setTextColor(Color.parseColor("#333333"));
        LayoutParams params1 = new LayoutParams(0,LayoutParams.WRAP_CONTENT);
        params1.leftMargin = DisplayUtil.dip2px(context,13.33f);
        // Weight 1 with zero width makes the label take all space left after the arrow icon.
        params1.weight = 1;
        forward_layout.addView(tv,params1);

        ImageView iv = new ImageView(context);
        iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "icon_jiantou02.png"));
        LayoutParams params2 = new LayoutParams(DisplayUtil.dip2px(context,10),
                DisplayUtil.dip2px(context,15.67f));
        params2.rightMargin = DisplayUtil.dip2px(context,13.33f);
        forward_layout.addView(iv,params2);


        LinearLayout call_tan_layout = new LinearLayout(context);
        call_tan_layout.setOrientation(HORIZONTAL);
        call_tan_layout.setBackgroundDrawable(DynamicLayoutUtil.getBgDrawable());
        call_tan_layout.setGravity(Gravity.CENTER_VERTICAL);
        // This row is made clickable but gets no listener here and has no getter; the toggle is
        // reached through getShow_his_iv.
        call_tan_layout.setClickable(true);
        params = new LayoutParams(LayoutParams.MATCH_PARENT,item_height);
        params.topMargin = divier_height;
        addView(call_tan_layout,params);

        // tv and iv are reused for the next rows; this works because each earlier view has already
        // been added and no longer needs the variable.
        tv = new TextView(context);
        tv.setTextSize(15.33f);
        tv.setText("不看他的来电秀");
        tv.setTextColor(Color.parseColor("#333333"));
        params1 = new LayoutParams(0,LayoutParams.WRAP_CONTENT);
        params1.leftMargin = DisplayUtil.dip2px(context,13.33f);
        params1.weight = 1;
        call_tan_layout.addView(tv,params1);

        show_his_iv = new ImageView(context);
        show_his_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "toggle_on.png"));
        params1 = new LayoutParams(DisplayUtil.dip2px(context,46.67f),DisplayUtil.dip2px(context,33.33f));
        params1.rightMargin = DisplayUtil.dip2px(context,13.33f);
        call_tan_layout.addView(show_his_iv,params1);

        report_layout = new LinearLayout(context);
        report_layout.setOrientation(HORIZONTAL);
        report_layout.setBackgroundDrawable(DynamicLayoutUtil.getBgDrawable());
        report_layout.setGravity(Gravity.CENTER_VERTICAL);
        params = new LayoutParams(LayoutParams.MATCH_PARENT,item_height);
        params.topMargin = divier_height;
        addView(report_layout,params);

        tv = new TextView(context);
        tv.setTextSize(15.33f);
        tv.setText("投诉");
        tv.setTextColor(Color.parseColor("#333333"));
        params1 = new LayoutParams(0,LayoutParams.WRAP_CONTENT);
        params1.leftMargin = DisplayUtil.dip2px(context,13.33f);
        params1.weight = 1;
        report_layout.addView(tv,params1);

        iv = new ImageView(context);
        iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "icon_jiantou02.png"));
        params2 = new LayoutParams(DisplayUtil.dip2px(context,10),
                DisplayUtil.dip2px(context,15.67f));
        params2.rightMargin = DisplayUtil.dip2px(context,13.33f);
        report_layout.addView(iv,params2);

        delete_tv = new TextView(context);
        delete_tv.setTextSize(15.33f);
        delete_tv.setTextColor(Color.parseColor("#333333"));
        delete_tv.setText("删除");
        // The delete action is centred text with no icon, unlike the other rows.
        delete_tv.setGravity(Gravity.CENTER);
        delete_tv.setBackgroundDrawable(DynamicLayoutUtil.getBgDrawable());
        params = new LayoutParams(LayoutParams.MATCH_PARENT,item_height);
        params.topMargin = divier_height;
        this.addView(delete_tv,params);
    }

    /**
     * GONE rather than INVISIBLE, so the row and its 10dp top margin both stop taking space.
     */
    public void setDeleteInvisible(){
        delete_tv.setVisibility(GONE);
    }

}
