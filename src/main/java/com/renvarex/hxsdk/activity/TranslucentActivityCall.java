/*
 * On creation, sends a call notice through JWrapper using the talker, direction, user type and
 * user id stored in CallInfo, clears the activities held by SdkActivityManager, and finishes.
 */
package com.renvarex.hxsdk.activity;

import android.os.Bundle;

import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.manager.SdkActivityManager;
import com.renvarex.hxsdk.utils.CallInfo;

public class TranslucentActivityCall extends SdkBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.i("-------------", "++sendCallNotice++");
		JWrapper.getInstance(getApplicationContext()).sendCallNotice(CallInfo.getTalker(), CallInfo.mDirection, CallInfo.mTalkUtype, CallInfo.mTalkUid);
		SdkActivityManager.getInstance().clearActivity();
		finish();
	}
}
