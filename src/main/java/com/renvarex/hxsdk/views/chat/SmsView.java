/*
 * A vertical container holding one black 14sp text view, with 10 dp padding on every side;
 * setMessage copies the message text into it.
 */
package com.renvarex.hxsdk.views.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class SmsView extends LinearLayout {

    private TextView sms_body_tv;


    public SmsView(Context context) {
        super(context);
        setTag("sms_view_tag");
        init();
    }

    private void init() {

        int padding10 = DynamicLayoutUtil.dip2px(getContext(), 10);
        setPadding(padding10, padding10, padding10, padding10);
        setOrientation(LinearLayout.VERTICAL);

        sms_body_tv = new TextView(getContext());
        sms_body_tv.setTextSize(14);
        sms_body_tv.setTextColor(Color.BLACK);
        sms_body_tv.setGravity(Gravity.CENTER_VERTICAL);

        // Full width with weight 1 lets the text take any spare vertical space in the column.
        addView(sms_body_tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

    }

    public void setMessage(SdkMessage sdkMessage) {
        String sms_body = sdkMessage.getMessage();
        // Only the message text is used; other SdkMessage fields do not affect this view.
        sms_body_tv.setText(sms_body);
    }
}
