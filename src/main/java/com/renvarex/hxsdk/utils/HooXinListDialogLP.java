/*
 * A title-less dialog whose content is a vertical LinearLayout with a nine-patch background loaded
 * from assets. Callers add rows either as any view wrapped in a centered row, or as a clickable
 * text row with its own state background. Both kinds share itemCount, which sets the layout's
 * weight sum and decides whether a text row gets a divider above it.
 */
package com.renvarex.hxsdk.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HooXinListDialogLP extends Dialog{

    private int itemCount;
    private LinearLayout viewGroup;
    public HooXinListDialogLP(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog);

        init();
    }

    private void init(){
        // This must run before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewGroup = new LinearLayout(getContext());
        Drawable nomal = DynamicLayoutUtil.getDrawableFromAssets(getContext(),"item_chat_from_focuse_image.9.png");
        viewGroup.setBackgroundDrawable(nomal);
        viewGroup.setOrientation(LinearLayout.VERTICAL);
        setContentView(viewGroup,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addItem(View button){
        // Without explicit params, the item fills the row's width and wraps its height.
        addItem(button,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addItem(View button,LinearLayout.LayoutParams params){
        // This row counts toward itemCount, so a text row added after it still gets a divider,
        // although no divider is placed above this row.
        itemCount++;
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(0, 0, 0, 0);
        linearLayout.addView(button,params);
        viewGroup.addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewGroup.setWeightSum(itemCount);
    }

    @SuppressLint("ResourceAsColor")
    public void addItemButton(String text,View.OnClickListener onClickListener){
        itemCount++;


        // Adds a 1px divider above every row after the first. For example, the third row added
        // puts itemCount at 3, and a line goes in before it.
        if(itemCount>1) {
            View view = new View(getContext());
            view.setBackgroundColor(Color.parseColor("#80d9d9d9"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
            viewGroup.addView(view,params);
        }

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER);
        Drawable press = DynamicLayoutUtil.createShape(0,"#ffffff","#cccccc",0);
        Drawable nomal = DynamicLayoutUtil.createShape(0,"#ffffff","#ffffff",0);
        linearLayout.setBackgroundDrawable(DynamicLayoutUtil.addStateDrawableShape(getContext(),nomal,press,press));
        // With a null listener, the row gets no click handling.
        if(onClickListener!=null) {
            linearLayout.setClickable(true);
            linearLayout.setOnClickListener(onClickListener);
        }
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.BLACK);
        button.setTextSize(15);
        button.setGravity(Gravity.CENTER);
        linearLayout.addView(button,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Text rows have a fixed size of 260 by 40 dp, converted to pixels, whatever the length of
        // the text.
        viewGroup.addView(linearLayout, new ViewGroup.LayoutParams(DynamicLayoutUtil.dip2px(getContext(),260), DynamicLayoutUtil.dip2px(getContext(),40)));
        viewGroup.setWeightSum(itemCount);
    }

}
