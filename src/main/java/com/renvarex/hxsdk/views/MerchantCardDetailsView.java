/*
 * Builds a merchant detail card entirely in code as a white vertical stack: description, type and
 * address texts, a horizontally scrolling thumbnail strip, an AdvFlipper, a contact row with a
 * phone text, a call button and a follow button, then gray spacers and a hidden extra section. The
 * card sets no text itself; callers reach each child through the getters and set text, listeners
 * and visibility. setAdv is the only method that fills in content: it rebuilds the thumbnail strip
 * from image URLs, and tapping a thumbnail opens the image preview screen.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.activity.ImagePreviewActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.PicassoUtils;

import java.util.List;

public class MerchantCardDetailsView extends LinearLayout {
    private TextView desc_tv;
    private TextView type_tv;
    private TextView address_tv;
    private TextView location_tv;
    private TextView phone_tv;
    private TextView add_contacts;
    private TextView call_tv;
    private LinearLayout img_layout;
    private HorizontalScrollView hscrollView;
    private AdvFlipper flipper;
    private LinearLayout layout3;
    /**
     * Kept for setAdv, which builds views and starts activities after construction.
     */
    private Context context;

    public MerchantCardDetailsView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so every child built in init exists once construction returns.
     */
    public MerchantCardDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // The root and several children get fixed ids (100, 8, 9, 23, 24) instead of generated
        // ones, so lookups by id depend on these exact numbers.
        this.setId(100);
        this.setBackgroundColor(Color.parseColor("#ffffff"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        desc_tv = new TextView(context);
        desc_tv.setTextColor(Color.parseColor("#333333"));
        // A bare float text size is in scaled pixels, so the text follows the user's font-size
        // setting; the same 13.33 size recurs across the card.
        desc_tv.setTextSize(13.33f);
        // Adds 1 px of extra space on top of a 1.1 line-height multiplier.
        desc_tv.setLineSpacing(1, 1.10f);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shared side margin, converted from 16.67dp to pixels, so the three text rows line up on
        // the left.
        int m = DisplayUtil.dip2px(context, 16.67f);
        params1.leftMargin = m;
        params1.rightMargin = m;
        params1.topMargin = m;
        addView(desc_tv, params1);
        type_tv = new TextView(context);
        type_tv.setTextColor(Color.parseColor("#333333"));
        type_tv.setTextSize(13.33f);
        type_tv.setLineSpacing(1, 1.10f);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.topMargin = DisplayUtil.dip2px(context, 13.33f);
        params2.leftMargin = m;
        params2.rightMargin = m;
        addView(type_tv, params2);

        address_tv = new TextView(context);
        address_tv.setTextColor(Color.parseColor("#333333"));
        address_tv.setTextSize(13.33f);
        address_tv.setLineSpacing(1, 1.10f);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.topMargin = DisplayUtil.dip2px(context, 13.33f);
        params3.leftMargin = m;
        params3.rightMargin = m;
        addView(address_tv, params3);

        hscrollView = new HorizontalScrollView(context);
        hscrollView.setHorizontalScrollBarEnabled(false);
        // The strip has a fixed 85dp height, and the inner layout and every thumbnail use
        // MATCH_PARENT height, so thumbnails are 85dp tall whatever their source size.
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(context, 85f));
        params4.topMargin = DisplayUtil.dip2px(context, 16.67f);
        params4.rightMargin = params4.leftMargin = DisplayUtil.dip2px(context, 13.33f);
        addView(hscrollView, params4);

        // WRAP_CONTENT width inside the HorizontalScrollView lets this row grow past the screen
        // width, which is what makes the strip scroll.
        img_layout = new LinearLayout(context);
        img_layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hscrollView.addView(img_layout, params5);

        LinearLayout adv_layout = new LinearLayout(context);
        adv_layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params6.leftMargin = params6.rightMargin = DisplayUtil.dip2px(context, 16.67f);
        addView(adv_layout, params6);

        flipper = new AdvFlipper(context);
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params7.leftMargin = params7.rightMargin = DisplayUtil.dip2px(context, 16.67f);
        params7.bottomMargin = DisplayUtil.dip2px(context, 0);
        addView(flipper, params7);

        View divier = new View(context);
        divier.setBackgroundColor(Color.parseColor("#e6e6e6"));
        // A height of 1 is raw pixels, giving a hairline on any density.
        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params8.topMargin = DisplayUtil.dip2px(context, 13.33f);
        addView(divier, params8);

        // A RelativeLayout lets the phone text sit on the left while the buttons are pinned to the
        // right. Its vertical place in the card comes from the order of addView calls, because the
        // card is a LinearLayout.
        RelativeLayout btn_layout = new RelativeLayout(context);
        btn_layout.setId(8);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 46.67f));
        rParams.addRule(RelativeLayout.BELOW, -1);
        btn_layout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        addView(btn_layout, rParams);

        phone_tv = new TextView(context);
        phone_tv.setTextSize(13.33f);
        phone_tv.setTextColor(Color.parseColor("#333333"));
        phone_tv.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params21 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params21.leftMargin = DisplayUtil.dip2px(context, 16.67f);
        btn_layout.addView(phone_tv, params21);

        call_tv = new TextView(context);
        call_tv.setId(9);
        call_tv.setText("打电话");
        Drawable normaldrawable = new ColorDrawable(Color.parseColor("#f0f0f0"));
        call_tv.setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(normaldrawable, normaldrawable, normaldrawable, new ColorDrawable(Color.WHITE)));
        call_tv.setTextSize(13.33f);
        call_tv.setTextColor(Color.parseColor("#f0ca00"));
        call_tv.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params22 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params22.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        params22.rightMargin = DisplayUtil.dip2px(context, 16.67f);
        Drawable drawable = DynamicLayoutUtil.getDrawableFromAssets(context, "icon_phone.png");
        // setCompoundDrawables draws the icon with the bounds it already has, not its intrinsic
        // size, so the 16.67dp square bounds must be set first.
        drawable.setBounds(0, 0, DisplayUtil.dip2px(context, 16.67f), DisplayUtil.dip2px(context, 16.67f));
        call_tv.setCompoundDrawables(drawable, null, null, null);
        // The padding of 7 is raw pixels, not dp, so the gap between icon and text looks smaller
        // on denser screens.
        call_tv.setCompoundDrawablePadding(7);
        call_tv.setPadding(DisplayUtil.dip2px(context, 9), 0, DisplayUtil.dip2px(context, 9), 0);
        btn_layout.addView(call_tv, params22);

        add_contacts = new TextView(context);
        add_contacts.setText("关注");
        Drawable drawable_pressed = new ColorDrawable(Color.parseColor("#f0f0f0"));
        add_contacts.setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(drawable_pressed, drawable_pressed, drawable_pressed, new ColorDrawable(Color.WHITE)));
        add_contacts.setTextSize(13.33f);
        add_contacts.setTextColor(Color.parseColor("#f0ca00"));
        add_contacts.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params23 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // For ALIGN_PARENT_RIGHT, RelativeLayout only checks for a non-zero value, so call_tv's id
        // 9 just pins this button to the parent's right edge. It lands left of the call button
        // only through the fixed 100dp right margin, which does not follow the call button's
        // width.
        params23.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, call_tv.getId());
        params23.rightMargin = DisplayUtil.dip2px(context, 100f);
        Drawable drawable1 = DynamicLayoutUtil.getDrawableFromAssets(context, "icon_guanzhu.png");
        drawable1.setBounds(0, 0, DisplayUtil.dip2px(context, 16.67f), DisplayUtil.dip2px(context, 16.67f));
        add_contacts.setCompoundDrawables(drawable1, null, null, null);
        add_contacts.setCompoundDrawablePadding(7);
        add_contacts.setPadding(DisplayUtil.dip2px(context, 9), 0, DisplayUtil.dip2px(context, 9), 0);
        btn_layout.addView(add_contacts, params23);

        View divier1 = new View(context);
        divier1.setBackgroundColor(Color.parseColor("#e6e6e6"));
        LinearLayout.LayoutParams params9 = new LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 10f));
        // A 10dp gray band that separates the contact row from the section below.
        addView(divier1, params9);

        // Starts GONE and is reached through getLayout3, so callers fill it and show it when they
        // need it.
        layout3 = new LinearLayout(context);
        layout3.setId(23);
        layout3.setOrientation(LinearLayout.VERTICAL);
        layout3.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params31 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params31.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(layout3, params31);

        // Also starts GONE; it has no field or getter, so outside code can reach it only by its id
        // 24.
        View divier2 = new View(context);
        divier2.setId(24);
        divier2.setVisibility(View.GONE);
        divier2.setBackgroundColor(Color.parseColor("#e6e6e6"));
        LinearLayout.LayoutParams params10 = new LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 10f));
        addView(divier2, params10);
    }

    /**
     * Replaces the strip with one ImageView per URL, in list order. imgs must not be null, because
     * the for-each loop would throw, and an empty list leaves the strip empty. A repeat call
     * discards the earlier thumbnails first.
     */
    public void setAdv(List<String> imgs) {
        // Each thumbnail is a third of the screen width minus two 16.67dp margins, in integer
        // pixels. For example, a 1080 px screen where 16.67dp converts to 50 px gives (1080 - 100)
        // / 3 = 326 px per image.
        int width = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 16.67f) * 2) / 3;
        img_layout.removeAllViews();

        for (final String img : imgs) {
            ImageView imgView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
            params.rightMargin = DisplayUtil.dip2px(context, 6.67f);
            img_layout.addView(imgView, params);
            // Picasso's fit() waits until the ImageView is measured and resizes the image to that
            // width-by-85dp box.
            PicassoUtils.loadImage(img, context, "img_header_pre.png").fit().into(imgView);

            // Each listener captures its own final img, so a tap opens the URL of the thumbnail
            // that was tapped.
            imgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host SdkHuxinActivity is told which screen to show through the
                    // extra.className extra. FLAG_ACTIVITY_NEW_TASK lets startActivity work even
                    // when context is not an Activity.
                    Intent it = new Intent(context, SdkHuxinActivity.class);
                    it.putExtra("extra.className", ImagePreviewActivity.class.getName());
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("url", img);
                    context.startActivity(it);
                }
            });
        }
    }

    /**
     * The getters return the live child views, so changes made through them show on screen at
     * once.
     */
    public TextView getDesc_tv() {
        return desc_tv;
    }

    public TextView getType_tv() {
        return type_tv;
    }

    public TextView getAddress_tv() {
        return address_tv;
    }

    public TextView getLocation_tv() {
        return location_tv;
    }

    public TextView getPhone_tv() {
        return phone_tv;
    }

    public TextView getAdd_contacts() {
        return add_contacts;
    }

    public TextView getCall_tv() {
        return call_tv;
    }

    public LinearLayout getImg_layout() {
        return img_layout;
    }

    public HorizontalScrollView getHscrollView() {
        return hscrollView;
    }

    public AdvFlipper getFlipper() {
        return flipper;
    }

    /**
     * Returned while still GONE; the caller must make it visible after filling it.
     */
    public LinearLayout getLayout3() {
        return layout3;
    }
}
