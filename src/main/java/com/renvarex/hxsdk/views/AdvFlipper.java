/*
 * Shows a vertically sliding ticker of activity entries, where each ActivityModel becomes a row
 * with an optional icon and its title. The constructor installs slide-up animations, a 2000 ms
 * interval and auto-start, so flipping begins once the view is attached and has rows. setAdv only
 * supplies the rows. Tapping a row opens a web view with that entry's title and URL.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renvarex.hxsdk.bean.ActivityModel;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.U;

import java.util.List;

public class AdvFlipper extends ViewFlipper {

	private Context context;
	private List<ActivityModel> models;

	public AdvFlipper(Context context) {
		super(context);
		this.context = context;
		setInAnimation(getInAnimate());
		setOutAnimation(getOutAnimate());

		// Milliseconds each row stays in place before the next flip starts.
		setFlipInterval(2000);
		this.setAutoStart(true);
	}

	/**
	 * Appends one row per model without removing existing children, so calling this again adds to
	 * the rotation; a null list throws at the loop.
	 */
	public void setAdv(List<ActivityModel> activityModels){
		this.models = activityModels;

        for(final ActivityModel model : models){
            LinearLayout adv_layout = new LinearLayout(context);
            adv_layout.setOrientation(LinearLayout.HORIZONTAL);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = params.rightMargin = DisplayUtil.dip2px(context, 16.67f);

            ImageView adv_iv = new ImageView(context);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                    DisplayUtil.dip2px(context, 16.67f),
                    DisplayUtil.dip2px(context, 16.67f));
            adv_layout.addView(adv_iv,params1);
            // An empty or null icon URL hides the image with GONE, so the title moves to the row's
            // left edge instead of leaving a blank slot.
            if(!TextUtils.isEmpty(model.getIco())){
                PicassoUtils.loadImage(model.getIco(), context, "tupianfasong.png")
                        .fit().into(adv_iv);
            }else{
                adv_iv.setVisibility(View.GONE);
            }
            TextView context_tv = new TextView(context);
            context_tv.setText(model.getTitle());
            context_tv.setTextColor(Color.parseColor("#666666"));
            context_tv.setTextSize(12);
            context_tv.setPadding(DisplayUtil.dip2px(context, 10), 0, 0, 0);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.CENTER_VERTICAL;
            adv_layout.addView(context_tv, params2);

            // model is the final loop variable, so each listener opens the entry of its own row,
            // not the last one in the list.
            adv_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    U.startWebViewActivity(context,model.getTitle(),model.getUrl(),true);
                }
            });
            // The row is added with the title's wrap-content parameters and vertical-centre
            // gravity, which the flipper, being a FrameLayout, applies to the row itself.
            addView(adv_layout, params2);
        }
	}
	private Animation getOutAnimate() {
		// Moves from the view's own position to one full height above it, so the outgoing row
		// slides up and out.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		animation.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
		return animation;
	}

	private Animation getInAnimate() {
		// Starts one full height below and ends in place, so the incoming row rises in while the
		// old one leaves.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
		return animation;
	}
}
