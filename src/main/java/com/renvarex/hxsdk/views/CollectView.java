/*
 * Assembles a full screen in code: a header bar with a fixed title, a search box that is built but
 * hidden, a content list and an empty-state block with an image and a message. The list and the
 * empty block sit one after the other in the same vertical layout. setEmpty and setListVisible
 * choose which of the two is shown, so callers pick the state once they know whether there is
 * data. The ListView is reached through getContent_list, and no adapter is set here.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class CollectView extends LinearLayout {

    private Context context;
    private EditText search_et;
    private TextView search_tv;

    private ListView content_list;
    /**
     * Empty-state block returned by getEmptyView, kept as a field so the two toggle methods can
     * show or hide it.
     */
    private View eView;

    public CollectView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#e6e6e6"));

        // Only the title text of the HeaderSdkView is set here; anything else about the header is
        // left to that class.
        HeaderSdkView sdkView = new HeaderSdkView(context);
        sdkView.getTv_title().setText("收藏");
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 50));
        addView(sdkView, params);

        // search bar, kept hidden
        FrameLayout rLayout = new FrameLayout(context);
        // The search box is a FrameLayout so the grey label can be layered centred on top of the
        // EditText instead of beside it.
        rLayout.setBackgroundDrawable(DynamicLayoutUtil.createShape(1, "#e6e6e6", "#ffffff", DisplayUtil.dip2px(context, 3.33f)));
        params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 36));
        params.topMargin = params.bottomMargin = DisplayUtil.dip2px(context, 6.67f);
        params.leftMargin = params.rightMargin = DisplayUtil.dip2px(context, 13.33f);
        addView(rLayout, params);

        search_et = new EditText(context);
        // With the EditText's own background removed, only the container's createShape background
        // is drawn behind the input.
        search_et.setBackgroundDrawable(null);
        FrameLayout.LayoutParams fparam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fparam.gravity = Gravity.CENTER_VERTICAL;
        rLayout.addView(search_et, fparam);

        search_tv = new TextView(context);
        search_tv.setTextSize(13.33f);
        search_tv.setTextColor(Color.parseColor("#b2b2b2"));
        search_tv.setText("搜索");
        fparam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The grey label is a separate TextView over the input, not the EditText hint. Typing
        // therefore does not hide it by itself, and hiding it is up to the caller.
        fparam.gravity = Gravity.CENTER;
        rLayout.addView(search_tv, fparam);
        // The whole bar is GONE and takes no space. The EditText and the label still exist and
        // stay reachable through the getters.
        rLayout.setVisibility(View.GONE);

        content_list = new ListView(context);
        content_list.setVerticalScrollBarEnabled(false);
        // ColorDrawable(0) is fully transparent, so pressing a row draws no selector highlight
        // over the item's own background.
        content_list.setSelector(new ColorDrawable(0));
        content_list.setPadding(DisplayUtil.dip2px(context, 13.33f), 0, DisplayUtil.dip2px(context, 13.33f), 0);
        // A transparent divider with a fixed height turns each divider into a plain gap between
        // rows, through which the grey background shows.
        content_list.setDivider(new ColorDrawable(0));
        content_list.setDividerHeight(DisplayUtil.dip2px(context, 10.0f));
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // WRAP_CONTENT height lets the list shrink to its rows. Because it and the empty block
        // follow each other in this layout, the toggles keep only one of them visible at a time.
        params.topMargin = params.bottomMargin = DisplayUtil.dip2px(context, 13.33f);
        addView(content_list, params);

        eView = getEmptyView();
        // Starts hidden, so until a toggle is called the screen shows the list area and not the
        // empty message.
        eView.setVisibility(View.GONE);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = DynamicLayoutUtil.dip2px(getContext(), 70);
        addView(eView, params);
    }

    public EditText getSearch_et() {
        return search_et;
    }

    public void setSearch_et(EditText search_et) {
        this.search_et = search_et;
    }

    public TextView getSearch_tv() {
        return search_tv;
    }

    public void setSearch_tv(TextView search_tv) {
        this.search_tv = search_tv;
    }

    public ListView getContent_list() {
        return content_list;
    }

    public void setContent_list(ListView content_list) {
        this.content_list = content_list;
    }

    /**
     * Builds a new centred column on each call, with the image loaded from the named assets file
     * and the message below it. The caller adds the result to the tree.
     */
    private View getEmptyView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView iv = new ImageView(context);
        iv.setImageBitmap(DynamicLayoutUtil.getBitmapFromAssets(context, "icon_noshoucang.png"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.addView(iv, params);

        TextView tv = new TextView(context);
        tv.setTextSize(15.33f);
        tv.setTextColor(Color.parseColor("#a1a1a1"));
        tv.setText("还没有任何收藏哦~");
        tv.setGravity(Gravity.CENTER);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DisplayUtil.dip2px(context, 10f);
        layout.addView(tv, params);

        return layout;
    }

    /**
     * GONE makes the list give up its space, so the empty block moves up under the header.
     */
    public void setEmpty() {
        content_list.setVisibility(View.GONE);
        eView.setVisibility(View.VISIBLE);
    }

    public void setListVisible() {
        // Both toggles set both views, so any sequence of calls leaves exactly one of the two
        // shown.
        content_list.setVisibility(View.VISIBLE);
        eView.setVisibility(View.GONE);
    }
}
