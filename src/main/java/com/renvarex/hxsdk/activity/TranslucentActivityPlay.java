/*
 * Logs one line when created and another when destroyed; it sets no content view and does no other
 * work in either callback.
 */
package com.renvarex.hxsdk.activity;

import android.os.Bundle;

import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;

public class TranslucentActivityPlay extends SdkBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.e("-------------------", "-------------TranslucentActivityPlay-----------");
	}
	
	
	@Override
	public void onDestroy(){
		LogUtils.e("-------------------", "-------------TranslucentActivityPlay onDestroy-----------");
	}

}
