/*
 * Shows incoming messages on top of the lock screen and closes itself once the device is unlocked.
 * On each onStart it takes the latest message from MessageRemindUitl.sdkMessage, resolves a
 * display name through SdkContactsDao, and puts the message at the top of a list kept to four
 * entries. The activity finishes on a sideways touch, the close button or a USER_PRESENT
 * broadcast. It also finishes on back, or when a new message arrives, while the keyguard is not
 * active. The static isShow flag is true from onStart until onDestroy.
 */
package com.renvarex.hxsdk.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.renvarex.hooxin.dynamiclayout.view.KeyguardView;
import com.renvarex.hxsdk.adapter.KeyguardAdapter;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.manager.SdkActivityManager;
import com.renvarex.hxsdk.utils.MessageRemindUitl;

import java.util.ArrayList;
import java.util.List;

public class KeyguardActivity extends SdkBaseActivity {
	private float x_down;
	private long x_down_time;
	private float x_up;
	private long x_up_time;
	private KeyguardAdapter adapter;
	private List<SdkMessage> list = new ArrayList<SdkMessage>();
	private ListView lv;
	private SdkContactsDao sdkContactsDao;

	public static boolean isShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SdkActivityManager.getInstance().removeOneActivity(mProxyActivity);
		Log.d(KeyguardActivity.class.getName(), "KeyguardActivity--->OnCreate.");
		// These flags let the window show above the lock screen and turn the screen on when it
		// opens.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		KeyguardView view = new KeyguardView(mContext);
		this.setContentView(view);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN: {
						x_down = event.getX();
						x_down_time = System.currentTimeMillis();
						break;
					}
					case MotionEvent.ACTION_UP: {
						x_up = event.getX();
						x_up_time = System.currentTimeMillis();
						long second = x_up_time - x_down_time;
						// Closes on any touch that ends at a different x than it started and lasts
						// more than 5 ms; returning false leaves the event to other handlers.
						if ((second > 5) & (x_up - x_down != 0)) {
							finish();
						}
						break;
					}
				}
				return false;
			}
		});
		view.getFrame_close().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		sdkContactsDao = new SdkContactsDao(mContext);

		adapter = new KeyguardAdapter(mContext, list);
		lv = view.getLv();
		lv.setAdapter(adapter);
		IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		// Registered here and unregistered in onDestroy, where a failure to unregister is ignored.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.d(KeyguardActivity.class.getName(), "KeyguardActivity--->onRestart.");
	}

	@Override
	public void onStart() {
		super.onStart();
		// Cleared only in onDestroy, so the flag stays true while the activity is merely stopped.
		isShow = true;
		Log.d(KeyguardActivity.class.getName(), "KeyguardActivity--->onStart.isShow:" + isShow);
		//获取消息实体
		SdkMessage msg = MessageRemindUitl.sdkMessage;
		// contains skips a message already in the list, so seeing the same message again on a
		// later onStart adds nothing.
		if (msg != null && !list.contains(msg)) {
			SdkContacts contacts = sdkContactsDao.findContacts(msg.getPhone(), msg.getUser_id());
			if (contacts != null) {
				msg.setNickName(contacts.getRealName());
			} else {
				msg.setNickName(msg.getPhone());
			}
			list.add(0, msg);
			// Keeps only the four newest; the field then holds a subList view of the longer list.
			if (list.size() > 4) {
				list = list.subList(0, 4);
			}
			adapter.updateListView(list);
			KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			boolean isLocker = mKeyguardManager.inKeyguardRestrictedInputMode();
			// A message arriving while the device is unlocked is still added, but the screen
			// closes at once.
			if (!isLocker) {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		boolean isLocker = mKeyguardManager.inKeyguardRestrictedInputMode();
		if (!isLocker) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
		}
		// Cleared after the receiver is removed, so readers of isShow see the screen as gone.
		isShow = false;
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
				finish();
			}
		}
	};
}
