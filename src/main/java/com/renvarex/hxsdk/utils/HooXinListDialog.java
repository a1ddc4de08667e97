/*
 * A dialog fixed to the bottom of the screen at full width that stacks its items as vertical rows
 * in the order they are added. Each item goes inside its own centered row, and the item count is
 * used as the container's weight sum. addItem takes any view from the caller, while addItemButton
 * builds a styled button from a text and a listener.
 */
package com.renvarex.hxsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

public class HooXinListDialog extends Dialog {
    /**
     * Rows added so far, raised by both add methods and passed to setWeightSum after each add.
     */
    private int itemCount;
    private LinearLayout viewGroup;
    public HooXinListDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Runs before setContentView, the order requestWindowFeature needs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewGroup = new LinearLayout(getContext());
        int padding = DynamicLayoutUtil.dip2px(getContext(), 16);
        viewGroup.setOrientation(LinearLayout.VERTICAL);
        setContentView(viewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Bottom gravity with match-parent width pins the dialog to the bottom edge across the
        // whole screen; its height follows the stacked rows.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Uses match-parent width and wrap-content height, so the item fills the row's width.
     */
    public void addItem(View button) {
        addItem(button,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }


    /**
     * Wrapping the view in its own centered row keeps an item with narrower params centered; rows
     * appear in the order of the calls.
     */
    public void addItem(View button,LinearLayout.LayoutParams params) {
        itemCount ++;
        int padding = DisplayUtil.dip2px(getContext(), 16);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(0, 0, 0, 0);
        linearLayout.addView(button,params);
        viewGroup.addView(linearLayout
                , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        viewGroup.setWeightSum(itemCount);
    }


    /**
     * Builds a styled button with orange-red 12 sp text; with a null listener it gets no click
     * handler.
     */
    public void addItemButton(String text, View.OnClickListener onClickListener){
        itemCount ++;
        int padding = DisplayUtil.dip2px(getContext(), 16);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER);

        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(Color.rgb(255,72,0));
        button.setTextSize(12);


        Drawable press = DynamicLayoutUtil.createShape(1, "#cccccc", "#6c6c6c", 0);
        Drawable nomal = DynamicLayoutUtil.createShape(1, "#cccccc", "#7c7c7c", 0);

        // Three rectangle shapes, the first white and the other two translucent gray (#80d9d9d9),
        // all with a #cccccc stroke of width argument 1.
        button.setBackgroundDrawable(DynamicLayoutUtil.addStateDrawableShape(getContext(),
                DynamicLayoutUtil.createShapeToRect("#ffffff", 0, 1, "#cccccc")
                , DynamicLayoutUtil.createShapeToRect("#80d9d9d9", 0, 1, "#cccccc")
                , DynamicLayoutUtil.createShapeToRect("#80d9d9d9", 0, 1, "#cccccc")));


        button.setGravity(Gravity.CENTER);
        if(onClickListener != null){
            button.setOnClickListener(onClickListener);
        }
        linearLayout.addView(button,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewGroup.addView(linearLayout
                , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        viewGroup.setWeightSum(itemCount);
    }
}
