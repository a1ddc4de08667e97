/*
 * Lays out a coupon detail screen in code as a vertical stack: a 50dp header whose title gets a
 * fixed text, a weighted middle area, and a 40dp button at the bottom. The middle area holds a
 * white card with an image and three stacked labels, then a white detail box with rows for a
 * provider label, a time, an optional holiday note, a code and the usage conditions. Every value
 * label starts empty, and the owner fills the labels, sets the button text and shows the holiday
 * row through the getters. Both constructors run init, which builds all views once, so the getters
 * return the built views as soon as construction ends.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.R;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class CallShowClickCouponsDetail extends LinearLayout {
    public static final String iv_leftButton_tag = "iv_leftButton";
    public static final String tv_title_tag = "tv_title";
    private ImageView iv_leftButton;
    private TextView tv_title;
    /**
     * After init, tv_title and titleTextView both refer to the header's own title view, not a view
     * created in this class.
     */
    private TextView titleTextView;
    private ImageView iv_header;
    private TextView name_tv;
    private TextView title_tv;
    private TextView time_tv;
    private TextView name_d;
    private TextView time_d;
    private TextView holiday_d;
    private TextView code_d;
    private TextView rule_d;
    private LinearLayout llayout_holiday;
    private LinearLayout llayout_detail4;
    private Button btn;
   

    /**
     * Passes null attributes to the two-argument constructor, so both creation paths run init.
     */
    public CallShowClickCouponsDetail(Context context) {
        this(context, null);
    }

    public CallShowClickCouponsDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The light grey root background shows through the margins between the white card and the
        // detail box.
        setBackgroundColor(Color.parseColor("#e6e6e6"));

        HeaderSdkView headerSdkView = new HeaderSdkView(context);

        // The title view belongs to HeaderSdkView, so text set through getTv_title appears in the
        // header bar.
        tv_title = titleTextView = headerSdkView.getTv_title();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 50));
        addView(headerSdkView, params);

        titleTextView.setText("券详情");





        LinearLayout llay = new LinearLayout(context);
        llay.setOrientation(LinearLayout.VERTICAL);

        // Weight 1 gives this middle area all the height the header and button leave, which keeps
        // the button at the bottom edge. If the content is taller than that space, the area
        // shrinks rather than pushing the button out.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params1.weight = 1f;
        addView(llay, params1);

        LinearLayout llayout = new LinearLayout(context);
        llayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llay.addView(llayout, params2);

        LinearLayout llayout2 = new LinearLayout(context);
        llayout2.setOrientation(LinearLayout.HORIZONTAL);
        llayout2.setBackgroundColor(0xffffffff);
        llayout2.setGravity(Gravity.CENTER_VERTICAL);
        // Fixed 103.33dp card height with 13.33dp margins on every side; the 66.67dp image and the
        // 70dp text column are centred vertically inside it.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 103.33f));
        params3.setMargins(DisplayUtil.dip2px(context, 13.33f), DisplayUtil.dip2px(context, 13.33f), DisplayUtil.dip2px(context, 13.33f), DisplayUtil.dip2px(context, 13.33f));
        llayout.addView(llayout2, params3);

        iv_header = new ImageView(context);
        iv_header.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_header.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "ic_huxin.png"));
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 66.67f), DisplayUtil.dip2px(context, 66.67f));
        params4.leftMargin = DisplayUtil.dip2px(context, 13.33f);
        llayout2.addView(iv_header, params4);

        LinearLayout llayout3 = new LinearLayout(context);
        llayout3.setOrientation(LinearLayout.VERTICAL);
        // The three weighted labels share this fixed 70dp column height.
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(context, 70));
        params5.leftMargin = DisplayUtil.dip2px(context, 10);
        llayout2.addView(llayout3, params5);

        name_tv = new TextView(context);
        name_tv.setText("");
        name_tv.setTextSize(13.33f);
        name_tv.setGravity(Gravity.CENTER_VERTICAL);
        name_tv.setTextColor(Color.parseColor("#333333"));

        // Zero height with weight 1 on each of the three labels splits the 70dp column into equal
        // thirds of about 23.3dp each, whatever the length of their text.
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        params6.weight = 1f;

        llayout3.addView(name_tv, params6);

        title_tv = new TextView(context);
        title_tv.setText("");
        title_tv.setTextSize(16.67f);
        title_tv.setGravity(Gravity.CENTER_VERTICAL);
        title_tv.setTextColor(Color.parseColor("#333333"));

        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        params7.weight = 1f;
        llayout3.addView(title_tv, params7);

        time_tv = new TextView(context);
        time_tv.setText("");
        time_tv.setTextSize(12f);
        time_tv.setGravity(Gravity.CENTER_VERTICAL);
        time_tv.setTextColor(Color.parseColor("#999999"));

        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        params8.weight = 1f;
        llayout3.addView(time_tv, params8);

        LinearLayout llayout_detail = new LinearLayout(context);
        llayout_detail.setOrientation(LinearLayout.VERTICAL);
        llayout_detail.setBackgroundColor(0xffffffff);
        // 16.67dp padding on all sides; the 13.33dp side margins set below line the box up with
        // the card above.
        int p = DisplayUtil.dip2px(context, 16.67f);
        llayout_detail.setPadding(p, p, p, p);

        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params9.rightMargin = params9.leftMargin = DisplayUtil.dip2px(context, 13.33f);
        llay.addView(llayout_detail, params9);


        LinearLayout llayout_detail2 = new LinearLayout(context);
        llayout_detail2.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llayout_detail.addView(llayout_detail2, params10);


        // The provider label line is the first row of the detail box and has no top margin.
        name_d = new TextView(context);//  提供方提供的标签
        name_d.setText("");
        name_d.setTextSize(12);
        name_d.setTextColor(Color.parseColor("#333333"));

        LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llayout_detail2.addView(name_d, params11);

        LinearLayout llayout_detail3 = new LinearLayout(context);
        llayout_detail3.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Each row after the first gets a 13.33dp top margin, except the holiday row, which has
        // none and so sits directly under the time row when shown.
        params12.topMargin = DisplayUtil.dip2px(context, 13.33f);
        llayout_detail.addView(llayout_detail3, params12);

        time_d = new TextView(context);//time
        time_d.setText("");
        time_d.setTextSize(12);
        time_d.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams params13 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llayout_detail3.addView(time_d, params13);

        llayout_holiday = new LinearLayout(context);
        llayout_holiday.setOrientation(LinearLayout.HORIZONTAL);
        // Hidden with GONE so it takes no space until the owner shows it through
        // getLlayout_holiday.
        llayout_holiday.setVisibility(View.GONE);
        LinearLayout.LayoutParams params14 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llayout_detail.addView(llayout_holiday, params14);

        holiday_d = new TextView(context);//  节假日不可使用
        holiday_d.setText("");
        holiday_d.setTextSize(12);
        holiday_d.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams params15 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llayout_holiday.addView(holiday_d, params15);

        llayout_detail4 = new LinearLayout(context);
        llayout_detail4.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params16 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params16.topMargin = DisplayUtil.dip2px(context, 13.33f);
        llayout_detail.addView(llayout_detail4, params16);

        // This label is held only in a local variable and no getter returns it; the code value
        // itself goes into code_d beside it.
        TextView code = new TextView(context);// 验证码
        code.setText("");
        code.setTextSize(12);
        code.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams params17 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llayout_detail4.addView(code, params17);

        code_d = new TextView(context);
        code_d.setText("");
        code_d.setTextSize(12);
        // Drawn in a different colour from the other value labels, so the code stands out from the
        // rest of the detail box.
        code_d.setTextColor(Color.parseColor("#f06453"));
        LinearLayout.LayoutParams params18 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llayout_detail4.addView(code_d, params18);


        LinearLayout llayout_detail5 = new LinearLayout(context);
        llayout_detail5.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params19 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params19.topMargin = DisplayUtil.dip2px(context, 13.33f);
        llayout_detail.addView(llayout_detail5, params19);

        TextView rule = new TextView(context);// 使用条件
        // A fixed label whose trailing spaces act as the gap before rule_d.
        rule.setText("使用条件    ");
        rule.setTextSize(12);
        rule.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams params20 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llayout_detail5.addView(rule, params20);

        rule_d = new TextView(context);
        rule_d.setText("");
        rule_d.setTextSize(12);
        rule_d.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams params21 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llayout_detail5.addView(rule_d, params21);

        btn = new Button(context);
        btn.setText("");
        btn.setTextColor(Color.parseColor("#693900"));
        btn.setTextSize(15.33f);
        // The background comes from a packaged selector drawable resource, while the card image
        // above is read from assets.
        btn.setBackground(context.getResources().getDrawable(R.drawable.button_general_yellow_selector));
        LinearLayout.LayoutParams params22 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 40));
        // Added to the root after the weighted middle area, so it is the last child and sits at
        // the bottom.
        addView(btn, params22);
    }

    /**
     * These getters return the views built in init, so setting text, images or visibility on them
     * changes this screen directly.
     */
    public ImageView getIv_header() {
        return iv_header;
    }

    public TextView getTv_title() {
        return tv_title;
    }

    public ImageView getIv_leftButton() {
        return iv_leftButton;
    }

    public TextView getName_tv() {
        return name_tv;
    }

    public TextView getTitle_tv() {
        return title_tv;
    }

    public TextView getTime_tv() {
        return time_tv;
    }

    public TextView getName_d() {
        return name_d;
    }

    public TextView getTime_d() {
        return time_d;
    }

    public TextView getHoliday_d() {
        return holiday_d;
    }

    public TextView getCode_d() {
        return code_d;
    }

    public TextView getRule_d() {
        return rule_d;
    }


    public Button getBtn() {
        return btn;
    }

    /**
     * Returns the holiday row container rather than its label; making it visible is what shows
     * holiday_d.
     */
    public LinearLayout getLlayout_holiday() {
        return llayout_holiday;
    }

    /**
     * Returns the code row, which holds both the local label and code_d, so hiding it removes the
     * whole code line.
     */
    public LinearLayout getLlayout_detail4() {
        return llayout_detail4;
    }
}
