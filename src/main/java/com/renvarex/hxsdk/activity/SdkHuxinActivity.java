/*
 * Hosts SDK screens as SdkBaseActivity objects. onCreate, or a new intent carrying a class name,
 * creates the screen by reflection, calls setProxy and then its onCreate. Lifecycle callbacks,
 * results, saved state, back presses, key-ups and touches are passed on: start and resume reach
 * the child after the host's own super call, and pause and stop reach it before. mStarted records
 * whether the host is between onStart and onStop, so a screen swapped in by onNewIntent can be
 * started to match. The host registers itself with SdkActivityManager on create and removes itself
 * on destroy.
 */
package com.renvarex.hxsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.renvarex.hxsdk.manager.SdkActivityManager;

/**
 * SDK界面的唯一宿主：按 "extra.className" 创建 SdkBaseActivity 子类，把自己设为它的代理，
 * 并把生命周期、返回结果、状态保存、新Intent、按键和返回键转给它。
 */
public class SdkHuxinActivity extends FragmentActivity {
	private static final String TAG = "SdkHuxinActivity";
	public static final String EXTRA_CLASS = "extra.className";

	private SdkBaseActivity mRemoteActivity;
	private boolean mStarted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme has to run before super.onCreate for the translucent theme to apply to the
		// window.
		if (getIntent().getBooleanExtra("extra.translucent", false)) {
			setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		}
		super.onCreate(savedInstanceState);
		SdkActivityManager.getInstance().pushOneActivity(this);
		if (!launch(getIntent().getStringExtra(EXTRA_CLASS), savedInstanceState)) {
			finish();
		}
	}

	/**
	 * 创建并启动插件界面；类名无效时返回false
	 */
	private boolean launch(String className, Bundle savedInstanceState) {
		try {
			// A null className makes Class.forName throw, and that is caught here too, so a
			// missing extra finishes the host.
			mRemoteActivity = (SdkBaseActivity) Class.forName(className).newInstance();
		} catch (Exception e) {
			Log.e(TAG, "无法创建界面: " + className, e);
			mRemoteActivity = null;
			return false;
		}
		// The child receives its proxy before its onCreate runs; keep this order.
		mRemoteActivity.setProxy(this);
		mRemoteActivity.onCreate(savedInstanceState);
		return true;
	}

	/**
	 * 带类名的新Intent（如 CLEAR_TOP|SINGLE_TOP 复用本宿主）换成新界面，否则交给当前界面
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String className = intent.getStringExtra(EXTRA_CLASS);
		if (className == null) {
			if (mRemoteActivity != null) {
				mRemoteActivity.onNewIntent(intent);
			}
			return;
		}
		// setIntent makes the host's getIntent return the new intent before the new child is
		// created.
		setIntent(intent);
		if (mRemoteActivity != null) {
			// The old child is stopped only if it was started, then destroyed, matching the order
			// used in onStop and onDestroy.
			if (mStarted) {
				mRemoteActivity.onStop();
			}
			mRemoteActivity.onDestroy();
		}
		// The new child starts with no saved state and, if the host is already started, receives
		// onStart at once.
		if (!launch(className, null)) {
			finish();
		} else if (mStarted) {
			mRemoteActivity.onStart();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mStarted = true;
		if (mRemoteActivity != null) {
			mRemoteActivity.onStart();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mRemoteActivity != null) {
			mRemoteActivity.onRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mRemoteActivity != null) {
			mRemoteActivity.onResume();
		}
	}

	@Override
	protected void onPause() {
		// The child pauses before the host, the reverse of onResume, where the host resumes first.
		if (mRemoteActivity != null) {
			mRemoteActivity.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (mRemoteActivity != null) {
			mRemoteActivity.onStop();
		}
		// Cleared after the child's onStop, so a later onNewIntent neither starts nor stops a
		// child out of turn.
		mStarted = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mRemoteActivity != null) {
			mRemoteActivity.onDestroy();
		}
		SdkActivityManager.getInstance().removeOneActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mRemoteActivity != null) {
			mRemoteActivity.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mRemoteActivity != null) {
			mRemoteActivity.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mRemoteActivity != null) {
			mRemoteActivity.onRestoreInstanceState(savedInstanceState);
		}
	}

	/**
	 * 返回键由界面处理（默认关闭宿主）
	 */
	@Override
	public void onBackPressed() {
		// When a child is present the host's own back handling is skipped, and the child decides
		// whether to finish.
		if (mRemoteActivity != null) {
			mRemoteActivity.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A child returning true consumes the event; otherwise the host's default handling runs.
		if (mRemoteActivity != null && mRemoteActivity.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRemoteActivity != null && mRemoteActivity.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
