/*
 * Builds two ready-made dialogs: a bottom list with an end and a cancel button for stopping live
 * location sharing, and a one-button alert that also closes its activity.
 */
package com.renvarex.hxsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.renvarex.hxsdk.fragment.ActualLocationFragment;

public class DialogUtil {

    //添加关闭实当前位置弹框
    public final static HooXinListDialog getActualLocationCloseDialog(final Context context,
                                                                      final ActualLocationFragment fragment) {
        final HooXinListDialog dialog = new HooXinListDialog(context);
        Button txtGetam = new Button(context);
        txtGetam.setText("结束");
        txtGetam.setTextColor(Color.rgb(255, 255, 255));
        txtGetam.setTextSize(14);
        // Both buttons share these shapes, with the darker orange passed in the first two state
        // slots and the lighter default in the last one.
        Drawable pressDrawble = DynamicLayoutUtil.createShape(0, null, "#eb6401", 0);
        Drawable defaultDrawble = DynamicLayoutUtil.createShape(0, null, "#ff6c00", 0);
        txtGetam.setBackgroundDrawable(
                DynamicLayoutUtil.getStateDrawable(pressDrawble, pressDrawble, null, defaultDrawble));
        txtGetam.setGravity(Gravity.CENTER);
        txtGetam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's end-sharing call runs only while it still holds a chat activity;
                // ActualLocation.onEnd with the current message id runs on every tap before the
                // dialog closes.
                if (fragment.mChatActivity != null) {
                    fragment.endActuallLocationShared();
                }
                ActualLocation.onEnd(ActualLocation.getMsgId());
                dialog.dismiss();
            }
        });
        dialog.addItem(txtGetam);
        // The cancel button copies the end button's look and only dismisses the dialog.
        Button txtBack = new Button(context);
        txtBack.setText("取消");
        txtBack.setTextColor(Color.rgb(255, 255, 255));
        txtBack.setTextSize(14);
        txtBack.setBackgroundDrawable(
                DynamicLayoutUtil.getStateDrawable(pressDrawble, pressDrawble, null, defaultDrawble));
        txtBack.setGravity(Gravity.CENTER);
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addItem(txtBack);
        return dialog;
    }

    /**
     * Shows msg at once with a single "我知道了" button; tapping it dismisses the dialog and then
     * finishes the given activity, so the user leaves the screen after reading it.
     */
    public static void getMsgAndCloseDialog(final Activity context, String msg) {
        final HooXinAlertDialog dialog = new HooXinAlertDialog(context);
        dialog.setMessage(msg).addButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                context.finish();
            }
        }).show();
    }
}
