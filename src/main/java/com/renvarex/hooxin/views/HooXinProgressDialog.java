/*
 * Shows a non-cancelable, full-size dialog with a looping animated image and a message, and
 * switches to a numeric progress bar once a positive progress value arrives. All views are
 * inflated and wired in the constructor, so setTipMessage, setMaxProgress and setProgress can be
 * called before or after show.
 */
package com.renvarex.hooxin.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.huxin.R;

public class HooXinProgressDialog extends Dialog {

    private NumberProgressBar progressBar;
    private ImageView spaceshipImage;
    private TextView tv_title;

    private String defaultTipMessage = "加载中,请稍后...";

    public HooXinProgressDialog(Context context) {
        this(context, R.style.HooXinDialog);
    }

    public HooXinProgressDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null);
        spaceshipImage = (ImageView) view.findViewById(R.id.iv_img);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        progressBar = (NumberProgressBar) view.findViewById(R.id.progressBar);

        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.progress_animation);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        // The back key and outside touches cannot dismiss it, so the caller has to dismiss it
        // explicitly.
        setCancelable(false);
        tv_title.setText(defaultTipMessage);
        // -1 is MATCH_PARENT for both width and height.
        setContentView(view, new LinearLayout.LayoutParams(-1, -1));
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Returns the dialog so the call can be chained, for example with show().
     */
    public HooXinProgressDialog setTipMessage(String title) {
        this.defaultTipMessage = title;
        tv_title.setText(defaultTipMessage);
        return this;
    }

    public void setMaxProgress(int maxProgress) {
        progressBar.setMax(maxProgress);
    }

    public void setProgress(int progress) {
        // Zero or negative means progress is unknown: the animated image is shown instead of the
        // bar.
        if (progress <= 0) {
            progressBar.setVisibility(View.GONE);
            spaceshipImage.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            spaceshipImage.setVisibility(View.GONE);
            // Values above the current max are ignored and leave the bar as it was; with max 100,
            // a call with 150 changes nothing.
            if (progress <= progressBar.getMax()) {
                progressBar.setProgress(progress);
            }
        }
    }

}
