/*
 * A loading dialog built on DialogProgressView, with an image that keeps spinning and a text that
 * starts as a default message. Left, right and center buttons pass their clicks to optional dialog
 * click listeners set after construction. Since the handlers read those fields at click time, a
 * listener set after show still takes effect.
 */
package com.renvarex.hxsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.views.DialogProgressView;

public class HooXinProgressDialog extends Dialog {
    private TextView tv_title;
    private ImageView progressBar;
    /**
     * The default text, "加载中,请稍后..." ("loading, please wait"), shows until setTipMessage replaces
     * it.
     */
    private String defaultTipMessage = "加载中,请稍后...";

    private Button btn_left;
    private Button btn_right;
    private Button btn_center;

    /**
     * These are Dialog's inherited DialogInterface.OnClickListener type, not View.OnClickListener;
     * each may stay null, and then that button does nothing.
     */
    private OnClickListener LeftButtonClickListener;
    private OnClickListener RightButtonClickListener;
    private OnClickListener centerButtonClickListener;

    public HooXinProgressDialog(Context context) {
        super(context);
        init(context);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context) {
        DialogProgressView v = new DialogProgressView(context);
        tv_title = v.getTv_title();
        progressBar = v.getIv_img();
        btn_left = v.getBtn_left_progress();
        btn_right = v.getBtn_right();
        btn_center = v.getBtn_center();
        // Two full turns (0 to 720°) around the view's center: type 1 is
        // Animation.RELATIVE_TO_SELF, so 0.5f is the middle on each axis.
        RotateAnimation hyperspaceJumpAnimation = new RotateAnimation(0.0f, 720f, 1, 0.5f, 1,
                0.5f);
        // It restarts from 0° forever; since 720° lands where 0° starts and the interpolator is
        // linear, each restart runs on without a jump at an even speed.
        hyperspaceJumpAnimation.setRepeatCount(Animation.INFINITE);
        hyperspaceJumpAnimation.setRepeatMode(Animation.RESTART);
        hyperspaceJumpAnimation.setStartOffset(-1);
        hyperspaceJumpAnimation.setDuration(1500L);
        hyperspaceJumpAnimation.setInterpolator(getContext(), android.R.anim.linear_interpolator);
        // The animation starts in the constructor, before the dialog is shown.
        progressBar.startAnimation(hyperspaceJumpAnimation);
        // Unlike HooXinAlertDialog, this one can be closed with the back key.
        setCancelable(true);

        tv_title.setText(defaultTipMessage);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Called after the child views are built but before setContentView, which is the order the
        // window needs.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        v.setBackgroundDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "hxlistdialog_bg.png"));
        setContentView(v, params);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LeftButtonClickListener != null) {
                    // Left passes which = -1, while right and center both pass 1, so a listener
                    // shared by those two cannot tell them apart by which alone.
                    LeftButtonClickListener.onClick(HooXinProgressDialog.this, -1);
                }
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RightButtonClickListener != null) {
                    RightButtonClickListener.onClick(HooXinProgressDialog.this, 1);
                }
            }
        });

        btn_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centerButtonClickListener != null) {
                    centerButtonClickListener.onClick(HooXinProgressDialog.this, 1);
                }
            }
        });
    }

    public HooXinProgressDialog setLeftButtonClickListener(OnClickListener leftButtonClickListener) {
        this.LeftButtonClickListener = leftButtonClickListener;
        return this;
    }

    public HooXinProgressDialog setRightButtonClickListener(OnClickListener rightButtonClickListener) {
        RightButtonClickListener = rightButtonClickListener;
        return this;
    }

    public HooXinProgressDialog setCenterButtonClickListener(OnClickListener centerButtonClickListener) {
        this.centerButtonClickListener = centerButtonClickListener;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Updates both the stored text and the shown title, so it works before or after show.
     */
    public HooXinProgressDialog setTipMessage(String str) {
        defaultTipMessage = str;
        tv_title.setText(defaultTipMessage);
        return this;
    }
}
