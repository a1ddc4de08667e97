/*
 * Opens one picker straight away, chosen by the action extra, reusing the chat base class's
 * listeners, and sends whatever it returns to the contact in hisPhone. onCreate builds a contact
 * from the phone and mtype and marks entry from the call menu. onActivityResult routes the result
 * by result code and always finishes, so the screen closes after any picker returns. An unknown
 * action finishes at once.
 */
package com.renvarex.hxsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvarex.hxsdk.bean.SdkContacts;

/**
 * 通话窗口菜单：按 "action" 直接打开对应的选择界面，把结果发给通话对方后关闭。
 * 110 位置，111 名片，112 图片，113 推荐应用。
 */
public class CallMenuActivity extends SdkChatBaseActivity {

	public static final int ACTION_LOCATION = 110;
	public static final int ACTION_CARD = 111;
	public static final int ACTION_PICTURE = 112;
	public static final int ACTION_APP = 113;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEnterMode = 1;
		String hisPhone = getIntent().getStringExtra("hisPhone");
		// The contact is built only from the extras, and mtype defaults to 0.
		sdkContacts = new SdkContacts(hisPhone, hisPhone, getIntent().getIntExtra("mtype", 0));
		// Keeps the base default of 1 when no sendMode extra is given.
		mSendMode = getIntent().getIntExtra("sendMode", mSendMode);
		if (savedInstanceState != null) {
			// 选择界面已打开，等待其结果
			return;
		}
		switch (getIntent().getIntExtra("action", 0)) {
			case ACTION_LOCATION:
				onmWeizhi.onClick(null);
				break;
			case ACTION_CARD:
				onmZhuanfa.onClick(null);
				break;
			case ACTION_PICTURE:
				onSendPicture.onClick(null);
				break;
			case ACTION_APP:
				// The app picker runs as ApkActivity inside the host with request code 0, and
				// ApkActivity reports its choice with result code RESULT_APK.
				Intent intent = new Intent(mContext, SdkHuxinActivity.class);
				intent.putExtra(ChatActivity.INTENT_CONTACT, hisPhone);
				intent.putExtra("extra.className", ApkActivity.class.getName());
				startActivityForResult(intent, 0);
				break;
			default:
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String hisPhone = getTalker();
		// Routes by result code because the location and app pickers reply with their own codes
		// under request code 0. Only RESULT_OK needs the request code to tell pictures from
		// contacts.
		switch (resultCode) {
			case Activity.RESULT_OK:
				if (requestCode == REQUEST_PICTURE) {
					onPictureResult(hisPhone, data);
				} else if (requestCode == REQUEST_CONTACT) {
					onContactResult(hisPhone, data);
				}
				break;
			case ApkActivity.RESULT_APK:
				onApkResult(hisPhone, data);
				break;
			case LocationActivity.MYLOCATION:
				onLocationResult(hisPhone, data);
				break;
			case LocationActivity.ACTUALLOCATION:
				onBeginLocationResult(hisPhone, data);
				break;
			default:
				break;
		}
		// Finishes after every result, including a cancel, so the menu never outlives one pick.
		finish();
	}

	@Override
	protected String getTalker() {
		return sdkContacts.getMsisdn();
	}

	@Override
	protected String getTalkName() {
		return sdkContacts.getNname();
	}
}
