/*
 * Base for chat screens that open pickers and send the results through JWrapper. Each listener
 * starts SdkHuxinActivity hosting a picker under a request code. Subclasses route onActivityResult
 * to the matching on*Result method, which reads the extras, returns quietly when data is missing
 * and sends to hisPhone with the contact's type and mSendMode. Subclasses also supply the talker's
 * phone and name for the location picker.
 */
package com.renvarex.hxsdk.activity;

import android.content.Intent;
import android.view.View;

import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.activity.photopicker.PhotoPickerActivity;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;

import java.util.ArrayList;

/**
 * 聊天类界面的基类：打开图片、名片、位置选择界面，并把选择结果发给对方
 */
public abstract class SdkChatBaseActivity extends SdkBaseActivity {

	/**
	 * Request codes for the picture and contact pickers; the location picker uses 0 and is told
	 * apart by its result code.
	 */
	public static final int REQUEST_PICTURE = 19;
	public static final int REQUEST_CONTACT = 20;

	protected SdkContacts sdkContacts;
	/** 发送通道，见 M.SEND_MODE_* */
	protected int mSendMode = 1;
	/** 0 从聊天进入，1 从通话菜单进入 */
	protected int mEnterMode;

	protected abstract String getTalker();

	protected abstract String getTalkName();

	/** 发图片：多选图片 */
	protected View.OnClickListener onSendPicture = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, SdkHuxinActivity.class);
			intent.putExtra(" ", false);
			intent.putExtra("select_mode", PhotoPickerActivity.MODE_MULTI);
			// Allows at most 9 pictures per pick in multi-select mode.
			intent.putExtra("max_num", 9);
			intent.putExtra("extra.className", PhotoPickerActivity.class.getName());
			startActivityForResult(intent, REQUEST_PICTURE);
		}
	};

	/** 发名片：选中联系人的名片发给对方，也可发自己的 */
	protected View.OnClickListener onmZhuanfa = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, SdkHuxinActivity.class);
			intent.putExtra("contact", sdkContacts);
			intent.putExtra(ForwardCardActivity.FORWARDTYPE, 1);
			// includeme lets the user's own card be chosen.
			intent.putExtra("includeme", true);
			intent.putExtra("extra.className", ForwardCardActivity.class.getName());
			startActivityForResult(intent, REQUEST_CONTACT);
		}
	};

	/** 发位置（结果码100），或发起位置共享（结果码101） */
	protected View.OnClickListener onmWeizhi = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, SdkHuxinActivity.class);
			intent.putExtra("hisPhone", getTalker());
			intent.putExtra("hisName", getTalkName());
			intent.putExtra("io", 0);
			intent.putExtra("extra.className", LocationActivity.class.getName());
			startActivityForResult(intent, 0);
		}
	};

	/**
	 * Gives 0 when no contact is set, otherwise the contact's type, and is passed to every send.
	 */
	private int talkType() {
		return sdkContacts == null ? 0 : sdkContacts.getType();
	}

	/** data 中 "picker_result" 为图片路径列表 */
	protected void onPictureResult(String hisPhone, Intent data) {
		ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("picker_result");
		if (paths == null) {
			return;
		}
		// Makes one sendPicture call per selected path, in list order; an empty list sends
		// nothing.
		for (String path : paths) {
			JWrapper.getInstance(mContext).sendPicture(hisPhone, talkType(), path, 0, mSendMode, 0);
		}
	}

	/** 名片内容为 "名字,号码,类型" */
	protected void onContactResult(String hisPhone, Intent data) {
		SdkContacts card = data == null ? null
				: (SdkContacts) data.getSerializableExtra(ForwardCardActivity.FORWARD_RETURN);
		if (card == null) {
			return;
		}
		String name = card.getRealName();
		// Falls back to the number when the real name is null or empty.
		if (name == null || name.length() == 0) {
			name = card.getMsisdn();
		}
		// Name A, number 123 and type 1 give the text "A,123,1", sent as text type 2.
		JWrapper.getInstance(mContext).sendText(2, hisPhone, talkType(),
				name + "," + card.getMsisdn() + "," + card.getType(), 0, mSendMode);
	}

	/** 转发短信 */
	protected void onInboxResult(String hisPhone, Intent data) {
		String body = data == null ? null : data.getStringExtra("sms_body");
		if (body != null) {
			// SMS bodies go out as text type 1, app package names as type 3, and cards as type 2.
			JWrapper.getInstance(mContext).sendText(1, hisPhone, talkType(), body, 0, mSendMode);
		}
	}

	/** 推荐应用：内容为包名 */
	protected void onApkResult(String hisPhone, Intent data) {
		String packageName = data == null ? null : data.getStringExtra(ApkActivity.INTENT_PACKAGE);
		if (packageName != null) {
			JWrapper.getInstance(mContext).sendText(3, hisPhone, talkType(), packageName, 0, mSendMode);
		}
	}

	/** data 中 "bean" 为类型5的位置消息 */
	protected void onLocationResult(String hisPhone, Intent data) {
		SdkMessage bean = data == null ? null : (SdkMessage) data.getSerializableExtra("bean");
		if (bean != null) {
			// Only the coordinates, zoom and address are sent, not the bean itself.
			JWrapper.getInstance(mContext).sendLocation(hisPhone, talkType(), bean.getLongitude(),
					bean.getLatitude(), bean.getScale(), bean.getAdddress(), 0, mSendMode);
		}
	}

	/** data 中 "bean" 为类型44的位置共享请求 */
	protected void onBeginLocationResult(String hisPhone, Intent data) {
		SdkMessage bean = data == null ? null : (SdkMessage) data.getSerializableExtra("bean");
		if (bean != null) {
			// Starts a location share with the picked coordinates only.
			JWrapper.getInstance(mContext).beginLocation(hisPhone, talkType(), bean.getLongitude(),
					bean.getLatitude());
		}
	}
}
