/*
 * A centered white 12sp label on the time_sign_bg.png asset, tagged so callers can find it; the
 * caller supplies its text.
 */
package com.renvarex.hxsdk.views.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class ChatHorizontalView extends TextView {

    public ChatHorizontalView(Context context) {
        super(context);
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        setTag("chatHorizontalView_tag");
        setBackgroundDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(),
                "time_sign_bg.png"));

        setTextSize(12);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
