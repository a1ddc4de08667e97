/*
 * Android background service that starts the native JWrapper client from the stored uid and
 * session id, then tracks phone calls through an outgoing-call broadcast receiver plus a
 * PhoneStateListener. It records call transitions in CallInfo and reports them through
 * CallPhoneNo.sendCallStateFromLocal. mPhoneNumber is shared between the receiver and the
 * listener: a dialled number is kept until the idle state reports the end of the call and clears
 * it. It also registers receivers for window-status broadcasts and screen off/on/unlock, and
 * exposes an IPhoneScreenService binder. onDestroy undoes each registration made in onCreate and
 * doReceivePhone.
 */
package com.renvarex.hxsdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.broadcastreceiver.ScreenBroadcastReceiver;
import com.renvarex.hxsdk.broadcastreceiver.WindowBroadcastReceiver;
import com.renvarex.hxsdk.extern.aidl.IPhoneScreenService;
import com.renvarex.hxsdk.manager.SdkActivityManager;
import com.renvarex.hxsdk.mobile.MobileWrapper;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.CallInfo;
import com.renvarex.hxsdk.utils.CallPhoneNo;
import com.renvarex.hxsdk.utils.CallWindowUtil;
import com.renvarex.hxsdk.utils.SharePrefUtil;
import com.renvarex.hxsdk.utils.U;

/**
 * 该类:呼信SDK的后台Service服务类
 */
public class SdkService extends Service {

	private static final String TAG = "SdkService";

	/**
	 * Created once in the constructor, so onCreate registers and onDestroy unregisters the same
	 * instances.
	 */
	private WindowBroadcastReceiver mWindowBroadcastReceiver;
	private ScreenBroadcastReceiver mScreenBroadcastReceiver;
	/**
	 * Kept so onDestroy can detach the listener with LISTEN_NONE; it stays null until
	 * doReceivePhone runs.
	 */
	private PhoneStateListener mPhoneStateListener;

	@Override
	public void onTrimMemory(int level) {

	}

	public SdkService() {
		mWindowBroadcastReceiver = new WindowBroadcastReceiver();
		mScreenBroadcastReceiver = new ScreenBroadcastReceiver();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "SdkService 创建成功！");

		// The returned instance is discarded; the call is made only for whatever getInstance sets
		// up.
		SdkActivityManager.getInstance();
		// Initialization comes before the session reads below, which also go through JWrapper.
		JWrapper.getInstance(this).initialize();

		String sid = SdkSharedPreferenceGetData.getMySessionId(SdkService.this);
		int uid = SdkSharedPreferenceGetData.getMyUID(SdkService.this);
		String phone = SdkSharedPreferenceGetData.getMyPhone(SdkService.this);
		// Starts only with a stored session: a positive uid and a sid of at least two characters.
		// For example, uid 0 or sid "" skips start, and the service runs without one.
		if (uid > 0 && sid != null && sid.length() > 1) {
			JWrapper.getInstance(this).start(SdkService.this, uid, sid, phone, null, 0);
		}

		// The call-state listener is attached before the broadcast receivers are registered.
		doReceivePhone();

		IntentFilter mPhoneCallBroadcastReceiverIF = new IntentFilter();
		mPhoneCallBroadcastReceiverIF.addAction("android.intent.action.NEW_OUTGOING_CALL");// 监听去电
		// PHONE_STATE broadcasts reach the receiver, but its onReceive acts only on outgoing
		// calls; incoming calls are handled by the listener from doReceivePhone.
		mPhoneCallBroadcastReceiverIF.addAction("android.intent.action.PHONE_STATE");// 监听接电
		registerReceiver(mPhoneCallBroadcastReceiver, mPhoneCallBroadcastReceiverIF);

		// Same action string that the off-hook branch broadcasts, so the service's own "call"
		// intent reaches mWindowBroadcastReceiver.
		IntentFilter mWindowBroadcastReceiverIF = new IntentFilter("com.renvarex.hxsdk.broadcastreceiver.WindowBroadcastReceiver");
		registerReceiver(mWindowBroadcastReceiver, mWindowBroadcastReceiverIF);

		//增加 手机的解锁锁屏逻辑  注册广播
		IntentFilter window = new IntentFilter();
		window.addAction(Intent.ACTION_SCREEN_OFF);
		window.addAction(Intent.ACTION_SCREEN_ON);
		window.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(mScreenBroadcastReceiver, window);

	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		Log.d(TAG, "onRebind");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d(TAG, "onStart");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Log.d(TAG, "onStartCommand-->flags=" + flags + "  startId=" + startId);
		// START_STICKY below lets the system restart the service with a null intent, hence the
		// null checks. The screen_on and screen_off checks are independent, so both run if both
		// extras are true.
		if (intent != null && intent.getBooleanExtra("screen_on", false)) {
			MobileWrapper.invoke_Screen_only("onScreenOn", getApplicationContext());
		}
		if (intent != null && intent.getBooleanExtra("screen_off", false)) {
			MobileWrapper.invoke_Screen_only("onScreenOff", getApplicationContext());
		}

		if (intent != null && intent.getBooleanExtra("setStatus", false)) {
			try {
				// Copies the contentsetStatus extra into SharePrefUtil under "setStatus"; a
				// failure is only printed.
				SharePrefUtil.saveString(getApplicationContext(), "setStatus", intent.getStringExtra("contentsetStatus"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return START_STICKY;
	}

	/**
	 * RemoteService实现的一个AIDL接口
	 */
	public IPhoneScreenService myBinder = new IPhoneScreenService.Stub() {
		@Override
		public void setForeBack(int i, boolean show) {
			// Passes straight through to CallInfo.
			CallInfo.setForeBack(i, show);
		}

		@Override
		public void logout() throws RemoteException {
			try {
			// Exceptions are printed, not passed back to the bound client.
			JWrapper.getInstance(SdkService.this).end(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int giveCoupon(String userPhoneName, String content) throws RemoteException {
			try {
				JWrapper.getInstance(SdkService.this).sendText(48, userPhoneName, 1, content, 0, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns 0 whether or not sendText threw.
			return 0;
		}
	};

	/**
	 * Number of the current call, written by both the receiver and the listener; null between
	 * calls.
	 */
	private String mPhoneNumber = null;
	/*意图接收者*/
	public BroadcastReceiver mPhoneCallBroadcastReceiver = new BroadcastReceiver() {
		private final String TAG = "PhoneCallBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "[Broadcast]" + action);

			// Only the outgoing-call action is acted on; other actions are just logged.
			if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				LogUtils.e("mm", "shenme2++++++++++++++++++++++++++++");

				String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				Log.i(TAG, "[Broadcast]拨打电话:" + number);
				number = U.trimNumber(number);
				if (!U.isEmptyString(number)) {
					mPhoneNumber = number;
					// Going by the idle branch, which passes getDirection() first, the first
					// argument is the direction: 0 here for an outgoing call and 1 in the listener
					// for an incoming one, each with state 1.
					CallInfo.set(0, 1, mPhoneNumber, 0, 0);

					Log.i(TAG, "callstate:" + CallInfo.getState());

					CallPhoneNo.getInstance().sendCallStateFromLocal(SdkService.this, 0, 0, 1, mPhoneNumber, 0, 0);
				}
			}
		}

	};

	/**
	 *接收来电的初始化拦截
	 */
	private void doReceivePhone() {

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);

		PhoneStateListener listener = new PhoneStateListener() {

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {

				switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:     //挂断 == 0

						Log.i(TAG, "[Broadcast]电话挂断=" + mPhoneNumber + "," + incomingNumber);
						// A number supplied on idle replaces the stored one; an empty one keeps
						// the number saved earlier.
						String number = U.trimNumber(incomingNumber);
						if (!U.isEmptyString(number)) {
							mPhoneNumber = number;
						}
						if (!U.isEmptyString(mPhoneNumber)) {
							// Only states 1 and 2 become 4 with the same direction. For example,
							// an outgoing call stores (0,1) and stays there at off-hook, so idle
							// records (0,4).
							switch (CallInfo.getState()) {
                                case 1:
                                case 2:
                                {
                                    CallInfo.set(CallInfo.getDirection(),
                                            4, mPhoneNumber, 0, 0);

                                    CallPhoneNo.getInstance().sendCallStateFromLocal(SdkService.this, 0, CallInfo.getDirection(),
                                            4, mPhoneNumber, 0, 0);
                                }

                                break;
                            }
							// Cleared so the next call does not reuse this number.
							mPhoneNumber = null;
						}

						// Reset even when no number was known, so a later off-hook is not taken as
						// an incoming answer.
						CallInfo.setDirection(-1);

						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:  //通话中==2
						// Written directly, separately from the set() call below.
						CallInfo.status = 2;
						Log.i(TAG, "[Broadcast]通话中=" + incomingNumber + "," + mPhoneNumber + "," + CallInfo.getDirection());
						number = U.trimNumber(incomingNumber);
						if (!U.isEmptyString(number)) {
							mPhoneNumber = number;
						}

						// Only a call recorded as incoming (direction 1) is marked answered here:
						// a "call" broadcast goes to the window receiver, then state 2 is recorded
						// and reported.
						if (!U.isEmptyString(mPhoneNumber) && CallInfo.getDirection() == 1) {

							Intent intent = new Intent();
							intent.setAction("com.renvarex.hxsdk.broadcastreceiver.WindowBroadcastReceiver");
							intent.putExtra("status", "call");

							sendBroadcast(intent);

							CallInfo.set(1, 2, mPhoneNumber, 0, 0);

							CallPhoneNo.getInstance().sendCallStateFromLocal(SdkService.this, 0, 1,
									2, mPhoneNumber, 0, 0);

						}

						break;
					case TelephonyManager.CALL_STATE_RINGING:

						CallInfo.status = 1;
						LogUtils.e("mm", "state2 = 1");
						Log.i(TAG, "[Broadcast]等待接电话=" + incomingNumber);
						number = U.trimNumber(incomingNumber);
						// Without a usable number nothing is recorded. An earlier direction then
						// persists, even though idle resets it to -1.
						if (!U.isEmptyString(number)) {
							mPhoneNumber = number;

							CallInfo.set(1, 1, mPhoneNumber, 0, 0);

							CallPhoneNo.getInstance().sendCallStateFromLocal(SdkService.this, 0, 1,
									1, mPhoneNumber, 0, 0);
						}

						break;
					default:
						break;
				}
			}
		};
		telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		mPhoneStateListener = listener;

	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind");
		// The generated Stub is itself an IBinder, so the cast holds.
		return (IBinder) myBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// The native client is shut down before the receivers are unregistered and the listener is
		// detached.
		JWrapper.getInstance(this).finalize();
		super.onDestroy();
		unregisterReceiver(mPhoneCallBroadcastReceiver);
		//撤销屏锁广播
		unregisterReceiver(mScreenBroadcastReceiver);
		CallWindowUtil.getInstance().hidePopupWindow();
		unregisterReceiver(mWindowBroadcastReceiver);
		if (mPhoneStateListener != null) {
			((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}
}
