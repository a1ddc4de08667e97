/*
 * Builds a dialog body in code on white: a bordered title, a padded message and an empty button
 * row, stacked vertically. The title and message have no fields or getters. Callers reach them
 * with findViewWithTag and the two public tag constants. addButton appends one button per call to
 * the row, so the order of the calls sets the buttons' left-to-right order.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class DialogMessageSdkView extends LinearLayout {
    /**
     * These tag values are the only handle on the title and message views, so any change has to be
     * matched wherever those views are looked up by tag.
     */
    public static final String dialog_tv_title_tag = "dialog_tv_title_tag";
    public static final String tv_message_tag = "tv_message_tag";
    private Context context;
    /**
     * The button row, kept as a field because addButton writes into it after construction.
     */
    private LinearLayout layout;

    public DialogMessageSdkView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#ffffff"));

        TextView tv_title = new TextView(context);
        tv_title.setTag(dialog_tv_title_tag);
        int padding = DisplayUtil.dip2px(context, 10);
        tv_title.setPadding(padding, padding, padding, padding);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setTextSize(16.0f);
        tv_title.setTextColor(Color.parseColor("#333333"));

        Drawable drawable;
        drawable = DynamicLayoutUtil.createShape(1, "#cccccc", "#70ffffff", 0);
        tv_title.setBackgroundDrawable(drawable);
        LayoutParams lparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(tv_title, lparams);

        TextView tv_message = new TextView(context);
        tv_message.setTag(tv_message_tag);
        // The message gets much larger padding than the title (32 against 10 passed to dip2px),
        // which gives the body its space around the text.
        int app_innerPadding = DisplayUtil.dip2px(context,
                32);
        tv_message.setPadding(app_innerPadding, app_innerPadding,
                app_innerPadding, app_innerPadding);
        tv_message.setGravity(Gravity.CENTER);
        tv_message.setTextSize(15.33f);
        tv_message.setTextColor(Color.parseColor("#333333"));
        tv_message.setBackgroundColor(Color.parseColor("#ffffff"));
        LayoutParams lparams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(tv_message, lparams1);

        // row that receives the buttons added through addButton
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lparams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(layout, lparams2);
    }

    /**
     * Each button gets width 0 and weight 1, so all buttons share the row equally. For example,
     * three buttons in a 300 px row get 100 px each. The listener is attached after the button is
     * already in the row.
     */
    public void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        // The text colours and the background shapes are built anew on each call, so no drawable
        // instance is shared between buttons.
        button.setTextColor(DynamicLayoutUtil.createColorStateList("#333333", "#cccccc", "#cccccc"));
        button.setTextSize(14.0f);

        Drawable btn_general_press, btn_general_normal;
        btn_general_press = DynamicLayoutUtil.createShape(1, "#cccccc", "#80d9d9d9", 0);
        btn_general_normal = DynamicLayoutUtil.createShape(1, "#cccccc", "#ffffff", 0);

        button.setBackgroundDrawable(
                DynamicLayoutUtil.getStateDrawable(btn_general_press,
                        btn_general_press, null, btn_general_normal)
        );

        LayoutParams params = new LayoutParams(0,
                DisplayUtil.dip2px(context, 40));
        params.weight = 1;
        layout.addView(button, params);
        button.setOnClickListener(listener);

    }

}
