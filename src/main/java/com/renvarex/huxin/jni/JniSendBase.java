/*
 * Builds outgoing messages in native memory through the inherited J calls, then sends them from
 * one background looper thread. Each public send method checks that the thread and session are
 * ready, asks sendPrepare for a message pointer, fills tags, and hands the pointer to
 * sendByHandler; failures are reported at once through onSendResult. sendByHandler queues the
 * flush plus a 120-second timeout check and records the message in a map keyed by protocol and
 * local id. After a successful first flush the handler schedules one resend check, keeping the
 * pointer in a second map until the resend frees it. The static high half of the local id is
 * shared by every instance.
 */
package com.renvarex.huxin.jni;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvarex.hxsdk.dbhelper.BlackContactDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public abstract class JniSendBase extends J {
	private final static String TAG = "JniSend";

	/**
	 * High 16 bits of the last positive local id a caller passed to sendByHandler. It is static,
	 * so all instances share it; getRealLocalId puts it back onto the 16-bit ids the handler uses.
	 */
	private static int mLastLocalIdFFFF0000 = 0;
	/**
	 * Needed by assertInit: a null context makes every send fail the readiness check.
	 */
	protected Context mContext = null;

	protected JniSendBase(Context context) {
		mContext = context;
	}

	/**
	 * Drops pending send, resend and timeout messages and discards both tracking maps. The map
	 * helpers rebuild an empty map on next use, so nulling them here is safe for later calls.
	 */
	protected void initialize() {
		if (mSendMessageHandler != null) {
			mSendMessageHandler.removeMessages(SENDMESSAGE_WHAT_SEND);
			mSendMessageHandler.removeMessages(SENDMESSAGE_WHAT_RESEND);
			mSendMessageHandler.removeMessages(SENDMESSAGE_WHAT_RESULT);
		}
		if (mMessageMap != null) {
			mMessageMap.clear();
			mMessageMap = null;
		}
		if (mResendMap != null) {
			mResendMap.clear();
			mResendMap = null;
		}
	}

	/**
	 * Returns true only when isInit reports a login state above zero. A first result of zero or
	 * less triggers one reset through initialize and one retry; a second failure gives false.
	 */
	public boolean assertInit(boolean bInitSession) {
		boolean bRet = false;
        if(mContext==null) {
            L.e(TAG,"assert init mContext==null.");
        } else {
            int loginState = super.isInit(mContext, bInitSession);
            if (loginState <= 0) {
                initialize();
                loginState = super.isInit(mContext, bInitSession);
                if (loginState <= 0) {
                    L.e(TAG, "assertInit FAILED.");
                    return bRet;
                }
            }
            if (loginState > 0) {
                bRet = true;
            }
        }
		return bRet;
	}

	/**
	 * Counter for generated local ids. It starts at 0x7FFF, so the first id made for a
	 * non-positive localId is 0x8000.
	 */
	private int mLastLocalId = 0x7FFF;
	private long mClearMsgId = 0;

	public void clearMsg(long msgId) {
		mClearMsgId = msgId;
	}

	/**
	 * Example: with the stored high half 0x00030000 and localId 0x00050012, the result is
	 * 0x00030000 + 0x0012 = 0x00030012. The caller's own high bits are ignored.
	 */
	protected int getRealLocalId(int localId) {
		return (mLastLocalIdFFFF0000 & 0xFFFF0000) + (localId & 0x0000FFFF);
	}

	/**
	 * Packs the protocol into the upper 32 bits and the local id into the lower 32. Proto 3 with
	 * localId 0x12 gives 0x0000000300000012. The ids passed in from sendByHandler are masked to 16
	 * bits, so the int is never negative and never spills into the protocol half.
	 */
	protected Long getProtoLocalId(int proto, int localId) {
		Long proto_local_id = ((long) proto) << 32;
		return proto_local_id | localId;
	}

	/**
	 * Protected result hook. The default only logs. Immediate send failures, handler flush errors
	 * and the 120-second timeout all report through it.
	 */
	protected void onSendResult(int proto, int localId, long msgId,
			long time, int state, String results) {
		L.v(TAG, "onSendResult:" + proto + "," + localId + "," + msgId + ","
				+ time + "," + state + "," + results);
	}

	/**
	 * Status codes: 0 for a null context, -1 if the send thread is missing, -2 if assertInit
	 * fails, 1 when sending may go ahead. The bInitSession flag is handed straight on to
	 * assertInit.
	 */
	private int checkSend(Context context, boolean bInitSession) {
		int nRet = 0;
		if (context == null) {
			return nRet;
		} else if (!assertSendThread()) {
			L.v(TAG, "assertSendThread failed");
			nRet = -1;
		} else if (!assertInit(bInitSession)) {
			L.v(TAG, "assertInit failed");
			nRet = -2;
		} else {
			nRet = 1;
		}
		return nRet;
	}

	// based on J
	public void sendText(Context context, int localId, int textType,
			String to_phone, String msg_text, int msg_bar, int msg_label) {
		L.v(TAG, "sendText:" + localId + "," + textType + "," + to_phone + ","
				+ msg_text + "," + msg_bar + "," + msg_label);

		// Every send method follows this pattern: check readiness, prepare a native message for
		// its protocol, set tags, queue it. A return inside the try means the message was queued,
		// and its result comes later from the handler thread.
		int statCode = checkSend(context, true);
		if (statCode == 1) {
			try {
				// A zero pointer means sendPrepare produced no message; it is reported as -13 and
				// nothing is queued.
				long pointer = super.sendPrepare(context, JDefine.PROTO_TEXT);
				if (pointer == 0) {
					statCode = -13;
				} else {
					super.setCharTag(pointer, JDefine.TAG_TEXT_TYPE_U8, textType);
					super.setStringTag(pointer, JDefine.TAG_PHONE_S, to_phone);
					super.setCharTag(pointer, JDefine.TAG_BAR_U8, msg_bar);
					super.setCharTag(pointer, JDefine.TAG_MSG_LABEL_U8, msg_label);
					super.setStringTag(pointer, JDefine.TAG_TEXT_S, msg_text);

					if (sendByHandler(pointer, localId, JDefine.PROTO_TEXT)) {
						return;
					} else {
						// -100 means sendByHandler had no handler to post to, for example while
						// the send thread has not yet created it.
						statCode = -100;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Reached on any early failure. The message was never queued, so no msgId or time is known
		// and zeros are reported.
		String results = "发送文本失败:" + statCode;
		L.e(TAG, "sendText assert init failed:" + results);
		onSendResult(JDefine.PROTO_TEXT, getRealLocalId(localId), 0, 0, statCode, results);
	}

	public void sendPicture(Context context, int localId, String to_phone,
			String file, int msg_bar, int msg_label) {
		L.v(TAG, "sendPicture:" + localId + "," + to_phone + "," + file + ","
				+ msg_bar + "," + msg_label);
		int statCode = checkSend(context, true);
		if (statCode == 1) {
			try {
				long pointer = super.sendPrepare(context, JDefine.PROTO_PICTURE);
				if (pointer == 0) {
					statCode = -13;
				} else {
					super.setStringTag(pointer, JDefine.TAG_PHONE_S, to_phone);
					super.setCharTag(pointer, JDefine.TAG_BAR_U8, msg_bar);
					super.setCharTag(pointer, JDefine.TAG_MSG_LABEL_U8, msg_label);
					// The file path goes under the picture-id tag.
					super.setStringTag(pointer, JDefine.TAG_PICTURE_ID_S, file);

					if (sendByHandler(pointer, localId, JDefine.PROTO_PICTURE)) {
						return;
					} else {
						statCode = -100;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String results = "发送图片失败:" + statCode;
		L.e(TAG, "sendPicture failed:" + results);
		onSendResult(JDefine.PROTO_PICTURE, getRealLocalId(localId), 0, 0, statCode, results);
	}

	public void sendFile(Context context, int localId, String to_phone,
			String file, int msg_bar, int msg_label) {
		L.v(TAG, "sendFile:" + localId + "," + to_phone + "," + file + ","
				+ msg_bar + "," + msg_label);
		int statCode = checkSend(context, true);
		if (statCode == 1) {
			try {
				long pointer = super.sendPrepare(context, JDefine.PROTO_FILE);
				if (pointer == 0) {
					statCode = -13;
				} else {
					super.setStringTag(pointer, JDefine.TAG_PHONE_S, to_phone);
					super.setCharTag(pointer, JDefine.TAG_BAR_U8, msg_bar);
					super.setCharTag(pointer, JDefine.TAG_MSG_LABEL_U8, msg_label);
					// Uses the same picture-id tag as sendPicture; only the protocol constant
					// differs.
					super.setStringTag(pointer, JDefine.TAG_PICTURE_ID_S, file);

					if (sendByHandler(pointer, localId, JDefine.PROTO_FILE)) {
						return;
					} else {
						statCode = -100;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String results = "发送图片失败:" + statCode;
		L.e(TAG, "sendFile failed:" + results);
		onSendResult(JDefine.PROTO_FILE, getRealLocalId(localId), 0, 0, statCode, results);
	}

	public void sendAudio(Context context, int localId, String to_phone,
			String file, int msg_bar, int msg_label) {
		L.v(TAG, "sendAudio:" + localId + "," + to_phone + "," + file + ","
				+ msg_bar + "," + msg_label);
		int statCode = checkSend(context, true);
		if (statCode == 1) {
			try {
				long pointer = super.sendPrepare(context, JDefine.PROTO_AUDIO);
				if (pointer == 0) {
					statCode = -13;
				} else {
					super.setStringTag(pointer, JDefine.TAG_PHONE_S, to_phone);
					super.setCharTag(pointer, JDefine.TAG_BAR_U8, msg_bar);
					super.setCharTag(pointer, JDefine.TAG_MSG_LABEL_U8, msg_label);
					super.setStringTag(pointer, JDefine.TAG_AUDIO_ID_S, file);

					if (sendByHandler(pointer, localId, JDefine.PROTO_AUDIO)) {
						return;
					} else {
						statCode = -100;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String results = "发送音频失败:" + statCode;
		L.e(TAG, "sendAudio failed:" + results);
		onSendResult(JDefine.PROTO_AUDIO, getRealLocalId(localId), 0, 0, statCode,
				results);
	}

	public void sendVideo(Context context, int localId, String to_phone,
			String file, int msg_bar, int msg_label) {
		L.v(TAG, "sendVideo:" + localId + "," + to_phone + "," + file + ","
				+ msg_bar + "," + msg_label);
		int statCode = checkSend(context, true);
		if (statCode == 1) {
			try {
				long pointer = super.sendPrepare(context, JDefine.PROTO_VIDEO);
				if (pointer == 0) {
					statCode = -13;
				} else {
					super.setStringTag(pointer, JDefine.TAG_PHONE_S, to_phone);
					super.setCharTag(pointer, JDefine.TAG_BAR_U8, msg_bar);
					super.setCharTag(pointer, JDefine.TAG_MSG_LABEL_U8, msg_label);
					// The file path goes under the video-id tag.
					super.setStringTag(pointer, JDefine.TAG_VIDEO_ID_S, file);
					if (sendByHandler(pointer, localId, JDefine.PROTO_VIDEO)) {
						return;
					} else {
						statCode = -100;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String results = "发送视频失败:" + statCode;
		L.e(TAG, "sendVideo assert init failed:" + results);
		onSendResult(JDefine.PROTO_VIDEO, getRealLocalId(localId), 0, 0, statCode,
				results);
	}

	public void sendUrl(Context context, int localId, String to_phone,
			String url, String url_title, String url_content, int msg_bar,
			int msg_label) {
		L.v(TAG, "sendUrl:" + localId + "," + to_phone + "," + url + "/"
				+ url_title + "#" + url_content + "," + msg_label);

		int statCode = checkSend(context, true);
		if (statCode == 1) {
			try {
				long pointer = super.sendPrepare(context, JDefine.PROTO_URL);
				if (pointer == 0) {
					statCode = -13;
				} else {
					super.setStringTag(pointer, JDefine.TAG_PHONE_S, to_phone);
					super.setCharTag(pointer, JDefine.TAG_BAR_U8, msg_bar);
					super.setCharTag(pointer, JDefine.TAG_MSG_LABEL_U8, msg_label);
					// URL, title and description each go in their own string tag.
					super.setStringTag(pointer, JDefine.TAG_URL_S, url);
					super.setStringTag(pointer, JDefine.TAG_TITLE_S, url_title);
					super.setStringTag(pointer, JDefine.TAG_DESC_S, url_content);

					if (sendByHandler(pointer, localId, JDefine.PROTO_URL)) {
						return;
					} else {
						statCode = -100;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String results = "发送链接失败:" + statCode;
		L.e(TAG, "sendUrl failed:" + results);
		onSendResult(JDefine.PROTO_URL, getRealLocalId(localId), 0, 0, statCode, results);
	}

	public void sendLocation(Context context, int localId, String to_phone,
			String loc_x, String loc_y, int zoom, String loc_title,
			int msg_bar, int msg_label) {
		L.v(TAG, "sendLocation:" + localId + "," + to_phone + "," + loc_x + "/"
				+ loc_y + "#" + loc_title + "@" + zoom + "," + msg_bar + ","
				+ msg_label);
		int statCode = checkSend(context, true);
		if (statCode == 1) {
			try {
				long pointer = super.sendPrepare(context, JDefine.PROTO_LOCATION);
				if (pointer == 0) {
					statCode = -13;
				} else {
					super.setStringTag(pointer, JDefine.TAG_PHONE_S, to_phone);
					super.setCharTag(pointer, JDefine.TAG_BAR_U8, msg_bar);
					super.setCharTag(pointer, JDefine.TAG_MSG_LABEL_U8, msg_label);
					super.setStringTag(pointer, JDefine.TAG_LONGITUDE_S, loc_x);
					super.setStringTag(pointer, JDefine.TAG_LAITUDE_S, loc_y);
					// Zoom is written as an 8-bit tag, like bar and label.
					super.setCharTag(pointer, JDefine.TAG_SCALE_U8, zoom);
					super.setStringTag(pointer, JDefine.TAG_LABEL_S, loc_title);

					if (sendByHandler(pointer, localId, JDefine.PROTO_LOCATION)) {
						return;
					} else {
						statCode = -100;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String results = "发送位置失败:" + statCode;
		L.e(TAG, "sendLocation failed:" + results);
		onSendResult(JDefine.PROTO_LOCATION, getRealLocalId(localId), 0, 0, statCode,
				results);
	}

	public void beginLocation(Context context, int localId, String to_phone,
			String loc_x, String loc_y) {
		L.v(TAG, "beginLocation:" + localId + "," + to_phone + "," + loc_x
				+ "/" + loc_y);

		int statCode = checkSend(context, true);
		if (statCode == 1) {
			try {
				// Unlike sendLocation, no bar or label tags are set for the starting message.
				long pointer = super.sendPrepare(context, JDefine.PROTO_LOC_BEGIN);
				if (pointer == 0) {
					statCode = -13;
				} else {
					super.setStringTag(pointer, JDefine.TAG_PHONE_S, to_phone);
					super.setStringTag(pointer, JDefine.TAG_LONGITUDE_S, loc_x);
					super.setStringTag(pointer, JDefine.TAG_LAITUDE_S, loc_y);

					if (sendByHandler(pointer, localId, JDefine.PROTO_LOC_BEGIN)) {
						return;
					} else {
						statCode = -100;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String results = "发送链接失败:" + statCode;
		L.e(TAG, "beginLocation failed:" + results);
		onSendResult(JDefine.PROTO_LOC_BEGIN, getRealLocalId(localId), 0, 0, statCode,
				results);
	}

	public void continueLocation(Context context, int localId, long msgId,
			String to_phone, String loc_x, String loc_y, String dir_angle) {
		L.v(TAG, "continueLocation:" + localId + "," + to_phone + "," + loc_x
				+ "/" + loc_y + "," + dir_angle);

		int statCode = checkSend(context, true);
		if (statCode == 1) {
			try {
				long msgPointer = super.sendPrepare(context, JDefine.PROTO_LOC_CONTINUE);
				if (msgPointer == 0) {
					statCode = -13;
				} else {
					super.setStringTag(msgPointer, JDefine.TAG_PHONE_S, to_phone);
					super.setStringTag(msgPointer, JDefine.TAG_LONGITUDE_S, loc_x);
					super.setStringTag(msgPointer, JDefine.TAG_LAITUDE_S, loc_y);
					super.setStringTag(msgPointer, JDefine.TAG_DIRECTION_S, dir_angle);
					// msgId links this update to an existing message. A localId of zero or less
					// here gets a generated id without the error log that other protocols produce.
					super.setLongTag(msgPointer, JDefine.TAG_MSGID_U64, msgId);

					if (sendByHandler(msgPointer, localId, JDefine.PROTO_LOC_CONTINUE)) {
						return;
					} else {
						statCode = -100;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String results = "发送链接失败:" + statCode;
		L.e(TAG, "continueLocation failed:" + results);
		onSendResult(JDefine.PROTO_LOC_CONTINUE, getRealLocalId(localId), 0, 0,
				statCode, results);
	}

	public void endLocation(Context context, int localId, long msgId,
			String to_phone) {
		L.v(TAG, "endLocation:" + localId + "," + to_phone + "," + msgId);
		int nRes = checkSend(context, true);
		if (nRes == 1) {
			try {
				long pointer = super.sendPrepare(context, JDefine.PROTO_LOC_END);
				if (pointer == 0) {
					nRes = -13;
				} else {
					super.setStringTag(pointer, JDefine.TAG_PHONE_S, to_phone);
					// Carries only the recipient and the msgId being ended.
					super.setLongTag(pointer, JDefine.TAG_MSGID_U64, msgId);

					if (sendByHandler(pointer, localId, JDefine.PROTO_LOC_END)) {
						return;
					} else {
						nRes = -100;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String results = "发送链接失败:" + nRes;
		L.e(TAG, "endLocation failed:" + results);
		onSendResult(JDefine.PROTO_LOC_END, getRealLocalId(localId), 0, 0, nRes,
				results);

	}

	public void answerLocation(Context context, int localId, long msgId,
			String to_phone, boolean answer) {
		L.v(TAG, "answerLocation:" + localId + "," + to_phone + "," + msgId
				+ "," + answer);

		int statCode = checkSend(context, true);
		if (statCode == 1) {
			try {
				long pointer = super.sendPrepare(context, JDefine.PROTO_LOC_ANSWER);
				if (pointer == 0) {
					statCode = -13;
				} else {
					super.setStringTag(pointer, JDefine.TAG_PHONE_S, to_phone);
					super.setLongTag(pointer, JDefine.TAG_MSGID_U64, msgId);
					// The boolean is sent as 1 for true and 0 for false.
					super.setCharTag(pointer, JDefine.TAG_LOC_ANSWER_U8, answer ? 1 : 0);

					if (sendByHandler(pointer, localId, JDefine.PROTO_LOC_ANSWER)) {
						return;
					} else {
						statCode = -100;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String results = "发送链接失败:" + statCode;
		L.e(TAG, "answerLocation failed:" + results);
		onSendResult(9, getRealLocalId(localId), 0, 0, statCode,
				results);
	}

	public void sendCallNotice(Context context, int localId, String to_phone,
			int call_way, int call_state, long call_id) {
		L.v(TAG, "sendCallNotice:" + localId + "," + to_phone + "," + call_way
				+ "," + call_state);
		// The only send method that passes false for bInitSession to the readiness check.
		int nRes = checkSend(context, false);
		if (nRes == 1) {
			try {
				long pointer = super.sendPrepare(context, JDefine.PROTO_CALL_NOTICE);
				if (pointer == 0) {
					nRes = -13;
				} else {
					super.setStringTag(pointer, JDefine.TAG_PHONE_S, to_phone);
					super.setCharTag(pointer, JDefine.TAG_CALL_DIR_U8, call_way);
					super.setCharTag(pointer, JDefine.TAG_CALL_STATE_U8, call_state);
					// A call id of 0 leaves the call-id tag out of the message.
					if (call_id != 0)
						super.setLongTag(pointer, JDefine.TAG_CALL_ID_U64, call_id);

					if (sendByHandler(pointer, localId, JDefine.PROTO_CALL_NOTICE)) {
						return;
					} else {
						nRes = -100;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String results = "发送查询失败:" + nRes;
		L.e(TAG, "sendCallNotice failed:" + results);
		onSendResult(JDefine.PROTO_CALL_NOTICE, getRealLocalId(localId), 0, 0, nRes,
				results);
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns the digest as 32
	 * uppercase hex characters. Any exception, including one from a null input, gives null.
	 */
	public static final String MD5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		String result;
		try {
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte widens to a sign-extended int, but the mask keeps only the wanted
				// nibble. For 0xA3 the high digit is 0xFFFFFFA3 >>> 4 & 0xf = 0xA and the low
				// digit is 0x3, giving "a3" before uppercasing.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			result = new String(str);
			return result.toUpperCase();
		} catch (Exception e) {
			return result = null;
		}
	}

	public void logonTest(Context context, int localId, String phone, long macid, String password){
		L.v(TAG, "logonTest:" + localId + "," + phone + "," + macid);
		int statCode = checkSend(context, true);
		if (statCode == 1) {
			try {
				long pointer = super.sendPrepare(context, JDefine.PROTO_LOGON);
				if (pointer == 0) {
					statCode = -13;
				} else {
					// The password is never sent as typed; the ASCII bytes of its uppercase hex
					// MD5 go into the password tag.
					byte[] bPassword = MD5(password).getBytes();
					super.setStringTag(pointer, JDefine.TAG_PHONE_S, phone);
					super.setLongTag(pointer, JDefine.TAG_TERMINAL_ID_U64, macid);
					//设置密码。
					super.setByteTag(pointer, JDefine.TAG_PASSWORD_B, bPassword);
					if (sendByHandler(pointer, localId, JDefine.PROTO_LOGON)) {
						return;
					} else {
						statCode = -100;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String results = "登录失败:" + statCode;
		L.e(TAG, "logonTest failed:" + results);
		onSendResult(JDefine.PROTO_LOGON, getRealLocalId(localId), 0, 0, statCode, results);

	}

	// <-----SendHandler------

	protected static final int SENDMESSAGE_WHAT_BASE = 0x00001100;
	/**
	 * What codes for the send handler. Any other code reaches onMessageHandler, so codes sent
	 * through jSendMessage must differ from these three.
	 */
	protected static final int SENDMESSAGE_WHAT_SEND = 0x00001000;
	protected static final int SENDMESSAGE_WHAT_RESEND = 0x00001001;
	protected static final int SENDMESSAGE_WHAT_RESULT = 0x00001002;

	/**
	 * Returns false without posting when the handler does not exist yet. The thread assigns
	 * mSendMessageHandler itself, so just after the thread starts this can still be null.
	 */
	private boolean sendByHandler(Long pointer, int localId, int proto) {
		boolean bRet = false;

		if (assertSendThread() && mSendMessageHandler != null) {
			// A non-positive localId gets the next counter value. After a caller id sets the
			// counter near 0xFFFF, the increment can pass 0xFFFF, and the mask below wraps 0x10000
			// to 0.
			if (localId <= 0) {
				if (proto != JDefine.PROTO_LOC_CONTINUE) {
					L.e(TAG, "error localId=" + proto + "," + localId);
				}
				localId = ++mLastLocalId;
			} else {
				// Example: localId 0x00020005 stores 0x00020000 as the shared high half and sets
				// the counter to 0xFFFF - 5 = 0xFFFA, so the next generated id is 0xFFFB.
				mLastLocalIdFFFF0000 = (localId & 0xFFFF0000);
				mLastLocalId = 0xFFFF - (localId & 0x0000FFFF);
			}
			// From here on only the low 16 bits identify the message: in the native tag, in both
			// maps and in handler results.
			localId = localId & 0x0000FFFF;
			Message msg = mSendMessageHandler
					.obtainMessage(SENDMESSAGE_WHAT_SEND);
			msg.arg1 = localId;
			msg.arg2 = proto;
			msg.obj = pointer;
			msg.sendToTarget();

			// A timeout check is queued for every message that is sent. It reports only if the
			// observe entry added next is still present after 120 seconds.
			msg = mSendMessageHandler.obtainMessage(SENDMESSAGE_WHAT_RESULT);
			msg.obj = getProtoLocalId(proto, localId);
			addMessageObserve(proto, localId);
			mSendMessageHandler.sendMessageDelayed(msg, 120000);
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Both are created lazily by assertSendThread; the handler is assigned later, on the thread
	 * itself.
	 */
	private SendMessageThread mSendMessageThread = null;
	private SendMessageHandler mSendMessageHandler = null;

	/**
	 * After the first branch mSendMessageThread is non-null, so this returns true. A handler left
	 * without a thread has its looper quit before the new thread starts.
	 */
	protected boolean assertSendThread() {
		if (mSendMessageThread == null) {
			if (mSendMessageHandler != null) {
				mSendMessageHandler.getLooper().quit();
				mSendMessageHandler = null;
			}
			mSendMessageThread = new SendMessageThread();
			mSendMessageThread.start();
		}
		return mSendMessageThread != null;
	}

	protected void onMessageHandler(Message msg) {
	}

	/**
	 * With delayed at zero or below the message is queued at once. Otherwise pending messages with
	 * the same what are removed first, so repeated calls keep only the newest delayed one.
	 */
	protected void jSendMessage(final int what, Object obj, int delayed) {
		if (assertSendThread()) {
			final Message msg = mSendMessageHandler.obtainMessage(what);
			msg.obj = obj;
			if (delayed <= 0) {
				msg.sendToTarget();
			} else {
				mSendMessageHandler.removeMessages(what);
				mSendMessageHandler.sendMessageDelayed(msg, delayed);
			}
		} else {
			L.e(TAG, "jSendMessage assert failed.");
		}
	}

	protected void jRemoveMessage(final int what) {
		if (assertSendThread() && mSendMessageHandler != null) {
			mSendMessageHandler.removeMessages(what);
		}
	}

	/**
	 * The runnable runs on the send thread, after any messages already queued there.
	 */
	protected void jPost(Runnable r) {
		if (assertSendThread() && mSendMessageHandler != null) {
			mSendMessageHandler.post(r);
		}
	}

	/**
	 * Maps protocol-plus-local-id keys to the time the message was queued. An entry present when
	 * the timeout check runs produces the timeout result.
	 */
	private Map<Long, Long> mMessageMap = new HashMap<Long, Long>();

	/**
	 * Re-adding the same protocol and local id overwrites the stored time; the map holds one entry
	 * per key.
	 */
	protected Long addMessageObserve(int proto, int localId) {
		mMessageMap = (mMessageMap == null) ? new HashMap<Long, Long>()
				: mMessageMap;
		Long proto_local_id = getProtoLocalId(proto, localId);
		mMessageMap.put(proto_local_id, System.currentTimeMillis());
		return proto_local_id;
	}

	protected Long removeMessageObserve(int proto, int localId) {
		Long proto_local_id = getProtoLocalId(proto, localId);
		return removeMessageObserve(proto_local_id);
	}

	/**
	 * Returns the stored queue time, or null when no entry exists. The timeout handler relies on
	 * this to decide whether to report.
	 */
	protected Long removeMessageObserve(Long proto_local_id) {
		mMessageMap = (mMessageMap == null) ? new HashMap<Long, Long>()
				: mMessageMap;
		return mMessageMap.remove(proto_local_id);
	}

	protected boolean isMessageObserve(Long proto_local_id) {
		mMessageMap = (mMessageMap == null) ? new HashMap<Long, Long>()
				: mMessageMap;
		Long mapLong = mMessageMap.get(proto_local_id);
		return mapLong != null;
	}

	// ------SendHandler----->

	// <-----ReSendHandler------

	class SendMessageHandler extends Handler {

		/**
		 * Runs on the send thread. SEND and RESEND share one flush path; the inner switch on
		 * msg.what then decides whether to schedule a resend or finish one.
		 */
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A resend runs only while its pointer is still in mResendMap. removeMessageResend
			// frees the pointer, so this check keeps a freed pointer from being flushed.
			case SENDMESSAGE_WHAT_RESEND:
				// only resend while the message is still pending
				if (!isMessageResend(msg.arg2, msg.arg1)) {
					break;
				}
			// No break above: a resend that passes the check falls into the same flush code as the
			// first send.
			case SENDMESSAGE_WHAT_SEND: {
				int localId = msg.arg1;
				int proto = msg.arg2;
				Long pointer = (Long) msg.obj;
				if (pointer != 0 && proto > 0) {
					// The 16-bit local id is written into the message before each flush, for both
					// first send and resend.
					setIntTag(pointer, JDefine.TAG_LOCALID_U32, localId);
					final int nFlush = sendFlush(pointer);
					L.e(TAG, "sendFlush(" + localId + ") success=" + nFlush);
					// The socket error is tested before the generic check so it keeps its own
					// status instead of 200. Either failure leaves the resend map unchanged.
					if (nFlush == JDefine.ERROR_SOCKET_ERROR) {
						onSendResult(proto, msg.arg1, 0, 0, JDefine.ERROR_SOCKET_ERROR,
								"socket 无权限");
					} else if (nFlush < 1) {
						onSendResult(proto, msg.arg1, 0, 0, 200, "通信错误");
					} else {
						switch (msg.what) {
						case SENDMESSAGE_WHAT_SEND: {
							Message remsg = mSendMessageHandler
									.obtainMessage(SENDMESSAGE_WHAT_RESEND);
							remsg.arg1 = localId;
							remsg.arg2 = proto;
							remsg.obj = pointer;

							// After a successful first flush the pointer is kept for one resend.
							// The resend comes after 3 seconds for call notices and after 10
							// seconds for everything else.
							addMessageResend(proto, localId, pointer);
							if (proto == JDefine.PROTO_CALL_NOTICE) {
								sendMessageDelayed(remsg, 3000);
							} else {
								sendMessageDelayed(remsg, 10000);
							}
							break;
						}
						case SENDMESSAGE_WHAT_RESEND: {
							// After a successful resend the entry is dropped and its native
							// pointer freed, so each message is flushed at most twice through this
							// path.
							removeMessageResend(proto, localId);
							break;
						}
						}
					}
				} else {
					L.e(TAG, "SendMessageHandler msg.obj=null || protocol<=0");
				}
				break;
			}
			// Timeout check queued by sendByHandler. An entry already removed through
			// removeMessageObserve suppresses the report.
			case SENDMESSAGE_WHAT_RESULT: {
				Long proto_local_id = (Long) msg.obj;
				if (proto_local_id != null
						&& removeMessageObserve(proto_local_id) != null) {

					L.v(TAG, "isMessageObserve=" + proto_local_id);

					// Reverses getProtoLocalId: 0x0000000300000012 gives proto 3 and localId 0x12.
					int proto = (int) ((proto_local_id & 0xFFFFFFFF00000000L) >> 32);
					int localId = (int) (proto_local_id & 0x00000000FFFFFFFFL);
					if (localId >= 0)
						onSendResult(proto, localId, 0, 0, JDefine.ERROR_COMM_SEND_TIMEOUT, "消息超时未响应");
				}
				break;
			}
			default: {
				onMessageHandler(msg);
				break;
			}
			}
		}
	}

	/**
	 * Gives the handler its own looper thread. Looper.loop blocks until the looper is quit, which
	 * assertSendThread does when it replaces the thread.
	 */
	private class SendMessageThread extends Thread {
		public void run() {
			Looper.prepare();
			// The handler is created after Looper.prepare, so it is bound to this thread; the
			// field is set from here, not from the thread that started it.
			mSendMessageHandler = new SendMessageHandler();
			Looper.loop();
		}
	}

	// ------ReSendHandler----->

	private Map<Long, Long> mResendMap = new HashMap<Long, Long>();

	/**
	 * Maps protocol-plus-local-id keys to native message pointers waiting for their resend.
	 */
	protected Long addMessageResend(int proto, int localId, long pointer) {
		mResendMap = (mResendMap == null) ? new HashMap<Long, Long>()
				: mResendMap;
		Long proto_local_id = getProtoLocalId(proto, localId);
		L.e(TAG, "addMessageResend " + proto_local_id);
		mResendMap.put(proto_local_id, pointer);
		return proto_local_id;
	}

	protected Long removeMessageResend(int proto, int localId) {
		Long proto_local_id = getProtoLocalId(proto, localId);
		return removeMessageResend(proto_local_id);
	}

	/**
	 * Frees the native message before dropping the entry; a null or zero pointer is not freed.
	 * Returns the pointer that was stored, or null if none was.
	 */
	protected Long removeMessageResend(Long proto_local_id) {
		mResendMap = (mResendMap == null) ? new HashMap<Long, Long>()
				: mResendMap;
		L.e(TAG, "removeMessageResend " + proto_local_id);

		Long pointer = mResendMap.get(proto_local_id);
		if (pointer != null && pointer != 0) {
			sendFree(pointer);
		}
		return mResendMap.remove(proto_local_id);
	}

	/**
	 * True while a pointer is recorded for the key. The resend case uses this to skip messages
	 * that have already been finished.
	 */
	protected boolean isMessageResend(int proto, int localId) {
		Long proto_local_id = getProtoLocalId(proto, localId);
		mResendMap = (mResendMap == null) ? new HashMap<Long, Long>()
				: mResendMap;
		Long mapLong = mResendMap.get(proto_local_id);
		return mapLong != null;
	}

	/**
	 * 号码是否在当前账号的黑名单中（BlackNameListHelper 按 user_id + msisdn 保存）
	 */
	public static boolean isBlackContacts(Context ctxt, String phone) {
		// Counts rows matching the current account's phone and the given phone, closing the
		// database before returning; any count above zero means blocked.
		BlackContactDao dao = new BlackContactDao(ctxt);
		dao.startReadableDatabase();
		int count = dao.queryCount(" user_id=? and msisdn=? ",
				new String[]{SdkSharedPreferenceGetData.getMyPhone(ctxt), phone});
		dao.closeDatabase();
		return count > 0;
	}
}
