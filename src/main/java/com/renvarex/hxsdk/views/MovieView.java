/*
 * A VideoView that attaches a standard MediaController when it is built, so playback controls come
 * built in; setPlayerUrl only passes the Uri to setVideoURI, and starting playback is left to the
 * caller.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

public class MovieView extends VideoView {

    public MovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MovieView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        MediaController mediaController = new MediaController(context);
        setMediaController(mediaController);
    }

    public void setPlayerUrl(Uri url) {
        setVideoURI(url);
    }
}
