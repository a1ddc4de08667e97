/*
 * Builds a coupon detail screen entirely in code as a vertical LinearLayout: a header titled
 * "券详情", a middle area that takes the leftover height, and a full-width button at the bottom. The
 * middle area holds a white summary card, with an image beside three stacked text lines, and a
 * white detail card with rows for name, time, an initially hidden holiday line, code and usage
 * rule. Every value TextView and the button start with empty text. Callers fill them through the
 * getters after construction, and they show or hide rows through the returned layouts.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.R;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

/**
 * All child views are created once in init, called from the constructor, so the getters return
 * non-null views only for the fields that init assigns.
 */
public class CallShowCouponsDetail extends LinearLayout {
    public static final String tv_title_tag = "tv_title";

    public static final String iv_leftButton_tag = "iv_leftButton";

    private ImageView iv_leftButton;       //左边的按钮

    private TextView tv_title;             //标题

    private ImageView iv_header;      //头像

    /**
     * The three lines of the summary card, stacked to the right of iv_header.
     */
    private TextView name_tv, title_tv, time_tv;

    /**
     * Value views in the detail card; each sits in its own horizontal row so a row can later hold
     * a label beside its value.
     */
    private TextView name_d, time_d, holiday_d, code_d, rule_d;

    private Button btn;       //按钮

    private TextView titleTextView;

    /**
     * Row wrapping holiday_d; it starts GONE, so it takes no space until a caller makes it
     * visible.
     */
    private LinearLayout llayout_holiday;

    /**
     * Row wrapping the code label and code_d, exposed so a caller can hide the whole code line.
     */
    private LinearLayout llayout_detail4;

    /**
     * Delegates to the two-argument constructor so that init runs exactly once, whichever
     * constructor is used.
     */
    public CallShowCouponsDetail(Context context) {
        this(context, null);
    }


    public CallShowCouponsDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Children are added in display order; the header, then llay, then the button are appended
     * directly to this view, which fixes their top-to-bottom order.
     */
    private void init(Context context) {

        this.setOrientation(VERTICAL);
        this.setBackgroundColor(Color.parseColor("#e6e6e6"));

        HeaderSdkView headerSdkView = new HeaderSdkView(context);
        // tv_title and titleTextView are the same TextView owned by the header, so getTv_title
        // returns the header's title view.
        titleTextView = tv_title = headerSdkView.getTv_title();
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 50));
        addView(headerSdkView, lp1);
        titleTextView.setText("券详情");

        LinearLayout llay = new LinearLayout(context);

        llay.setOrientation(VERTICAL);
        LinearLayout.LayoutParams lp_list = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // With a WRAP_CONTENT height and weight 1 in a vertical parent, llay receives all height
        // left after the header and button, which pins the button to the bottom edge.
        lp_list.weight = 1;
        addView(llay, lp_list);


        LinearLayout llayout = new LinearLayout(context);

        llayout.setOrientation(VERTICAL);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        llay.addView(llayout, lp2);


        LinearLayout llayout2 = new LinearLayout(context);

        llayout2.setOrientation(HORIZONTAL);
        llayout2.setBackgroundColor(Color.WHITE);
        llayout2.setGravity(Gravity.CENTER_VERTICAL);
        // Fixed card height with equal margins on all four sides, so the card stays the same size
        // whatever text is set.
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 103.33f));
        lp3.setMargins(DisplayUtil.dip2px(context, 13.33f), DisplayUtil.dip2px(context, 13.33f), DisplayUtil.dip2px(context, 13.33f), DisplayUtil.dip2px(context, 13.33f));
        llayout.addView(llayout2, lp3);

        iv_header = new ImageView(context);
        // FIT_XY stretches the asset to the square 66.67 by 66.67 box without keeping its aspect
        // ratio; the parent's CENTER_VERTICAL gravity centres it in the 103.33-high card.
        iv_header.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_header.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "ic_huxin.png"));
        LinearLayout.LayoutParams lp611 = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 66.67f), DisplayUtil.dip2px(context, 66.67f));
        lp611.leftMargin = DisplayUtil.dip2px(context, 13.33f);
        llayout2.addView(iv_header, lp611);

        LinearLayout llayout3 = new LinearLayout(context);

        llayout3.setOrientation(VERTICAL);

        // Fixed 70 height for the text column, shared by the three lines below.
        LinearLayout.LayoutParams lp3333 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(context, 70));
        lp3333.leftMargin = DisplayUtil.dip2px(context, 10);
        llayout2.addView(llayout3, lp3333);


        name_tv = new TextView(context);
        name_tv.setText("");
        name_tv.setTextSize(13.33f);
        name_tv.setGravity(Gravity.CENTER_VERTICAL);
        name_tv.setTextColor(Color.parseColor("#333333"));
        // Height 0 with weight 1 on each of the three lines splits the 70 height evenly, about
        // 23.3 apiece, so each line keeps its slot even when its text is empty.
        LinearLayout.LayoutParams lp281 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        lp281.weight = 1;
        llayout3.addView(name_tv, lp281);

        title_tv = new TextView(context);
        title_tv.setText("");
        title_tv.setTextSize(16.67f);
        title_tv.setGravity(Gravity.CENTER_VERTICAL);
        title_tv.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams lp7541 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        lp7541.weight = 1;
        llayout3.addView(title_tv, lp7541);

        time_tv = new TextView(context);
        time_tv.setText("");
        time_tv.setTextSize(12.0f);
        time_tv.setGravity(Gravity.CENTER_VERTICAL);
        time_tv.setTextColor(Color.parseColor("#999999"));
        LinearLayout.LayoutParams lp751 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        lp751.weight = 1;
        llayout3.addView(time_tv, lp751);


        LinearLayout llayout_detail = new LinearLayout(context);

        llayout_detail.setOrientation(VERTICAL);
        llayout_detail.setBackgroundColor(Color.WHITE);
        // One padding value is used on all four sides, so the detail text sits the same distance
        // from every edge of the white card.
        int dip = DisplayUtil.dip2px(context, 16.67f);
        llayout_detail.setPadding(dip, dip, dip, dip);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Only the side margins are set, so this card sits directly under the summary card, whose
        // bottom margin gives the gap between them.
        lp4.rightMargin = lp4.leftMargin = DisplayUtil.dip2px(context, 13.33f);
        llay.addView(llayout_detail, lp4);

        LinearLayout llayout_detail2 = new LinearLayout(context);

        llayout_detail2.setOrientation(HORIZONTAL);

        LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llayout_detail.addView(llayout_detail2, lp8);

        name_d = new TextView(context);
        name_d.setText("");
        name_d.setTextSize(12.0f);
        name_d.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams lp9 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llayout_detail2.addView(name_d, lp9);

        LinearLayout llayout_detail3 = new LinearLayout(context);

        llayout_detail3.setOrientation(HORIZONTAL);

        LinearLayout.LayoutParams lp10 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Each row after the first gets a 13.33 top margin; the holiday row has none, so showing
        // it adds no extra gap above it.
        lp10.topMargin = DisplayUtil.dip2px(context, 13.33f);
        llayout_detail.addView(llayout_detail3, lp10);

        time_d = new TextView(context);
        time_d.setText("");
        time_d.setTextSize(12.0f);
        time_d.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams lp11 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llayout_detail3.addView(time_d, lp11);

        llayout_holiday = new LinearLayout(context);

        llayout_holiday.setOrientation(HORIZONTAL);
        // Hidden by default; a caller must set it VISIBLE through getLlayout_holiday before
        // holiday_d shows up.
        llayout_holiday.setVisibility(GONE);
        LinearLayout.LayoutParams lp101 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llayout_detail.addView(llayout_holiday, lp101);

        holiday_d = new TextView(context);
        holiday_d.setText("");
        holiday_d.setTextSize(12.0f);
        holiday_d.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams lp111 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llayout_holiday.addView(holiday_d, lp111);

        llayout_detail4 = new LinearLayout(context);

        llayout_detail4.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams lp14 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp14.topMargin = DisplayUtil.dip2px(context, 13.33f);
        llayout_detail.addView(llayout_detail4, lp14);


        // Label for the code row, kept only as a local, so its text is set here and not through
        // any getter.
        TextView code_tv = new TextView(context);
        code_tv.setText("");
        code_tv.setTextSize(12.0f);
        code_tv.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams lp12 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llayout_detail4.addView(code_tv, lp12);

        code_d = new TextView(context);
        code_d.setText("");
        code_d.setTextSize(12.0f);
        // The code value alone uses #f06453, setting it apart from the #333333 used for the other
        // detail values.
        code_d.setTextColor(Color.parseColor("#f06453"));
        LinearLayout.LayoutParams lp13 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llayout_detail4.addView(code_d, lp13);


        LinearLayout llayout_detail5 = new LinearLayout(context);

        llayout_detail5.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams lp15 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp15.topMargin = DisplayUtil.dip2px(context, 13.33f);
        llayout_detail.addView(llayout_detail5, lp15);


        TextView tv = new TextView(context);
        // The trailing spaces in the label are the only gap between it and rule_d, since rule_d's
        // layout params carry no left margin.
        tv.setText("使用条件    ");
        tv.setTextSize(12.0f);
        tv.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams lp16 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llayout_detail5.addView(tv, lp16);

        rule_d = new TextView(context);
        rule_d.setText("");
        rule_d.setTextSize(12.0f);
        rule_d.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams lp17 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llayout_detail5.addView(rule_d, lp17);


        // The button has no text or click handler here; the caller supplies both through getBtn.
        btn = new Button(context);
        btn.setText("");
        btn.setTextColor(Color.parseColor("#693900"));
        btn.setTextSize(15.33f);
        btn.setBackground(context.getResources().getDrawable(R.drawable.button_general_yellow_selector));
        // Height is fixed at 40 and the button has no weight, so llay's weight alone decides how
        // the remaining height is shared.
        LinearLayout.LayoutParams lp18 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 40f));
        addView(btn, lp18);
    }

    /**
     * The getters return the live child views rather than copies, so any change a caller makes to
     * them appears on screen at once.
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
     * Returns the row, not just holiday_d, because its visibility decides whether the holiday line
     * takes up space.
     */
    public LinearLayout getLlayout_holiday() {
        return llayout_holiday;
    }

    /**
     * Lets a caller hide the code label and value together; hiding this row also removes its 13.33
     * top margin.
     */
    public LinearLayout getLlayout_detail4() {
        return llayout_detail4;
    }
}
