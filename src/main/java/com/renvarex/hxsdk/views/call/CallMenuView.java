/*
 * Builds the control panel of a call screen in code. At the top are the talker and the call
 * status, then a horizontally scrollable strip of four labelled action buttons, then a bottom row
 * with two icon-only buttons on either side of a large end-call icon. All views are created in the
 * constructor from CallInfo's values at that moment. The setters after it only attach click
 * listeners to views that already exist, and getPhoneTv and getStatusTv let the owner change the
 * texts later. Listeners passed to the item setters go through ItemView.setListener, so they fire
 * on an item's icon and label.
 */
package com.renvarex.hxsdk.views.call;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.CallInfo;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class CallMenuView extends LinearLayout {
    private Context context;
    private TextView phone_tv;
    private TextView status_tv;

    private HorizontalScrollView scrollView;

    private LinearLayout content_layout;

    private ItemView item1, item2, item3, item4,item5,item6;
    private ImageView end_iv;

    private ItemView tuijin_item;

    public void setShowQuiet() {
    }

    public CallMenuView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setPictureListener(OnClickListener listener) {
        item2.setListener(listener);
    }

    public void setLocationListener(OnClickListener listener) {
        item1.setListener(listener);
    }

    public void setForwardListener(OnClickListener listener) {
        item3.setListener(listener);
    }

    public void setMoreListener(OnClickListener listener) {
        if (item4 != null) {
            item4.setListener(listener);
        }
    }

    public void setNumberListener(OnClickListener listener) {
        item5.setListener(listener);
    }

    public void setEndListener(OnClickListener listener) {
        end_iv.setOnClickListener(listener);
    }

    public void setSpeakListener(OnClickListener listener) {
        item6.setListener(listener);
    }

    public void setTuijianListener(OnClickListener listener) {
        tuijin_item.setListener(listener);
    }

    /**
     * Returns the right-hand bottom item, item6. initView gives it a plain drawable rather than a
     * state list, so a caller can replace its icon directly.
     */
    public ItemView getItem() {
        return item6;
    }

    private void initView() {
        setOrientation(VERTICAL);

        phone_tv = new TextView(context);
        phone_tv.setTextColor(Color.WHITE);
        phone_tv.setTextSize(23.33f);
        phone_tv.setGravity(Gravity.CENTER);
        // direction 1: incoming call
        if (CallInfo.getDirection() == 1) {
            // The talker is shown only for direction 1; otherwise phone_tv starts empty, and the
            // owner can fill it through getPhoneTv.
            phone_tv.setText(CallInfo.getTalker());
        }
        LayoutParams phone_tv_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        phone_tv_params.gravity = Gravity.CENTER_HORIZONTAL;

        addView(phone_tv, phone_tv_params);

        status_tv = new TextView(context);
        // The status text is chosen once, at construction; a later change of call direction or
        // state must be written through getStatusTv.
        if (CallInfo.getDirection() == 1) {
            status_tv.setText("来电");
        } else {
            status_tv.setText("正在呼叫");
        }
        status_tv.setTextColor(Color.WHITE);
        status_tv.setTextSize(16.67f);
        status_tv.setGravity(Gravity.CENTER);

        LayoutParams status_tv_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        status_tv_params.gravity = Gravity.CENTER_HORIZONTAL;
        status_tv_params.topMargin = DisplayUtil.dip2px(context, 10f);

        addView(status_tv, status_tv_params);

        LinearLayout fl = new LinearLayout(context);
        fl.setOrientation(HORIZONTAL);
        // Zero height with weight 1: this row and fl2 each get half of the height left after the
        // two text views.
        LayoutParams fl_params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        fl_params.weight = 1;
        addView(fl, fl_params);

        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);

        LayoutParams scrollViewParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        // The scroll view is the only child of fl, so weight 3 still gives it the whole row width.
        scrollViewParams.weight = 3;
        fl.addView(scrollView, scrollViewParams);

        content_layout = new LinearLayout(context);
        content_layout.setOrientation(HORIZONTAL);

        // Wrap width lets the strip grow wider than the scroll view, which is what makes
        // horizontal scrolling possible once it holds more items than fit.
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        scrollView.addView(content_layout, contentParams);

        int img_width = DisplayUtil.dip2px(context, 53.33f);
        // Each strip item is a quarter of the screen width; on a 1080px-wide screen that is 270px,
        // so the four items added below exactly fill the width, and a fifth would need scrolling.
        int item_w = DisplayUtil.getScreenWidth(context) / 4;

        item1 = new ItemView(context, img_width);
        LayoutParams params1 = new LayoutParams(item_w, LayoutParams.MATCH_PARENT);
        item1.setText("发位置");
        item1.setIvImg(DynamicLayoutUtil.getStateDrawable(context, "icon_adr_hover.png", "icon_adr_hover.png", "icon_adr_hover.png", "icon_adr.png"));
        content_layout.addView(item1, params1);

        item2 = new ItemView(context, img_width);
        LayoutParams params2 = new LayoutParams(item_w, LayoutParams.MATCH_PARENT);
        item2.setText("发图片");
        item2.setIvImg(DynamicLayoutUtil.getStateDrawable(context, "icon_pic_hover.png", "icon_pic_hover.png", "icon_pic_hover.png", "icon_pic.png"));

        content_layout.addView(item2, params2);

        item3 = new ItemView(context, img_width);
        LayoutParams params3 = new LayoutParams(item_w, LayoutParams.MATCH_PARENT);
        item3.setText("发名片");
        item3.setIvImg(DynamicLayoutUtil.getStateDrawable(context, "icon_pep_hover.png", "icon_pep_hover.png", "icon_pep_hover.png", "icon_pep.png"));

        content_layout.addView(item3, params3);

        tuijin_item = new ItemView(context, img_width);
        LayoutParams params5 = new LayoutParams(item_w, LayoutParams.MATCH_PARENT);
        tuijin_item.setText("推荐");
        tuijin_item.setIvImg(DynamicLayoutUtil.getStateDrawable(context, "icon_rec_hover.png", "icon_rec_hover.png", "icon_rec_hover.png", "icon_rec.png"));

        content_layout.addView(tuijin_item, params5);

        LinearLayout fl2 = new LinearLayout(context);
        LayoutParams fl2_params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        fl2_params.weight = 1;
        addView(fl2, fl2_params);

        item5 = new ItemView(context, img_width);
        // Weights 1:2:1 split the bottom row into a quarter for item5, half for the end-call area
        // and a quarter for item6; at a 1080px width that is 270, 540 and 270px.
        LayoutParams params7 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params7.weight = 1;
        // The bottom side items show only their icons, and the caption's space and margin are
        // dropped.
        item5.setTextVisible(false);
        StateListDrawable select8 = DynamicLayoutUtil.getStateDrawable(context, "icon_pn_hover.png", "icon_pn_hover.png", "icon_pn_hover.png", "icon_pn.png");
        item5.setIvImg(select8);
        fl2.addView(item5, params7);

        LinearLayout ll3 = new LinearLayout(context);
        ll3.setGravity(Gravity.CENTER);
        LayoutParams ll3_params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        ll3_params.weight = 2;

        fl2.addView(ll3, ll3_params);

        end_iv = new ImageView(context);

        StateListDrawable select7 = DynamicLayoutUtil.getStateDrawable(context, "icon_refuse_hover.png", "icon_refuse_hover.png", "icon_refuse_hover.png", "icon_refuse.png");
        end_iv.setImageDrawable(select7);
        // The end-call icon is a 73.33dp square, centered in the middle half by ll3's CENTER
        // gravity.
        int quit_img_width = DisplayUtil.dip2px(context, 73.33f);

        LayoutParams end_iv_params = new LayoutParams(quit_img_width, quit_img_width);
        ll3.addView(end_iv, end_iv_params);

        item6 = new ItemView(context, img_width);
        LayoutParams params8 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params8.weight = 1;
        item6.setTextVisible(false);
        // Unlike every other item, item6 gets a single asset, so it shows no separate pressed
        // image.
        item6.setIvImg(DynamicLayoutUtil.getDrawableFromAssets(context, "icon_noget.png"));
        fl2.addView(item6,params8);
    }

    public TextView getPhoneTv() {
        return phone_tv;
    }

    public TextView getStatusTv() {
        return status_tv;
    }


}
