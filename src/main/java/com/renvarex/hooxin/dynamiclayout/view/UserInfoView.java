/*
 * Builds a contact detail screen entirely in code: a vertical layout with a 50dp header bar on top
 * and a scroll view below that holds one white RelativeLayout. Inside it come a 200dp card image
 * with an overlay image and address text in its lower-right corner, a column with a name row and a
 * hidden description, a 1px separator, a 50dp action row with the phone number and two buttons,
 * and a closing separator. The constructor creates every view field, so callers fill text, images
 * and click handlers through the getters and switch parts on or off with the two visibility
 * setters.
 */
package com.renvarex.hooxin.dynamiclayout.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.views.HeaderSdkView;
import com.renvarex.hxsdk.views.HooXinScrollView;

/**
 * 添加联系人详情
 *
 */

@SuppressWarnings("deprecation")
@SuppressLint("NewApi") public class UserInfoView extends LinearLayout {

    /**
     * Top 200dp image; its id 1 is what the address text and the column below it use as their
     * RelativeLayout anchor.
     */
    private ImageView card_iv;
    private TextView mTvTitleView;

    // 底部相关
    private TextView address_tv;
    private TextView nickname_tv;
    private TextView phone_tv;
    private TextView desc_tv;
    private TextView add_contacts_tv;
    private TextView call_tv;
    private TextView beizhu_tv;

    /**
     * Header bar placed first in this layout; its title view is also cached in mTvTitleView.
     */
    private HeaderSdkView mHeaderSdkView;

    /**
     * Context kept from the constructor and used to create every child view and for every dp
     * conversion in initView.
     */
    private Context ct;

    public HeaderSdkView getHeaderSdkView() {
        return mHeaderSdkView;
    }

    /**
     * The whole view tree is built here, so the getters return the created views as soon as
     * construction finishes.
     */
    public UserInfoView(Context context) {
        super(context);
        ct = context;
        initContentView();
    }

    private void initContentView() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.parseColor("#e6e6e6"));
        initView();
    }

    public TextView getBeizhu_tv() {
        return beizhu_tv;
    }

    private void initView() {
        // 垂直排列
        setOrientation(VERTICAL);

        mHeaderSdkView = new HeaderSdkView(ct);
        // The normal icon goes first and the hover icon fills the other two state slots that
        // addStateDrawableShape takes.
        mHeaderSdkView.setRightDrawable(DynamicLayoutUtil.addStateDrawableShape(ct,
                DynamicLayoutUtil.getDrawableFromAssets(ct, "icon_more02.png"),
                DynamicLayoutUtil.getDrawableFromAssets(ct, "icon_more02_hover.png"),
                DynamicLayoutUtil.getDrawableFromAssets(ct, "icon_more02_hover.png")));
        this.addView(mHeaderSdkView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DynamicLayoutUtil.dip2px(ct, 50)));
        // Cached so callers can set the screen title through getTvTitleView without going through
        // the header.
        mTvTitleView = mHeaderSdkView.getTv_title();

        final HooXinScrollView hooXinScrollView = new HooXinScrollView(ct);
        // 16.67dp is converted to pixels once and applied as bottom padding, leaving space below
        // the content when scrolled to the end.
        int buttomMargin = DisplayUtil.dip2px(ct, 16.67f);
        hooXinScrollView.setPadding(0, 0, 0, buttomMargin);
        hooXinScrollView.setVerticalScrollBarEnabled(false);
        // MATCH_PARENT height inside this vertical LinearLayout makes the scroll view take the
        // space left under the 50dp header.
        addView(hooXinScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        RelativeLayout rlayout = new RelativeLayout(ct);
        rlayout.setBackgroundColor(Color.parseColor("#ffffff"));
        LayoutParams llParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // This RelativeLayout is the single scrollable child; every later view is positioned
        // inside it by RelativeLayout rules.
        hooXinScrollView.addView(rlayout, llParams);

        card_iv = new ImageView(ct);
        card_iv.setBackgroundColor(Color.parseColor("#d7d7d7"));
        card_iv.setScaleType(ImageView.ScaleType.CENTER);
        // Ids 1, 10, 5, 7 and 6 are set by hand only so sibling rules can refer to these views;
        // they must stay distinct within this tree.
        card_iv.setId(1);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(ct, 200));
        rlayout.addView(card_iv, rParams);

        // Added after card_iv with the same 200dp height and no rules, so it sits at the top-left
        // and draws on top of the card image.
        ImageView iv_menban = new ImageView(ct);
        iv_menban.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(ct, "mingpian_mengban.png"));
        RelativeLayout.LayoutParams rParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(ct, 200));
        rlayout.addView(iv_menban, rParams1);

        address_tv = new TextView(ct);
        address_tv.setTextColor(Color.parseColor("#b2b2b2"));
        address_tv.setTextSize(12);
        RelativeLayout.LayoutParams rParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // ALIGN_RIGHT and ALIGN_BOTTOM on card_iv pin the address to the card's lower-right
        // corner, inset by the 20dp and 13.33dp margins; being added after the overlay, it draws
        // above it.
        rParams2.addRule(RelativeLayout.ALIGN_RIGHT, card_iv.getId());
        rParams2.addRule(RelativeLayout.ALIGN_BOTTOM, card_iv.getId());
        // ALIGN_PARENT_RIGHT is a yes/no rule; passing card_iv's id 1 turns it on because any
        // nonzero subject counts as true.
        rParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, card_iv.getId());
        rParams2.rightMargin = DisplayUtil.dip2px(ct, 20);
        rParams2.bottomMargin = DisplayUtil.dip2px(ct, 13.33f);
        rlayout.addView(address_tv, rParams2);

        LinearLayout llayout = new LinearLayout(ct);
        // Id 10 lets the separator below be placed under this whole column, so it follows the
        // column's height.
        llayout.setId(10);
        llayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams rParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rParams3.addRule(RelativeLayout.BELOW, card_iv.getId());
        rlayout.addView(llayout, rParams3);

        LinearLayout layout1 = new LinearLayout(ct);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        // Horizontal row with 16.67dp left and top margins that puts the remark text and the
        // nickname side by side.
        LinearLayout.LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        ll.leftMargin = DisplayUtil.dip2px(ct, 16.67f);
        ll.topMargin = DisplayUtil.dip2px(ct, 16.67f);
        llayout.addView(layout1, ll);

        beizhu_tv = new TextView(ct);
        beizhu_tv.setTextSize(16.67f);
        beizhu_tv.setTextColor(Color.parseColor("#333333"));
        beizhu_tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layout1.addView(beizhu_tv, lParams);

        nickname_tv = new TextView(ct);
        nickname_tv.setTextSize(12);

        nickname_tv.setGravity(Gravity.CENTER);
        nickname_tv.setTextColor(Color.parseColor("#999999"));
        LinearLayout.LayoutParams lParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Only a 0.5dp gap separates the nickname from the remark text before it.
        lParams1.leftMargin = DisplayUtil.dip2px(ct, 0.5f);
        layout1.addView(nickname_tv, lParams1);

        desc_tv = new TextView(ct);
        desc_tv.setTextSize(13.33f);
        // Starts GONE so it takes no space until setDescTvVisible(true); when shown, the column
        // grows and the separator and action row move down.
        desc_tv.setVisibility(View.GONE);
        desc_tv.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams ll1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll1.leftMargin = DisplayUtil.dip2px(ct, 16.67f);
        ll1.topMargin = DisplayUtil.dip2px(ct, 10);
        llayout.addView(desc_tv, ll1);

        // Separator is 1 raw pixel high, not 1dp, sits 16.67dp below the column, and its id 5
        // anchors the action row.
        View v = new View(ct);
        v.setId(5);
        v.setBackgroundColor(Color.parseColor("#e6e6e6"));
        RelativeLayout.LayoutParams rParams4 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        rParams4.addRule(RelativeLayout.BELOW, llayout.getId());
        rParams4.topMargin = DisplayUtil.dip2px(ct, 16.67f);
        rlayout.addView(v, rParams4);

        // White 50dp action row placed under the separator; its id 7 anchors the closing
        // separator.
        RelativeLayout layout = new RelativeLayout(ct);
        layout.setId(7);
        RelativeLayout.LayoutParams rParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(ct, 50));
        rParams5.addRule(RelativeLayout.BELOW, v.getId());
        layout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        rlayout.addView(layout, rParams5);

        phone_tv = new TextView(ct);
        phone_tv.setTextSize(13.3f);
        phone_tv.setTextColor(Color.parseColor("#333333"));
        phone_tv.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rParams21 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        rParams21.leftMargin = DisplayUtil.dip2px(ct, 16.67f);
        // No horizontal rule, so the phone number sits at the row's left edge after the 16.67dp
        // margin, filling the row height with centered text.
        layout.addView(phone_tv, rParams21);
        call_tv = new TextView(ct);
        call_tv.setId(6);
        call_tv.setText("\u6253\u7535\u8bdd");
        Drawable drawable = new ColorDrawable(Color.parseColor("#f0f0f0"));
        Drawable pressedDrawable = new ColorDrawable(Color.WHITE);
        // The same #f0f0f0 drawable fills the first three slots of getStateDrawable and white the
        // last, so only the state tied to the last slot shows white.
        call_tv.setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(drawable, drawable, drawable, pressedDrawable));
        call_tv.setTextSize(13.33f);
        call_tv.setTextColor(Color.parseColor("#f0ca00"));
        call_tv.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rParams22 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, putting the call button against the row's right edge with a
        // 16.67dp margin.
        rParams22.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        rParams22.rightMargin = DisplayUtil.dip2px(ct, 16.67f);
        // setBounds is required because setCompoundDrawables draws the icon only within the bounds
        // given; here a 16.67dp square.
        drawable = DynamicLayoutUtil.getDrawableFromAssets(ct, "icon_phone.png");
        drawable.setBounds(0, 0, DisplayUtil.dip2px(ct, 16.67f), DisplayUtil.dip2px(ct, 16.67f));
        call_tv.setCompoundDrawables(drawable, null, null, null);
        // Icon padding of 7 is in raw pixels, not dp, unlike the 9dp side padding.
        call_tv.setCompoundDrawablePadding(7);
        call_tv.setPadding(DisplayUtil.dip2px(ct, 9), 0, DisplayUtil.dip2px(ct, 9), 0);
        layout.addView(call_tv, rParams22);

        add_contacts_tv = new TextView(ct);
        add_contacts_tv.setText("\u52a0\u5165\u901a\u8baf\u5f55");
        Drawable drawable1 = new ColorDrawable(Color.parseColor("#f0f0f0"));
        Drawable pressedDrawable1 = new ColorDrawable(Color.WHITE);
        add_contacts_tv.setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(drawable1, drawable1, drawable1, pressedDrawable1));
        add_contacts_tv.setTextSize(13.33f);
        add_contacts_tv.setTextColor(Color.parseColor("#f0ca00"));
        add_contacts_tv.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rParams23 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // Passing call_tv's id 6 again just turns the rule on, so this button is also
        // right-aligned; the 100dp right margin places it to the left of the call button, which
        // stays clear only while the call button plus its 16.67dp margin is under 100dp wide.
        rParams23.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, call_tv.getId());
        rParams23.rightMargin = DisplayUtil.dip2px(ct, 100);
        Drawable drawable11 = DynamicLayoutUtil.getDrawableFromAssets(ct, "icon_addtongxunlu.png");
        drawable11.setBounds(0, 0, DisplayUtil.dip2px(ct, 16.67f), DisplayUtil.dip2px(ct, 16.67f));
        add_contacts_tv.setCompoundDrawables(drawable11, null, null, null);
        add_contacts_tv.setCompoundDrawablePadding(7);
        add_contacts_tv.setPadding(DisplayUtil.dip2px(ct, 9), 0, DisplayUtil.dip2px(ct, 9), 0);
        layout.addView(add_contacts_tv, rParams23);

        View view = new View(ct);
        view.setBackgroundColor(Color.parseColor("#e6e6e6"));
        RelativeLayout.LayoutParams rParams24 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // Closing 1px separator placed under the action row through its id 7.
        rParams24.addRule(RelativeLayout.BELOW, layout.getId());
        rlayout.addView(view, rParams24);

    }

    public ImageView getCard_iv() {
        return card_iv;
    }

    public TextView getAddress_tv() {
        return address_tv;
    }

    public TextView getNickname_tv() {
        return nickname_tv;
    }

    public TextView getPhone_tv() {
        return phone_tv;
    }

    public TextView getDesc_tv() {
        return desc_tv;
    }

    public TextView getAdd_contacts_tv() {
        return add_contacts_tv;
    }

    public TextView getCall_tv() {
        return call_tv;
    }

    public TextView getTvTitleView() {
        return mTvTitleView;
    }

    /**
     * INVISIBLE keeps both buttons' space, so the phone number and row height stay put when they
     * are hidden.
     */
    public void setCallAndContactsVisible(boolean visible) {
        call_tv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        add_contacts_tv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setDescTvVisible(boolean visible) {
        // GONE removes the description from layout, pulling the separator and action row up.
        desc_tv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
