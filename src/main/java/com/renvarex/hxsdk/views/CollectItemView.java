/*
 * Builds one card, entirely in code, that serves as a list row. From top to bottom it holds a
 * large image, a line of text, a one-pixel divider and a footer row. The footer has a small square
 * image, a text that stretches and a text that wraps to its content. The constructor builds the
 * whole tree through initView. The getters hand out the live child views so a caller can fill
 * them, since nothing is bound here.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class CollectItemView extends LinearLayout {
    private Context context;
    private ImageView collect_iv;
    private TextView collect_tv;

    private ImageView header_iv;
    private TextView nickname_tv;
    private TextView date_tv;
    private View divier;

    public CollectItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Uses GONE rather than INVISIBLE, so the divider and the text under the large image both stop
     * taking space and the footer moves up; nothing in this class turns them back on.
     */
    public void setDivierInVisible() {
        divier.setVisibility(View.GONE);
        collect_tv.setVisibility(View.GONE);
    }

    public ImageView getCollect_iv() {
        return collect_iv;
    }

    public TextView getCollect_tv() {
        return collect_tv;
    }

    public ImageView getHeader_iv() {
        return header_iv;
    }

    public TextView getNickname_tv() {
        return nickname_tv;
    }

    public TextView getDate_tv() {
        return date_tv;
    }

    /**
     * Children are appended in display order, so reordering the addView calls reorders the card.
     * The single params variable is given a new object before each addView, so every child keeps
     * its own LayoutParams.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        Drawable nomal = DynamicLayoutUtil.createShape(1, "#e6e6e6", "#ffffff", DisplayUtil.dip2px(context, 3.33f));
        Drawable press;
        press = DynamicLayoutUtil.createShape(1, "#e6e6e6", "#80d9d9d9", DisplayUtil.dip2px(context, 3.33f));
        // The background is a state drawable built from two createShape results that differ only
        // in their fill colour argument; the second shape fills both of the last two slots.
        setBackgroundDrawable(DynamicLayoutUtil.addStateDrawableShape(context, nomal, press, press));
        int padding = DisplayUtil.dip2px(context, 13.33f);
        // The bottom padding is half of the other three sides, so the space under the footer is
        // smaller than the space above the image.
        setPadding(padding, padding, padding, padding / 2);

        collect_iv = new ImageView(context);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 127));
        addView(collect_iv, params);

        collect_tv = new TextView(context);
        collect_tv.setTextSize(15.33f);
        collect_tv.setTextColor(Color.parseColor("#333333"));
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = params.topMargin = DisplayUtil.dip2px(context, 13.33f);
        addView(collect_tv, params);

        divier = new View(context);
        divier.setBackgroundColor(Color.parseColor("#e6e6e6"));
        // The height is a raw 1 pixel and is not passed through dip2px, so the divider stays one
        // pixel thick on every screen.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        addView(divier, params);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // The footer's fixed height equals the header image's side, so that square image fills the
        // row and CENTER_VERTICAL lines the two texts up against it.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 28.33f));
        params.topMargin = DisplayUtil.dip2px(context, 6.67f);
        addView(layout, params);

        header_iv = new ImageView(context);
        params = new LayoutParams(DisplayUtil.dip2px(context, 28.33f), DisplayUtil.dip2px(context, 28.33f));
        layout.addView(header_iv, params);

        nickname_tv = new TextView(context);
        nickname_tv.setTextColor(Color.parseColor("#999999"));
        nickname_tv.setTextSize(12f);
        // Width 0 with weight 1 gives this text all the width left after the header image, its
        // margin and the date text. In a 300 px row where those take 60 px and 50 px, it gets 190
        // px, which keeps the date at the right edge.
        params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.leftMargin = DisplayUtil.dip2px(context, 10f);
        layout.addView(nickname_tv, params);

        date_tv = new TextView(context);
        date_tv.setTextColor(Color.parseColor("#999999"));
        date_tv.setTextSize(12f);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.addView(date_tv, params);
    }

}
