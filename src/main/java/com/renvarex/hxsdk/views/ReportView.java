/*
 * Builds a report-reason screen in code. A header carries submit and cancel texts, followed by a
 * grey prompt and five white reason rows. A weighted spacer then pushes a notice line to the
 * bottom. The rows and the notice are kept in fields and returned by getters, and the header's two
 * texts receive listeners through setRightClick and setLeftClick. Everything is built in the
 * constructor, so the getters and setters always see a fully built view.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.utils.DisplayUtil;

public class ReportView extends LinearLayout {

    private Context context;
    /**
     * Kept so setRightClick and setLeftClick can reach the header's texts after construction.
     */
    private HeaderSdkView headerSdkView;


    private TextView adv_tv;
    private TextView office_tv;
    private TextView lie_tv;
    private TextView law_tv;
    private TextView need_know_tv;
    private TextView sex_tv;

    /**
     * Each getter returns a view created once in initView; no field is reassigned afterwards.
     */
    public TextView getSex_tv() {
        return sex_tv;
    }

    public TextView getAdv_tv() {
        return adv_tv;
    }

    public TextView getOffice_tv() {
        return office_tv;
    }

    public TextView getLie_tv() {
        return lie_tv;
    }

    public TextView office_tv() {
        return law_tv;
    }

    public TextView getLaw_tv() {
        return law_tv;
    }

    public TextView getNeed_know_tv() {
        return need_know_tv;
    }


    public ReportView(Context context) {
        super(context);
        this.context = context;
        // The root is tagged with a fixed string, so a parent holding this view can look it up by
        // that tag.
        setTag("投诉");
        setOrientation(VERTICAL);
        initView();

    }


    private void initView() {
        headerSdkView = new HeaderSdkView(context);
        headerSdkView.setRightText("提交");
        headerSdkView.setLeftText("取消");
        LogUtils.e("mm","取消");
        // The header gets a fixed 50dp height; the rows below take their own fixed heights.
        addView(headerSdkView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 50)));

        // Shared 13.33dp horizontal padding for the prompt and every row keeps their text left
        // edges aligned.
        int padding = DisplayUtil.dip2px(context, 13.33f);
        TextView tv = new TextView(context);
        tv.setTextColor(Color.parseColor("#999999"));
        // The float overload of setTextSize is in sp, so text follows the user's font scale,
        // unlike the dp-based row heights.
        tv.setTextSize(13.33f);
        tv.setText("请选择举报原因");
        tv.setPadding(padding, 0, padding, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 43)));

        sex_tv = new TextView(context);
        sex_tv.setTextColor(Color.parseColor("#333333"));
        sex_tv.setTextSize(15.33f);
        sex_tv.setBackgroundColor(Color.parseColor("#ffffff"));
        sex_tv.setText("色情低俗");
        sex_tv.setPadding(padding, 0, padding, 0);
        sex_tv.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams sexParam = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 46.67f));
        // The top margin is a raw 1 pixel, not dp, so on every density the gap between white rows
        // shows what lies behind as a hairline.
        sexParam.topMargin = 1;
        addView(sex_tv, sexParam);

        adv_tv = new TextView(context);
        adv_tv.setTextColor(Color.parseColor("#333333"));
        adv_tv.setTextSize(15.33f);
        adv_tv.setBackgroundColor(Color.parseColor("#ffffff"));
        adv_tv.setText("广告骚扰");
        adv_tv.setPadding(padding, 0, padding, 0);
        adv_tv.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams advParam = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 46.67f));
        advParam.topMargin = 1;
        addView(adv_tv, advParam);

        office_tv = new TextView(context);
        office_tv.setTextColor(Color.parseColor("#333333"));
        office_tv.setTextSize(15.33f);
        office_tv.setBackgroundColor(Color.parseColor("#ffffff"));
        office_tv.setText("政治敏感");
        office_tv.setPadding(padding, 0, padding, 0);
        office_tv.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams officeParam = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 46.67f));
        officeParam.topMargin = 1;
        addView(office_tv, officeParam);

        lie_tv = new TextView(context);
        lie_tv.setTextColor(Color.parseColor("#333333"));
        lie_tv.setTextSize(15.33f);
        lie_tv.setBackgroundColor(Color.parseColor("#ffffff"));
        lie_tv.setText("欺诈骗钱");
        lie_tv.setPadding(padding, 0, padding, 0);
        lie_tv.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lieParam = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 46.67f));
        lieParam.topMargin = 1;
        addView(lie_tv, lieParam);

        law_tv = new TextView(context);
        law_tv.setTextColor(Color.parseColor("#333333"));
        law_tv.setTextSize(15.33f);
        law_tv.setBackgroundColor(Color.parseColor("#ffffff"));
        law_tv.setText("违法（暴力恐怖、违禁品等）");
        law_tv.setPadding(padding, 0, padding, 0);
        law_tv.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lawParam = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 46.67f));
        lawParam.topMargin = 1;
        addView(law_tv, lawParam);

        View v = new View(context);
        v.setBackgroundColor(Color.TRANSPARENT);
        // Zero height with weight 1 gives this spacer all leftover height, which pushes the notice
        // to the bottom above its 14dp margin.
        LayoutParams vParam = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        vParam.weight = 1;
        addView(v, vParam);

        need_know_tv = new TextView(context);
        need_know_tv.setTextColor(Color.parseColor("#693900"));
        need_know_tv.setTextSize(13.33f);
        need_know_tv.setGravity(Gravity.CENTER);
        need_know_tv.setText("投诉须知");
        LayoutParams kowParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        kowParam.bottomMargin = DisplayUtil.dip2px(context, 14);
        addView(need_know_tv, kowParam);

    }

    /**
     * The listener is set whatever the right text's visibility is, and it replaces any earlier
     * listener.
     */
    public void setRightClick(OnClickListener onClickListener) {
        headerSdkView.getRinghtText().setOnClickListener(onClickListener);
    }
    public void setLeftClick(OnClickListener onClickListener) {
        // The left listener is attached only while the text is neither INVISIBLE nor GONE;
        // visibility is checked once at call time, so text shown later stays without a listener.
        if (headerSdkView.getLeftText().getVisibility() != View.INVISIBLE && headerSdkView.getLeftText().getVisibility() !=View.GONE){
            headerSdkView.getLeftText().setOnClickListener(onClickListener);
        }
    }
}
