/*
 * Shows the talk list layout; tapping its OK button opens SdkHuxinActivity with ChatActivity's
 * class name under "extra.className" and a fixed SdkContacts under "INTENT_CONTACT", then closes
 * this screen.
 */
package com.renvarex.hxsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renvarex.hxsdk.R;
import com.renvarex.hxsdk.bean.SdkContacts;

public class TalklistActivity extends SdkBaseActivity {
	
	private Button mBtnOk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talklist);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent();
				intent.setClass(mContext, SdkHuxinActivity.class);
				intent.putExtra("extra.className", ChatActivity.class.getName());
				SdkContacts sdkContacts = new SdkContacts("13800138000", "13800138000", Integer.valueOf(1));
				intent.putExtra("INTENT_CONTACT", sdkContacts);
				// NEW_TASK is set on the intent and the slide animation replaces the default
				// transition; finish() removes this screen, so Back does not return to it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				finish();
			}
		});
	}
	
}
