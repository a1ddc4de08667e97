/*
 * Answers or ends a ringing call and switches the speakerphone on or off. Newer API levels go
 * through TelecomManager, while older ones fetch the hidden ITelephony object by reflection and
 * call its methods by name. Any exception in the answer and end paths is caught and logged, so
 * callers get no signal of whether the call action worked.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 接听、挂断来电和开关免提
 */
public class PhoneStatusUtils {

	private static final String TAG = "PhoneStatusUtils";

	public static void answer(Context context) {
		try {
			// acceptRingingCall exists from API 26, so earlier releases take the reflection path.
			if (Build.VERSION.SDK_INT >= 26) {
				((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
			} else {
				Object telephony = getITelephony(context);
				telephony.getClass().getMethod("answerRingingCall").invoke(telephony);
			}
		} catch (Exception e) {
			Log.e(TAG, "answer", e);
		}
	}

	public static void endCall(Context context) {
		try {
			// TelecomManager.endCall exists only from API 28, which is why this cutoff differs
			// from the one in answer.
			if (Build.VERSION.SDK_INT >= 28) {
				((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
			} else {
				Object telephony = getITelephony(context);
				telephony.getClass().getMethod("endCall").invoke(telephony);
			}
		} catch (Exception e) {
			Log.e(TAG, "endCall", e);
		}
	}

	public static void OpenSpeaker(Context context) {
		setSpeaker(context, true);
	}

	public static void CloseSpeaker(Context context) {
		setSpeaker(context, false);
	}

	private static void setSpeaker(Context context, boolean on) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The mode is set to in-call before the speaker flag, and it stays in-call even when the
		// speaker is closed.
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		audioManager.setSpeakerphoneOn(on);
	}

	/** 旧系统上通过隐藏的 ITelephony 操作通话 */
	private static Object getITelephony(Context context) throws Exception {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getITelephony is not public, so it is fetched as a declared method and made accessible;
		// any exception propagates to the caller's catch block.
		Method method = TelephonyManager.class.getDeclaredMethod("getITelephony");
		method.setAccessible(true);
		return method.invoke(tm);
	}
}
