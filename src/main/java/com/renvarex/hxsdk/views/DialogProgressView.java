/*
 * Builds a loading panel in code: a rounded box with a row holding an image and a status text,
 * plus a second row of three buttons that starts hidden. The constructor calls initView once to
 * build everything. The getters expose the title, the image and the three buttons so callers can
 * change text, replace the image or attach listeners. The button row itself has no getter, and
 * nothing in this class makes it visible.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class DialogProgressView extends LinearLayout {
    private TextView tv_title;
    private Button btn_left_progress;
    private Button btn_center;
    private Button btn_right;
    private ImageView iv_img;

    public DialogProgressView(Context context) {
        super(context);
        initView();
    }


    /**
     * Public, but already called by the constructor. Each further call appends a complete new set
     * of children, and the fields then point at the newest set.
     */
    public void initView() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundDrawable(DynamicLayoutUtil.createShape(1, "#cccccc", "#70ffffff", DisplayUtil.dip2px(getContext(), 10)));

        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DisplayUtil.dip2px(getContext(), 5f);
        layout.setPadding(padding, padding, padding, padding);
        LayoutParams params;
        // Both rows use the same fixed width, from dip2px of 260, so the button row lines up under
        // the top row.
        params = new LayoutParams(DisplayUtil.dip2px(getContext(), 260), DisplayUtil.dip2px(getContext(), 80));
        addView(layout, params);

        iv_img = new ImageView(getContext());
        params = new LayoutParams(DynamicLayoutUtil.dip2px(getContext(), 50), DynamicLayoutUtil.dip2px(getContext(), 50));
        // The image starts with a fixed asset; getIv_img lets a caller replace it.
        iv_img.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "icon_loading01.png"));
        layout.addView(iv_img, params);

        tv_title = new TextView(getContext());
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setText("加载中,请稍后...");
        tv_title.setTextColor(Color.parseColor("#666666"));
        tv_title.setTextSize(14f);
        // Left padding alone separates the text from the image, with no margin set on layout
        // params.
        tv_title.setPadding(DynamicLayoutUtil.dip2px(getContext(), 20), 0, 0, 0);
        // Added without params, so the text takes the default wrap-content size of a LinearLayout
        // child.
        layout.addView(tv_title);

        // button row, hidden by default
        LinearLayout layout2 = new LinearLayout(getContext());
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        // GONE keeps the row out of layout, so by default the panel is only as tall as the top
        // row.
        layout2.setVisibility(View.GONE);
        params = new LayoutParams(DisplayUtil.dip2px(getContext(), 260), LayoutParams.WRAP_CONTENT);
        addView(layout2, params);

        btn_left_progress = new Button(getContext());
        // WRAP_CONTENT width with weight 1 gives each button its own text width plus an equal
        // third of the leftover width, so a button with a longer label ends up wider.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        Drawable press, nomal;
        // The two shapes are built once, and the same instances go into the state drawables of all
        // three buttons.
        press = DynamicLayoutUtil.createShape(1, "#cccccc", "#6c6c6c", 0);
        nomal = DynamicLayoutUtil.createShape(1, "#cccccc", "#7c7c7c", 0);
        btn_left_progress.setBackgroundDrawable(
                DynamicLayoutUtil.getStateDrawable(press,
                        press, null, nomal));

        btn_left_progress.setText("取消");
        btn_left_progress.setTextSize(16.0f);
        // All three buttons get a colour state list built from the same three colour arguments.
        btn_left_progress.setTextColor(DynamicLayoutUtil.createColorStateList("#ff7200", "#333333", "#333333"));
        layout2.addView(btn_left_progress, params);

        btn_center = new Button(getContext());
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        btn_center.setBackgroundDrawable(
                DynamicLayoutUtil.getStateDrawable(press,
                        press, null, nomal));

        btn_center.setText("暂停");
        btn_center.setTextSize(16.0f);
        btn_center.setTextColor(DynamicLayoutUtil.createColorStateList("#ff7200", "#333333", "#333333"));
        layout2.addView(btn_center, params);

        btn_right = new Button(getContext());
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        btn_right.setBackgroundDrawable(
                DynamicLayoutUtil.getStateDrawable(press,
                        press, null, nomal));

        btn_right.setText("开始");
        btn_right.setTextSize(16.0f);
        btn_right.setTextColor(DynamicLayoutUtil.createColorStateList("#ff7200", "#333333", "#333333"));
        layout2.addView(btn_right, params);
    }

    public TextView getTv_title() {
        return tv_title;
    }

    public Button getBtn_left_progress() {
        return btn_left_progress;
    }

    public Button getBtn_center() {
        return btn_center;
    }

    public Button getBtn_right() {
        return btn_right;
    }

    public ImageView getIv_img() {
        return iv_img;
    }


}
