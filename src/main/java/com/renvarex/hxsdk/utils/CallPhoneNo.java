/*
 * Handles call-state events for the SDK. Local phone events are filtered, turned into window show
 * or hide broadcasts, saved as local messages when offline and forwarded to the native layer. Call
 * states reported from the network are saved and rebroadcast inside the app. Numbers of phone type
 * 3 first get an area code from LocationUtil; when that lookup is asynchronous, PhonecodeListener
 * later re-enters sendCallStateFromLocal with the prefixed number and a nonzero depth. The static
 * context and the last talker number are shared between the first call and that callback. Every
 * message write goes through one lazily created static SdkMessageDao, opened and closed around
 * each insert.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.bean.CachePhoneNo;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.broadcastreceiver.WindowBroadcastReceiver;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.dbhelper.CachePhoneNoDao;
import com.renvarex.hxsdk.dbhelper.SdkMessageDao;
import com.renvarex.hxsdk.extern.IUiListener;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Used as a lazily created singleton; CALLPHONE_LOCAL is the depth value the area-code callback
 * passes back into sendCallStateFromLocal.
 */
public class CallPhoneNo {
	// 电话网络请求途径
	public static final int CALLPHONE_NET = 0;
	// 本地电话请求途径
	public static final int CALLPHONE_LOCAL = 1;

	// 缓存路径
	public static final int CALLPHONE_CACHE = 2;

	/**
	 * Number of the most recent local call; PhonecodeListener drops any area-code result whose
	 * phone differs from it.
	 */
	private String mTalker;
	private CachePhoneNo phoneNo;
	private final String tag = "CallPhoneNo";
	/**
	 * One listener instance serves every area-code lookup, so results are matched to calls only
	 * through mTalker.
	 */
	private PhonecodeListener mPhonecodeListener = new PhonecodeListener();

	private CallPhoneNo() {
	}

	/**
	 * 获取单例对象
	 */
	public static CallPhoneNo getInstance() {
		// Created on first use; every later call returns the same object.
		if (mInstance == null)
			mInstance = new CallPhoneNo();
		return mInstance;
	}

	static CallPhoneNo mInstance = null;
	private static CachePhoneNoDao mCacheDao = null;
	private static SdkMessageDao mMessageDao = null;
	/**
	 * Set by each sendCallStateFromLocal call that passes the init check, and read by the
	 * area-code callback and by load for the session id.
	 */
	static Context mContext = null;

	/**
	 * Builds an outgoing message (isMine 1) with read status -1 and send status 1; time arrives in
	 * seconds and is stored in milliseconds, so callers passing currentTimeMillis()/1000 lose
	 * sub-second precision, e.g. 5678 ms becomes 5 and then 5000.
	 */
	private SdkMessage getSdkMessageObj(Context ctxt, Long msgId, String phone, long time) {
		SdkMessage bean = new SdkMessage();
		bean.setPhone(phone);
		bean.setMsgid(msgId);
		bean.setUser_id(SdkSharedPreferenceGetData.getMyPhone(ctxt));
		bean.setIsMine(1);
		bean.setReadStatus(-1);
		bean.setSendStatus(1);
		bean.setTime(1000L * time);
		return bean;
	}

	/**
	 * 本地的电话状态上传
	 * @param ctxt
	 * @param depth 0:首次调用,必要时先异步获取区号;1:区号处理完成后的再次调用
	 * @param io
	 * @param state
	 * @param talk_phone 电话号码
	 * @param talk_uid
	 * @param talk_utype
	 * @return
	 */
	public boolean sendCallStateFromLocal(Context ctxt, int depth,
			int io, int state, String talk_phone,
			int talk_uid
			, int talk_utype) {
		if (ctxt == null) {
			Log.e(tag, "ctxt==null/"+talk_phone);
			return false;
		}

		// A value below 1 from isInit stops the call before any shared state is touched.
		if (1 > JWrapper.getInstance(ctxt).isInit(ctxt, false)) {
			Log.i(WindowBroadcastReceiver.class.getName(), "其它进程序正在使用呼信，跳过");
			return false;
		}

		mContext = ctxt;
		mTalker = talk_phone;
		Log.e(tag, "sendCallStateFromLocal(" + ctxt.toString()+",io:"+io+",state:"+state+",depth:"+depth+
				",talk_phone:"+talk_phone+",talk_uid:"+talk_uid+",talk_utype:"+talk_utype+")");
		String phonecode;
		// Types 5 and 6 are rejected; type 3 at depth 0 with state 1, 2 or 4 gets an area code
		// prepended; other types go straight to the checks below.
		switch (U.getPhoneType(talk_phone)) {
		case 3:
			if (0 == depth) {
				switch (state) {
				case 1:
				case 2:
				case 4:
					Intent intent = new Intent();
					intent.putExtra("phone", talk_phone);
					intent.putExtra("io", io);
					intent.putExtra("state", state);
					intent.putExtra("talk_uid", talk_uid);
					intent.putExtra("talk_utype", talk_utype);

					// 先对地区码异步处理
					phonecode = LocationUtil.getInstance().getPhoneCode(ctxt, mPhonecodeListener, intent);
					if (null == phonecode) {
						Log.i(tag, talk_phone + "待处理区号.");
						return true; // 异步处理中,结果由 PhonecodeListener 回调
					}

					// 处理
					talk_phone = phonecode + talk_phone;
					Log.i(tag, talk_phone+"处理:"+phonecode);
					break;
				}
				// At depth 0 with any other state, type 3 leaves the switch here, so the number is
				// used without a prefix.
				break;
			}
			// 再次调用时同样视为不支持的号码
		case 5:
		case 6:
			Log.e(tag, "呼信不支持号码:"+talk_phone);
			return false;

		}

		// 检查规则...
		switch (0xF & state) {
		case 1:
		case 2:
		case 4:
			// 黑名单过滤限制
			JWrapper.getInstance(mContext);
			if (JWrapper.isBlackContacts(mContext, talk_phone)) {
				Log.e(tag, "sendCallStateFromLocal:黑名单过滤.." + talk_phone);
				return false;
			}
			break;
		}

		// 控制界面的显隐
		switch (0xF & state) {
		// States 1 and 2 show the floating window with full call details, while 4 sends only the
		// phone so the receiver can close it.
		case 1:
		case 2: {
			// 开始的消息,通过广播显示悬浮窗
			Log.v(tag, "send WindowBroadcastReceiver: start");
			Intent intent = new Intent("com.renvarex.hxsdk.broadcastreceiver.WindowBroadcastReceiver");
			intent.putExtra("status", "start");
			intent.putExtra("io", io);
			intent.putExtra("state", state);
			intent.putExtra("talk_phone", talk_phone);
			intent.putExtra("talk_uid", talk_uid);
			intent.putExtra("talk_utype", talk_utype);
			ctxt.sendBroadcast(intent);

		}
			break;

		case 4:
			// 通话结束的消息
			Log.v(tag, "send WindowBroadcastReceiver: stop,"+talk_utype);
			Intent i_stop = new Intent("com.renvarex.hxsdk.broadcastreceiver.WindowBroadcastReceiver");
			i_stop.putExtra("status", "stop");
			i_stop.putExtra("phone", talk_phone);
			ctxt.sendBroadcast(i_stop);
			break;
		}

		// Also validates state: low-nibble values other than 0, 1, 2 and 4 return false before the
		// native notice; such values matched no earlier case, so nothing was broadcast for them.
		switch (0xF & state) {
		case 0:
		case 2:
		case 4:
			break;

		case 1:
			Log.e(tag, "sendCallStateFromLocal:正在进行入库操作..");
			// 无网络时先在本地记录通话消息
			if (!CommonUtils.isNetworkAvailable(ctxt)) {
				SdkMessage bean = getSdkMessageObj(ctxt,null, talk_phone, System.currentTimeMillis()/1000);
				bean.setMessage(CallInfo.getDirectionName(io));
				bean.setIo(io);
				bean.setTalkType(talk_utype);
				bean.setMessageType(45);
				// The DAO is created once and reused; each insert opens a writable database and
				// closes it right after, and the returned row id is narrowed to int.
				mMessageDao = (null == mMessageDao) ? new SdkMessageDao(ctxt) : mMessageDao;
				mMessageDao.startWritableDatabase(false);
				int _id = (int) mMessageDao.insert(bean);
				mMessageDao.closeDatabase();
				bean.set_id(_id);
			}
			Log.e(tag, "sendCallStateFromLocal:入库完成...");
			break;

		default:
			Log.e(tag, "unknown sts=" + state);
			return false;
		}

		Log.e(tag, "网络请求 sendCallStateFromLocal");
		// Every accepted state, including 0, reaches the native layer with the possibly prefixed
		// number.
		JWrapper.getInstance(mContext).sendCallNotice(talk_phone, io, state, talk_utype);
		return true;
	}

	/**
	 * Always returns false; state 1 stores a call message, and states 0 and 1 notify in-app
	 * listeners through a local broadcast.
	 */
	public boolean onGetCallStateFromNetwork(Context ctxt, int io, int state
			, String talk_phone, int talk_uid, int talk_utype, int talk_ushow) {
		if (1 > JWrapper.getInstance(ctxt).isInit(ctxt, false)) {
			Log.i(WindowBroadcastReceiver.class.getName(), "其它进程序正在使用呼信，跳过");
			return false;
		}
		switch (state) {
			case 1: {
				SdkMessage bean = getSdkMessageObj(ctxt,null, talk_phone, System.currentTimeMillis()/1000);
				bean.setMessage(CallInfo.getDirectionName(io));
				bean.setIo(io);
				bean.setTalkType(talk_utype);
				bean.setMessageType(45);
				mMessageDao = (null == mMessageDao) ? new SdkMessageDao(ctxt) : mMessageDao;
				mMessageDao.startWritableDatabase(false);
				int _id = (int) mMessageDao.insert(bean);
				mMessageDao.closeDatabase();
				bean.set_id(_id);
				break;
			}
		}

		switch (state) {
			case 0:
			case 1: {
				// 其它接口对通话的处理
				Intent intent_sendMsg = new Intent("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.callMessage");
				intent_sendMsg.putExtra("method", "onTalkBegin");
				intent_sendMsg.putExtra("talk_phone", talk_phone);
				intent_sendMsg.putExtra("talk_uid", talk_uid);
				intent_sendMsg.putExtra("talk_utype", talk_utype);
				intent_sendMsg.putExtra("talk_ushow", talk_ushow);
				intent_sendMsg.putExtra("talk_state", state);
				LocalBroadcastManager.getInstance(ctxt).sendBroadcast(intent_sendMsg);
				break;
			}
		}
		return false;
	}

	/**
	 * Receives the area-code result as an Intent carrying the original phone, io, state, uid and
	 * type extras.
	 */
	private class PhonecodeListener implements IUiListener {
		@Override
		public void onComplete(String wb, Object response) {
			Intent intent = (Intent) response;
			if (null == intent)
				return;

			Log.v(tag, "处理区号结果:" + intent.toString());
			String phonecode = intent.getStringExtra("phonecode");
			// An invalid code, a missing phone or a phone that no longer matches mTalker ends the
			// flow silently, so that state is never reported.
			if (!U.isPhoneCode(phonecode)) {
				Log.i(tag, "处理区号结果失败:" + phonecode);
				return;
			}

			// 获取电话号码
			String talker = intent.getStringExtra("phone");
			if (U.isEmptyString(talker))
				return;

			if (!talker.equals(mTalker)) {
				Log.e("OnPhoneCode", "号码不相等?"+mTalker+"/"+talker);
				return;
			}

			talker = phonecode + talker;
			int io = intent.getIntExtra("io", -1);
			// Defaults apply when an extra is missing, e.g. io becomes -1 and state becomes 0.
			int state = intent.getIntExtra("state", 0);
			int talk_utype = intent.getIntExtra("talk_utype", 0);
			int talk_uid = intent.getIntExtra("talk_uid", 0);
			// Re-enters with depth 1 and the static context, so a prefixed number that is still
			// type 3 is rejected instead of starting another lookup.
			sendCallStateFromLocal(mContext, CallPhoneNo.CALLPHONE_LOCAL, io, state, talker,
					talk_uid, talk_utype);
		}

		@Override
		public void onError(int code, String msg) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * Looks up the phone on the server with the stored session id as a PHPSESSID cookie, and on
	 * status "1" stores a call message whose talk type comes from the response; the session id is
	 * read through the static mContext, which must already be set.
	 */
	private void load(final String phone, final int io, final Context ctxt) {

		String sid;
		sid = SdkSharedPreferenceGetData.getMySessionId(mContext);

		AsyncHttpClient client = new AsyncHttpClient();
		if (sid != null) {
			client.addHeader("Cookie", "PHPSESSID=" + sid);
		}
		RequestParams params = new RequestParams();
		params.add("phone_no", phone);
		client.post(AppServiceUrl_SDK.phoneContactSelUser, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Any parse or database error, including a missing "d" object, is swallowed and
				// nothing is stored.
				try {
					JSONObject jo = new JSONObject(new String(arg2));
					String rel = jo.getString("s");
					if (rel.equals("1")) {
						JSONObject data = jo.optJSONObject("d");
						int type = data.optInt("type");
						SdkMessage bean = getSdkMessageObj(ctxt,null, phone, System.currentTimeMillis()/1000);
						bean.setMessage(CallInfo.getDirectionName(io));
						bean.setIo(io);
						bean.setTalkType(type);
						bean.setMessageType(45);
						mMessageDao = (null == mMessageDao) ? new SdkMessageDao(ctxt) : mMessageDao;
						mMessageDao.startWritableDatabase(false);
						int _id = (int) mMessageDao.insert(bean);
						mMessageDao.closeDatabase();
						bean.set_id(_id);
					}

				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

			}

		});
	}
}
