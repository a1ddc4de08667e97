/*
 * Renders a chat bubble for a location message: an icon and a single-line text, mirrored by the
 * msgIo side flag. A value of 1 puts the icon on the left, and any other value puts a second icon
 * to the right of the text. setMessage fills the text and, only for message type 43, tags the view
 * with the message id and makes it clickable so onClick can open SdkHuxinActivity with that id. As
 * a Runnable, run prefixes the text with the seconds left in a 120-second window measured from the
 * message time, and re-posts itself on the view's own Handler each second until the window has
 * passed.
 */
package com.renvarex.hxsdk.views.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.activity.PathsActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class ChatLocationView extends RelativeLayout implements View.OnClickListener, Runnable {

    private TextView tv_text;
    private ImageView iv_location;
    private SdkMessage sdkMessage;

    private int leftRight;
    /**
     * Created in the constructor, so it is bound to the Looper of the thread that builds the view;
     * run re-posts itself through it.
     */
    private Handler handler;
    /**
     * Countdown window in seconds; run multiplies it by 1000 to compare it with millisecond
     * timestamps.
     */
    private int limitTime = 120;

    public ChatLocationView(Context context, int msgIo) {
        super(context);
        handler = new Handler();
        // A fixed string tag marks the view kind; for type 43 setMessage replaces it with the
        // message id, which onClick reads back.
        setTag("chat_location_view_tag");
        init(msgIo);
    }

    private void init(int leftRight) {
        if (leftRight == 1) {
            setGravity(Gravity.LEFT);
            setPadding(DynamicLayoutUtil.dip2px(getContext(), 10), 0, 0, 0);
        } else {
            setGravity(Gravity.RIGHT);
            setPadding(0, 0, DynamicLayoutUtil.dip2px(getContext(), 10), 0);
        }


        iv_location = new ImageView(getContext());
        iv_location.setImageBitmap(DynamicLayoutUtil.getBitmapFromAssets(getContext(), "btn_location3_01.png"));
        iv_location.setScaleType(ImageView.ScaleType.FIT_XY);
        // Id 1 lets the text be placed RIGHT_OF the icon in the left-side layout; on the other
        // side the icon is created but never added.
        iv_location.setId(1);

        LayoutParams locParams1 = new LayoutParams(
                DynamicLayoutUtil.dip2px(getContext(), 24),
                DynamicLayoutUtil.dip2px(getContext(), 24)
        );
        locParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        if (leftRight == 1) {
            locParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            addView(iv_location, locParams1);
        }

        //文本
        tv_text = new TextView(getContext());
        tv_text.setBackgroundColor(0);
        tv_text.setTextSize(14);
        tv_text.setGravity(Gravity.CENTER);
        tv_text.setSingleLine(true);

        tv_text.setPadding(
                DynamicLayoutUtil.dip2px(getContext(), 5),
                DynamicLayoutUtil.dip2px(getContext(), 5),
                DynamicLayoutUtil.dip2px(getContext(), 10),
                DynamicLayoutUtil.dip2px(getContext(), 5));
        // Id 222 is the anchor for the right-side icon's RIGHT_OF rule.
        tv_text.setId(222);

        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 0, 0, 0);

        if (leftRight == 1) {
            tv_text.setTextColor(Color.parseColor("#999999"));
            params.addRule(RelativeLayout.RIGHT_OF, iv_location.getId());
            addView(tv_text, params);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tv_text.setTextColor(Color.parseColor("#ac8100"));
            // Horizontal padding is swapped so the smaller 5dp gap always faces the icon: left
            // side pads 5 left and 10 right, this side pads 10 left and 5 right.
            tv_text.setPadding(
                    DynamicLayoutUtil.dip2px(getContext(), 10),
                    DynamicLayoutUtil.dip2px(getContext(), 5),
                    DynamicLayoutUtil.dip2px(getContext(), 5),
                    DynamicLayoutUtil.dip2px(getContext(), 5));
            addView(tv_text, params);

            //右侧位置图标
            LayoutParams locParams = new LayoutParams(
                    DynamicLayoutUtil.dip2px(getContext(), 24),
                    DynamicLayoutUtil.dip2px(getContext(), 24)
            );
            locParams.addRule(RelativeLayout.CENTER_VERTICAL);

            ImageView iv_locationRight = new ImageView(getContext());
            iv_locationRight.setScaleType(ImageView.ScaleType.FIT_XY);
            iv_locationRight.setImageBitmap(DynamicLayoutUtil.getBitmapFromAssets(getContext(), "btn_location3_02.png"));
            locParams.addRule(RelativeLayout.RIGHT_OF, tv_text.getId());
            addView(iv_locationRight, locParams);
        }
    }

    public void setMessage(SdkMessage sdkMessage) {
        this.sdkMessage = sdkMessage;
        // Only type 43 gets the id tag and click listener; other types keep the fixed tag and stay
        // unclickable.
        if (sdkMessage.getMessageType() == 43) {
            setTag(sdkMessage.getMsgid());
            setOnClickListener(this);
        }
        LogUtils.e("----------------", "++++++++++++status+++++++++" + sdkMessage.getSendStatus());
        // Sets the plain text; a countdown prefix appears only once run executes, and run reads
        // sdkMessage, so this must be called first.
        tv_text.setText(sdkMessage.getMessage());
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), SdkHuxinActivity.class);
        // The tag must be a Long here; it comes from getMsgid in setMessage, the only place this
        // listener is registered.
        intent.putExtra("msgId", (Long) v.getTag());
        intent.putExtra("extra.className", PathsActivity.class.getName());
        getContext().startActivity(intent);
    }

    @Override
    public void run() {
        // Example: a message 30000 ms old gives 30000 > 120000 false, so the text becomes "(90)"
        // plus the message; integer division also makes 30999 ms show 90. Past 120000 ms the plain
        // text is restored and nothing is re-posted, which ends the loop.
        if ((System.currentTimeMillis() - sdkMessage.getTime()) > limitTime * 1000) {
            tv_text.setText(sdkMessage.getMessage());
        } else {
            tv_text.setText("("
                    + (limitTime - ((System.currentTimeMillis() - sdkMessage.getTime()) / 1000)) + ")"
                    + sdkMessage.getMessage());
            handler.postDelayed(this, 1000);
        }
    }
}
