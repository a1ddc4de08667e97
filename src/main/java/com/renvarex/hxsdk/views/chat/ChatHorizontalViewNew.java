/*
 * A vertical container with the time_sign_bg.9.png background and one centered white text line.
 * setMessage fills that line with the message time plus a phrase chosen from the message text.
 */
package com.renvarex.hxsdk.views.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

import java.text.SimpleDateFormat;

public class ChatHorizontalViewNew extends LinearLayout {

    private TextView timeTextView;

    public ChatHorizontalViewNew(Context context) {
        super(context);
        setTag("chat_horizontal_view_new_tag");
        init(context);
    }

    @SuppressLint("NewApi")
    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(),"time_sign_bg.9.png"));




        timeTextView = new TextView(context);

        timeTextView.setTextSize(12);
        timeTextView.setTextColor(Color.WHITE);
        timeTextView.setGravity(Gravity.CENTER);
        timeTextView.setPadding(DynamicLayoutUtil.dip2px(context,10),DynamicLayoutUtil.dip2px(context,2),DynamicLayoutUtil.dip2px(context,10),DynamicLayoutUtil.dip2px(context,2));
        addView(timeTextView , new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Formats getTime() as HH:mm in the default time zone; if formatting throws, thisDateTime
     * stays null and the line begins with "null". The markers for an incoming call, an outgoing
     * call and an unknown entry are replaced by fixed phrases. Any other text is appended after a
     * space, so "hi" at 09:05 shows "09:05 hi".
     */
    public void setMessage(SdkMessage message) {

        String thisDateTime = null;
        try {
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");
            thisDateTime = mSimpleDateFormat.format(message.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ("[来电]".equals(message.getMessage())) {
            timeTextView.setText(thisDateTime + " 给您打了一个电话");
        } else if ("[去电]".equals(message.getMessage())) {
            timeTextView.setText(thisDateTime + " 您打了一个电话");
        } else if("[未知]".equals(message.getMessage())){
            timeTextView.setText(thisDateTime +" 未知");
        }else{
            timeTextView.setText(thisDateTime + " " + message.getMessage());
        }
    }
}
