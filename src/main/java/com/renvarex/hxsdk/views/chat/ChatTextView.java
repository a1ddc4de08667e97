/*
 * A plain chat text bubble: a TextView with a fixed tag, 10/5 dp padding, a transparent background
 * and 14sp text.
 */
package com.renvarex.hxsdk.views.chat;

import android.content.Context;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class ChatTextView extends TextView {

    public ChatTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTag("chat_text_view_tag");
        setPadding(
                DynamicLayoutUtil.dip2px(getContext(), 10),
                DynamicLayoutUtil.dip2px(getContext(), 5),
                DynamicLayoutUtil.dip2px(getContext(), 10),
                DynamicLayoutUtil.dip2px(getContext(), 5)
        );
        setBackgroundColor(0);
        setTextSize(14);
        // Width is capped at 14 ems, so long messages wrap onto new lines instead of widening the
        // bubble.
        setMaxEms(14);
    }
}
