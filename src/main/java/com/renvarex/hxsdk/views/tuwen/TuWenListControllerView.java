/*
 * Builds an article card with a large cover picture on top and a list of smaller item rows below,
 * both built from two JSON strings by parseJsonToUI. The cover JSON becomes a TuWenImgView inside
 * frame_img and is also kept in tuWenItem, which a tap on the card opens as a web page. The item
 * JSON becomes one TuWenItemView per entry in linear_item, and each row opens its own page. Both
 * strings must parse before either part is rebuilt.
 */
package com.renvarex.hxsdk.views.tuwen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.U;

import java.util.List;

/**
 * 图文消息控件
 */
public class TuWenListControllerView extends LinearLayout implements View.OnClickListener {

    private FrameLayout frame_img;
    private LinearLayout linear_item;

    private TuWenItem tuWenItem;

    public TuWenListControllerView(Context context) {
        this(context, null);
    }

    public TuWenListControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TuWenListControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every instance carries this same fixed tag, so a parent can find the card with
        // findViewWithTag.
        setTag("tu_wenlist_controllerview_tag");

        init();
    }

    private void init() {
        tuWenItem = null;

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);

        Drawable press = DynamicLayoutUtil.createShape(1, "#cccccc", "#80d9d9d9", 0);
        Drawable nomal = DynamicLayoutUtil.createShape(1, "#cccccc", "#ffffff", 0);
        setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(press, press, null, nomal));

        setClickable(true);
        setFocusable(true);
        int dip15 = DynamicLayoutUtil.dip2px(getContext(), 15);
        setPadding(dip15, 0, dip15, 0);

        //图片部分
        frame_img = new FrameLayout(getContext());
        // Height is five ninths of the screen width minus the card's 15dp padding on both sides;
        // for example, with a 1080 px screen and dip15 of 45, (1080 - 90) * 5 / 9 = 550 px.
        // Integer division truncates any remainder.
        LayoutParams linear_param =
                new LayoutParams(
                        DisplayUtil.getScreenWidth(getContext()),
                        (DisplayUtil.getScreenWidth(getContext()) - dip15 * 2) * 5 / 9);
        int dip10 = DynamicLayoutUtil.dip2px(getContext(), 10); //间隔外边距
        linear_param.setMargins(dip10, dip10, dip10, dip10);
        addView(frame_img, linear_param);

        //子项部分
        linear_item = new LinearLayout(getContext());
        linear_item.setOrientation(LinearLayout.VERTICAL);
        linear_item.setPadding(0, 0, 0, DynamicLayoutUtil.dip2px(getContext(), 5));
        addView(linear_item, new LinearLayout.LayoutParams(-1, -2));

        setOnClickListener(this);
    }

    /**
     * 添加一个图片数据
     */
    private void addImgItem(TuWenItem tuWenItem) {
        // A null item leaves the current cover in place; otherwise the old cover view is replaced.
        if (null != tuWenItem) {
            frame_img.removeAllViews();

            TuWenImgView tuWenImgView = new TuWenImgView(getContext());
            tuWenImgView.setImgText(tuWenItem.getTitle());

            tuWenImgView.setImgURL(tuWenItem.getCover());
            tuWenImgView.setImgData(tuWenItem);
            LayoutParams linear_param = new LayoutParams(-1, -1);
            // These margins are in pixels, not dp.
            linear_param.setMargins(10, 0, 10, 0);
            frame_img.addView(tuWenImgView, linear_param);
        }
    }

    /**
     * 添加子项列表数据
     */
    private void addSubItems(List<TuWenItem> tuWenItems) {
        // Old rows are always removed first, and a null or empty list then hides the section so it
        // takes no space.
        linear_item.removeAllViews();

        if (null != tuWenItems && tuWenItems.size() > 0) {
            linear_item.setVisibility(VISIBLE);
            for (TuWenItem tuWenItem : tuWenItems) {

                TuWenItemView tuWenItemView = new TuWenItemView(getContext());
                tuWenItemView.setItemText(tuWenItem.getTitle());

                //加载URL图片
                tuWenItemView.setItemURL(tuWenItem.getCover());
                tuWenItemView.setItemData(tuWenItem);
                linear_item.addView(tuWenItemView, new LinearLayout.LayoutParams(-1, -2));
            }
        } else {
            linear_item.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Item rows consume their own taps, so this fires only for the cover area and padding, and
        // it does nothing when no cover was parsed.
        if (null != tuWenItem) {
            U.startWebViewActivity(getContext(), tuWenItem.getTitle(), tuWenItem.getDetailurl(), false);
        }
    }

    public void parseJsonToUI(String imgJson, String itemJson) {
        // Cleared first so that a failed parse leaves the card with no click target, even though
        // the views from the last successful parse stay on screen.
        tuWenItem = null;
        try {
            // 直接解析成bean
            TuWenItem imgItem = GsonUtils.getGson().fromJson(imgJson, TuWenItem.class);

            //图文子Item列表
            List<TuWenItem> tuWenItems = GsonUtils.getGson().fromJson(itemJson, new TypeToken<List<TuWenItem>>() {
            }.getType());

            // Reached only when both strings have parsed, because a Gson failure on either jumps
            // to the catch with nothing rebuilt. A null imgJson gives a null item, which
            // addImgItem skips.
            tuWenItem = imgItem;
            addImgItem(tuWenItem);
            addSubItems(tuWenItems);

        } catch (Exception e) {
            // Errors are only printed, so the caller gets no signal that parsing failed.
            e.printStackTrace();
        }
    }

}
