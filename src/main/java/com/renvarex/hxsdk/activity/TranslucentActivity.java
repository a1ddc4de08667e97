/*
 * Runs the base setup, logs a marker and finishes at once, so the activity never sets a layout and
 * leaves no screen behind.
 */
package com.renvarex.hxsdk.activity;

import android.os.Bundle;

import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;

public class TranslucentActivity extends SdkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.i("-------------", "++sendCallNotice++");
        finish();

    }

}
