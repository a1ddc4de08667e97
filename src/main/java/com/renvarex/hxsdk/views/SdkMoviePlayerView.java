/*
 * Provides a black full-size container with a VideoView filling it and a 72dp play icon centred
 * above it, hidden at first. Both are returned by getters, so starting playback and showing the
 * icon are left to the caller.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class SdkMoviePlayerView extends RelativeLayout {

    private VideoView mVideoView;
    private ImageView icon_bofang02;

    public SdkMoviePlayerView(Context context) {
        // Null attrs route construction from code through the same init used for inflation.
        this(context, null);

    }

    public SdkMoviePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        setBackgroundColor(Color.parseColor("#000000"));
        mVideoView = new VideoView(context);
        RelativeLayout.LayoutParams videParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mVideoView, videParam);

        // Added after the video, so once made visible it is drawn on top of the picture.
        icon_bofang02 = new ImageView(context);
        icon_bofang02.setVisibility(GONE);
        icon_bofang02.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "icon_bofang02.png"));
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(
                DynamicLayoutUtil.dip2px(context, 72),
                DynamicLayoutUtil.dip2px(context, 72));
        imageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(icon_bofang02, imageParam);
    }

    public VideoView getVideoView() {
        return mVideoView;
    }

    public ImageView getIconBofang() {
        return icon_bofang02;
    }
}
