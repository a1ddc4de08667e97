/*
 * Builds the picker's top bar in code: a dark RelativeLayout with a back arrow, a title to its
 * right, and two right-aligned actions, a green confirm button and an image button, both created
 * hidden. Its height is not fixed here. The constructor resolves the theme's action-bar size and
 * exposes it through getActionBarHeight, which PhotoPickerView uses to size this bar and its
 * folder list. Children carry the public tag strings rather than being kept in fields.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class PpTabbarView extends RelativeLayout {
    public final static String top_iv_ph_tag = "top_iv_ph_tag"; // 顶部item
    public final static String btn_back_tag = "btn_back_tag";//返回
    public final static String commit_tag = "commit_tag";
    private Context context;
    /**
     * Pixels; it keeps the int default 0 when the theme lookup in initView fails.
     */
    private int actionBarHeight;

    /**
     * Valid only after construction; returns 0 if the theme had no actionBarSize.
     */
    public int getActionBarHeight() {
        return actionBarHeight;
    }

    public PpTabbarView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {

        setBackgroundColor(Color.parseColor("#21282c"));
        // 获取actionBar的高度
        final TypedValue tvv = new TypedValue();
        // Passing true resolves references, so tvv ends up holding the dimension itself; a false
        // result skips assignment and leaves the height at 0.
        if (context.getTheme().resolveAttribute(
                android.R.attr.actionBarSize, tvv, true)) {
            // Converts the packed complex dimension to whole pixels using the current display
            // metrics.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tvv.data,
                    getResources().getDisplayMetrics());
        }
        ImageView btn_back = new ImageView(context);
        // The id exists so the title's RIGHT_OF rule can refer to this view.
        btn_back.setId(1);
        btn_back.setTag(btn_back_tag);
        int maxPadding = DisplayUtil.dip2px(context, 10);
        btn_back.setPadding(maxPadding, 0, maxPadding, 0);
        // FIT_XY stretches the image to fill the 40x20dp box left after 10dp padding on each side.
        btn_back.setScaleType(ImageView.ScaleType.FIT_XY);
        btn_back.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "pp_btn_back.png"));
        RelativeLayout.LayoutParams btnBackRl = new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(context, 40),
                DisplayUtil.dip2px(context, 20));
        btnBackRl.addRule(CENTER_VERTICAL);
        addView(btn_back, btnBackRl);
        TextView tv = new TextView(context);
        tv.setText("图片");
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20);
        RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvLp.addRule(RelativeLayout.RIGHT_OF, btn_back.getId());
        tvLp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(tv, tvLp);

        Button commit = new Button(context);
        commit.setTag(commit_tag);

        int p = DisplayUtil.dip2px(context, 2);
        Drawable saveBgSP = DynamicLayoutUtil.createShape(GradientDrawable.RECTANGLE, null, "#44bf1a", p);
        Drawable saveBgNOm = DynamicLayoutUtil.createShape(GradientDrawable.RECTANGLE, null, "#337523", p);
        commit.setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(saveBgSP, saveBgSP, saveBgSP, saveBgNOm));

        // 取消最小宽和最小高度限制
        commit.setMinHeight(DisplayUtil.dip2px(context, 1));
        commit.setMinWidth(DynamicLayoutUtil.dip2px(context, 1));

        commit.setText("确定");

        maxPadding = DisplayUtil.dip2px(context, 10);
        p = DisplayUtil.dip2px(context, 5);
        // With the minimum sizes removed, 10dp side padding and 5dp top and bottom padding alone
        // size the button around its text.
        commit.setPadding(maxPadding, p, maxPadding, p);

        commit.setTextColor(DynamicLayoutUtil.createColorStateList("#CDCECE", "#FFFFFF", "#FFFFFF"));
        commit.setTextSize(14);
        // The button starts disabled and GONE; it takes no space and no clicks until other code
        // enables it and shows it.
        commit.setEnabled(false);
        commit.setVisibility(GONE);

        RelativeLayout.LayoutParams commitLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        commitLp.rightMargin = DisplayUtil.dip2px(context, 16);
        commitLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        commitLp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(commit, commitLp);

        ImageView iv_photo = new ImageView(context);
        iv_photo.setTag(top_iv_ph_tag);
        Drawable photo_press = DynamicLayoutUtil
                .getDrawableFromAssets(context, "btn_ok_press.png");
        Drawable photo_normal = DynamicLayoutUtil
                .getDrawableFromAssets(context, "btn_ok_normal.png");
        iv_photo.setScaleType(ImageView.ScaleType.FIT_XY);
        Drawable photo_drawable = DynamicLayoutUtil.getStateDrawable(photo_press, photo_press,
                null, photo_normal);
        iv_photo.setImageDrawable(photo_drawable);
        RelativeLayout.LayoutParams image_photo_rl = new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(context, 30),
                DisplayUtil.dip2px(context, 30));
        // This takes the same right-aligned, centred spot as commit, offset by 10dp instead of
        // 16dp.
        image_photo_rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        image_photo_rl.rightMargin = DisplayUtil.dip2px(context, 10);
        image_photo_rl.addRule(RelativeLayout.CENTER_VERTICAL);
        iv_photo.setVisibility(View.GONE);
        addView(iv_photo, image_photo_rl);
    }
}
