/*
 * Builds a business-card screen entirely in code: a header bar, then a scroll view holding a
 * banner with a circular avatar frame, name and location text, a two-tab strip with an underline,
 * and a view pager for the tab content. initView runs once from the constructor and creates every
 * child, so the getters return live views that callers fill in, restyle or attach listeners to.
 * setAdv adds tappable thumbnails that open a full-size preview. The view keeps no data of its
 * own; the text, images and tab switching are left to the code that holds it.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.activity.ImagePreviewActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.PicassoUtils;

import java.util.List;

/**
 * Vertical layout whose children are all created in the constructor; the only behaviour beyond
 * layout is the click handling set up by setAdv.
 */
public class GongZhongHaoInfoView extends LinearLayout {

    private Context context;

    private TextView name_tv, phone_tv, desc_tv,type_tv ,address_tv ,location_tv,add_contacts,call_tv;
    private AdvFlipper flipper;
    private HorizontalScrollView hscrollView;

    private TextView addr_location_tv,titleTextView;

    private View v_tabline;

    private HeaderSdkView headerSdkView;

    private HooXinScrollView scrollView;
    private ImageView iv_header ;

    private WrapContentHeightViewPager merchant_vp;

    private TextView details_tv, card_tv;

    private LinearLayout img_layout;
    private FrameLayout mFrameLayout;
    private FrameLayout mHeaderParentLayout;

    public View getTabline_v() {
        return v_tabline;
    }

    public WrapContentHeightViewPager getMerchant_vp() {
        return merchant_vp;
    }

    public TextView getDetails_tv() {
        return details_tv;
    }

    public TextView getCard_tv() {
        return card_tv;
    }

    public ImageView getIv_header() {
        return iv_header;
    }

    public FrameLayout getHeaderParentLayout() {
        return mHeaderParentLayout;
    }

    public AdvFlipper getFlipper() {
        return flipper;
    }

    public GongZhongHaoInfoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HooXinScrollView getScrollView() {
        return scrollView;
    }

    public TextView getName_tv() {
        return name_tv;
    }

    public TextView getPhone_tv() {
        return phone_tv;
    }

    public TextView getDesc_tv() {
        return desc_tv;
    }

    public TextView getType_tv(){return type_tv;}

    public TextView getAddress_tv(){return address_tv;}

    public TextView getLocation_tv(){return  location_tv;}

    public TextView getAdd_contacts(){return add_contacts;}

    public TextView getCall_tv(){return call_tv;}

    public TextView getTitleTextView(){return titleTextView;}

    public HeaderSdkView getHeaderSdkView(){return headerSdkView; }

    public TextView getAddrLocation_tv(){return addr_location_tv;}

    public FrameLayout getmFrameLayout(){return mFrameLayout;}

    /**
     * Builds the tree header → scrollView → fLayout → llayout, with llayout holding the banner
     * (rlayout) and then the tab area (layout2). Numeric ids are set only so RelativeLayout rules
     * can anchor to those views.
     */
    private void initView(){
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.parseColor("#e6e6e6"));

        headerSdkView = new HeaderSdkView(context);
        titleTextView =headerSdkView.getTv_title();
        // Single line, focusable in touch mode and MARQUEE ellipsize together let a long title
        // scroll; this replaces the END ellipsize that HeaderSdkView sets.
        titleTextView.setSingleLine();
        titleTextView.setFocusableInTouchMode(true);
        titleTextView.setFocusable(true);
        titleTextView.setClickable(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context,50));
        this.addView(headerSdkView,params);


        int t_padding = DisplayUtil.dip2px(context,16.67f);
        scrollView = new HooXinScrollView(context);
        // Bottom padding leaves 16.67dp of empty space after the last content when scrolled to the
        // end.
        scrollView.setPadding(0,0, 0, t_padding);
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(scrollView,params1);

        FrameLayout fLayout = new FrameLayout(context);
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.addView(fLayout,params2);

        LinearLayout llayout = new LinearLayout(context);
        llayout.setOrientation(LinearLayout.VERTICAL);
        llayout.setBackgroundColor(Color.WHITE);
        LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fLayout.addView(llayout, params3);

        RelativeLayout rlayout = new RelativeLayout(context);
        rlayout.setGravity(Gravity.CENTER);
        // In the CENTER_HORIZONTAL rules below, this id is passed as the rule value;
        // RelativeLayout treats any non-zero value of a boolean rule as set, so the child is
        // centred in rlayout.
        rlayout.setId(11);
        rlayout.setBackgroundColor(Color.parseColor("#ffffff"));
        LayoutParams params4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llayout.addView(rlayout,params4);


        ImageView iv = new ImageView(context);
        iv.setId(12);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params5 = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(
                context, 200));
        rlayout.addView(iv, params5);
        // Fixed 200dp banner image with FIT_XY, so the picture is stretched to fill the width and
        // height whatever its aspect ratio.
        iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "shangjiamingpian.jpg"));

        mHeaderParentLayout = new FrameLayout(context);
        mHeaderParentLayout.setId(14);
        // Starts hidden; a caller makes the avatar visible through getHeaderParentLayout. The name
        // text is placed BELOW this frame, so showing it changes where the name sits.
        mHeaderParentLayout.setVisibility(View.GONE);
        Drawable drawable = DynamicLayoutUtil.getDrawableFromAssets(context, "img_header_circle.png");
        mHeaderParentLayout.setBackground(drawable);
        // The 3dp padding leaves a ring of the circle background visible around the avatar inside
        // the 85dp frame, which sits 50dp below the banner top.
        int pad = DisplayUtil.dip2px(context,3);
        mHeaderParentLayout.setPadding(pad,pad,pad,pad);
        RelativeLayout.LayoutParams params21 = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context,85), DisplayUtil.dip2px(context,85));
        params21.addRule(RelativeLayout.CENTER_HORIZONTAL, rlayout.getId());
        params21.topMargin = DisplayUtil.dip2px(context,50);
        rlayout.addView(mHeaderParentLayout, params21);

        RelativeLayout rLayout2 = new RelativeLayout(context);
        rLayout2.setId(31);
        RelativeLayout.LayoutParams params22 = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context,82), DisplayUtil.dip2px(context,82));
        params22.addRule(RelativeLayout.CENTER_HORIZONTAL, rlayout.getId());
        mHeaderParentLayout.addView(rLayout2, params22);


        iv_header = new ImageView(context);
        iv_header.setId(13);
        // wh is first the 76.67dp avatar size and is then reused as the 1.3dp margin; rParams
        // already holds the size, so the reassignment has to come after its constructor.
        int wh = DisplayUtil.dip2px(context,76.67f);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(wh, wh);
        wh = DisplayUtil.dip2px(context,1.3f);
        rParams.leftMargin=wh;
        rParams.topMargin=wh;
        rLayout2.addView(iv_header, rParams);

        name_tv = new TextView(context);
        name_tv.setText("");
        name_tv.setTextSize(15.33f);
        name_tv.setTextColor(Color.parseColor("#ffffff"));
        RelativeLayout.LayoutParams rParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, rlayout.getId());
        rParams1.addRule(RelativeLayout.BELOW, mHeaderParentLayout.getId());
        rParams1.bottomMargin = DisplayUtil.dip2px(context,13.33f);
        rlayout.addView(name_tv, rParams1);

        addr_location_tv = new TextView(context);
        addr_location_tv.setTextColor(Color.parseColor("#b2b2b2"));
        addr_location_tv.setTextSize(12f);
        RelativeLayout.LayoutParams rParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Anchored to the banner image's bottom-right corner, 20dp in from the right and 13.33dp
        // up from the bottom.
        rParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, rlayout.getId());
        rParams2.addRule(RelativeLayout.ALIGN_BOTTOM, iv.getId());
        rParams2.rightMargin = DisplayUtil.dip2px(context,20);
        rParams2.bottomMargin = DisplayUtil.dip2px(context,13.33f);
        rlayout.addView(addr_location_tv, rParams2);


        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(VERTICAL);
        FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin puts a 111.67dp gap between the banner and the tab area.
        fparams.topMargin = DisplayUtil.dip2px(context,111.67f);
        llayout.addView(layout2,fparams);

        LinearLayout mLayout = new LinearLayout(context);
        mLayout.setOrientation(HORIZONTAL);
        LayoutParams params6 = new LayoutParams(LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(context,46.67f));
        layout2.addView(mLayout,params6);

        // Left tab, labelled "card details", in the darker colour; the right tab uses a lighter
        // grey. Equal weights split the strip's width in half.
        details_tv = new TextView(context);
        details_tv.setText("名片详情");
        details_tv.setTextSize(15.33f);
        details_tv.setTextColor(Color.parseColor("#333333"));
        details_tv.setGravity(Gravity.CENTER);
        LayoutParams params7 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params7.gravity = Gravity.CENTER_HORIZONTAL;
        params7.weight=1;
        mLayout.addView(details_tv,params7);

        card_tv = new TextView(context);
        card_tv.setText("卡券");
        card_tv.setTextSize(15.33f);
        card_tv.setTextColor(Color.parseColor("#666666"));
        card_tv.setGravity(Gravity.CENTER);
        LayoutParams params8 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params8.gravity = Gravity.CENTER_HORIZONTAL;
        params8.weight=1;
        mLayout.addView(card_tv,params8);

        v_tabline = new View(context);
        // The underline has a fixed 55dp width rather than the tab text's width; callers reach it
        // through getTabline_v to position it under the active tab.
        int textWidth = DisplayUtil.dip2px(context, 55f);
        LogUtils.e("mm","details_tv.getWidth() = "+details_tv.getWidth()+"... textWidth = " + textWidth);
        v_tabline.setBackgroundColor(Color.parseColor("#ffd705"));
        LayoutParams params9 = new LayoutParams(textWidth,
                DisplayUtil.dip2px(context, 2.67f));
        layout2.addView(v_tabline,params9);

        View divier = new View(context);
        divier.setBackgroundColor(Color.parseColor("#e6e6e6"));
        LayoutParams params10 = new LayoutParams
                (LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(context,10f));
        layout2.addView(divier,params10);

        // Container for the pager; it wraps its content, so its height follows the pager's
        // measured height.
        mFrameLayout = new FrameLayout(context);
        mFrameLayout.setId(100);
        LayoutParams params11 = new LayoutParams
                (LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        layout2.addView(mFrameLayout,params11);

        merchant_vp = new WrapContentHeightViewPager(context);
        merchant_vp.setId(21);
        merchant_vp.setBackgroundColor(Color.parseColor("#e6e6e6"));
        LayoutParams params12 = new LayoutParams
                (LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        mFrameLayout.addView(merchant_vp,params12);
    }

    /**
     * Adds one thumbnail per URL, each a third of the screen width after 16.67dp is taken off both
     * sides. For example, if the screen is 1080px and 16.67dp comes to 50px, the width is (1080 −
     * 100) / 3 = 326px by integer division. An empty list adds nothing. Calling it again appends
     * more images rather than replacing them.
     */
    public void setAdv(final List<String> imgs) {
        int width = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context,16.67f) * 2) / 3;

        for (final String img : imgs) {
            ImageView imgView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
            params.rightMargin = DisplayUtil.dip2px(context, 10);
            img_layout.addView(imgView, params);
            // The named asset is shown while loading or on failure, and fit() scales the image to
            // the view's measured size.
            PicassoUtils.loadImage(img, context, "img_header_pre.png").fit().into(imgView);
            imgView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The preview goes through SdkHuxinActivity, which receives the class name of
                    // the activity to show in "extra.className" and the image in "url". NEW_TASK
                    // is added because the context may not be an Activity, and starting an
                    // activity from a non-Activity context requires that flag. Each listener
                    // captures its own loop URL.
                    Intent it = new Intent(context, SdkHuxinActivity.class);
                    it.putExtra("extra.className", ImagePreviewActivity.class.getName());
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("url", img);
                    context.startActivity(it);
                }
            });
        }

    }

}
