/*
 * Turns native callbacks from JniTransceiver into database rows and broadcasts. Incoming text,
 * picture, location and location-share events are built by getRecvSdkMessage, stored through the
 * synchronized insert, and announced by sendRecvBroadcast; the broadcast is skipped when insert
 * fails, and location points are broadcast without being stored. Send results go through
 * updateSendStatus to mark the local row and then out as a RESULT_ACTION broadcast. Call notices
 * and pushes only produce a local CALL_ACTION broadcast. One lazily created SdkMessageDao is
 * shared and only touched inside synchronized methods, and each write opens and closes the
 * database around itself.
 */
package com.renvarex.huxin.jni;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.AppConfig;
import com.renvarex.hxsdk.dbhelper.SdkMessageDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.CallInfo;
import com.renvarex.hxsdk.utils.CallPhoneNo;

/**
 * 接收端：收到的消息存为 SdkMessage（isMine 1）并广播 recvMessage，发送结果更新本地消息并广播
 * onSendResult，电话通知广播 callMessage。参数含义见 JniReceiver：第一个 long 是服务器时间（秒），
 * fromId 是 msgId，末尾的 int 是 bar。
 */
public abstract class J2RecvEx extends JniTransceiver {
	private static final String TAG = "J2RecvEx";

	/**
	 * 接收线程、发送线程和主线程都会用到，所以读写它的方法是同步的。
	 */
	private SdkMessageDao mRecvDao = null;

	protected J2RecvEx(Context ctxt) {
		super(ctxt);
	}

	/**
	 * state 为 SUCCESS_COMM 时 status 1（成功），其它（服务器错误码、本地的负数、114 超时、200）为 -1。
	 */
	@Override
	protected void onSendResult(int proto, int localId, long msgId, long time, int state, String results) {
		super.onSendResult(proto, localId, msgId, time, state, results);
		// Only the exact success code gives 1. Any other state, including local negative codes,
		// gives -1, and the raw state still goes out as errno.
		int status = (state == JDefine.SUCCESS_COMM) ? 1 : -1;
		SdkMessage bean = null;
		// 位置共享持续和电话通知没有本地消息
		if (localId > 0 && proto != JDefine.PROTO_LOC_CONTINUE && proto != JDefine.PROTO_CALL_NOTICE) {
			// Skipped when localId is 0 or less, which leaves bean null, so the broadcast carries
			// no messageType and uses the current time.
			bean = updateSendStatus(localId, msgId, status);
		}

		Intent intent = new Intent(JBroadcastReceiver.RESULT_ACTION);
		intent.putExtra("method", "onSended");
		intent.putExtra("localId", localId);
		intent.putExtra("protocol", proto);
		intent.putExtra("msgId", msgId);
		intent.putExtra("status", status);
		intent.putExtra("errno", state);
		// Uses the stored message time when a row was found, else the current wall-clock time in
		// milliseconds.
		intent.putExtra("time", bean != null ? bean.getTime() : System.currentTimeMillis());
		if (bean != null) {
			intent.putExtra("messageType", bean.getMessageType().intValue());
		}
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Reads the row by local id, sets the send status, fills in msgid and writes the row back.
	 * When no row has that id it returns null, after still closing the database.
	 */
	private synchronized SdkMessage updateSendStatus(int localId, long msgId, int status) {
		SdkMessageDao dao = getRecvDao();
		dao.startWritableDatabase(false);
		SdkMessage bean = dao.queryOne(localId);
		if (bean != null) {
			bean.setSendStatus(status);
			// 轨迹消息已带位置共享的 msgid，保留
			if (msgId != 0 && bean.getMsgid() == null) {
				bean.setMsgid(msgId);
			}
			dao.update(bean);
		}
		dao.closeDatabase();
		return bean;
	}

	/**
	 * Lazily builds the single DAO. It is not synchronized itself, but both callers are
	 * synchronized methods, so it is built only once.
	 */
	private SdkMessageDao getRecvDao() {
		if (mRecvDao == null) {
			mRecvDao = new SdkMessageDao(mContext);
		}
		return mRecvDao;
	}

	/**
	 * 入库并设置 _id。msgid 唯一，重复投递的消息插入失败，返回 false，不再广播。
	 */
	private synchronized boolean insert(SdkMessage bean) {
		SdkMessageDao dao = getRecvDao();
		dao.startWritableDatabase(false);
		// The row id from dao.insert is narrowed to int and becomes the local id. The database is
		// closed before the check, so a failed insert still releases it.
		int localId = (int) dao.insert(bean);
		dao.closeDatabase();
		if (localId <= 0) {
			L.e(TAG, "insert failed, msgid=" + bean.getMsgid());
			return false;
		}
		bean.set_id(localId);
		return true;
	}

	/**
	 * Builds the fields shared by every received message: the sender phone, msgid (null for share
	 * answers and ends), the own phone as user_id, and fixed isMine, readStatus, sendStatus,
	 * channel and talk type values.
	 */
	private SdkMessage getRecvSdkMessage(long time, Long msgId, String fromPhone, int messageType) {
		SdkMessage bean = new SdkMessage();
		bean.setPhone(fromPhone);
		bean.setMsgid(msgId);
		bean.setUser_id(SdkSharedPreferenceGetData.getMyPhone(mContext));
		bean.setIsMine(1);
		bean.setReadStatus(-1);
		bean.setSendStatus(1);
		// Server time arrives in seconds and is stored in milliseconds; 1200 becomes 1200000.
		bean.setTime(1000L * time);
		bean.setChannel(1);
		bean.setTalkType(CallInfo.TALK_PERSONAL);
		bean.setMessageType(messageType);
		return bean;
	}

	/**
	 * 本地广播总是发送；呼信本身另发全局广播（TalkFragment、MyMessageActivity 注册的是全局的）。
	 */
	private void sendRecvBroadcast(String method, SdkMessage bean, Intent intent) {
		// Action, method and message are set here, so callers only add their own extras.
		intent.setAction(JBroadcastReceiver.RECV_ACTION);
		intent.putExtra("method", method);
		intent.putExtra("message", bean);
		// setPackage limits the global broadcast to this app; the same intent then also goes out
		// locally in every case.
		if (isHuxin(mContext)) {
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * 保存一条收到的消息并广播 onRecved。msgId 为 0 时保留 bean 自己的 msgid。
	 */
	public void saveMessage(long msgId, SdkMessage bean) {
		// The onRecv* callers pass 0, so the msgid already set by getRecvSdkMessage is kept.
		if (msgId != 0) {
			bean.setMsgid(msgId);
		}
		// A duplicate or failed insert returns here, so no onRecved broadcast goes out.
		if (!insert(bean)) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("msgId", bean.getMsgid());
		intent.putExtra("localId", bean.get_id());
		intent.putExtra("time", bean.getTime());
		intent.putExtra("phone", bean.getPhone());
		sendRecvBroadcast("onRecved", bean, intent);
	}

	@Override
	protected void onRecvText(long time, long msgId, int textType, String fromPhone, String text, int bar) {
		// The text subtype is stored directly as the message type.
		SdkMessage bean = getRecvSdkMessage(time, msgId, fromPhone, textType);
		bean.setMessage(text);
		bean.setBar(bar);
		saveMessage(0, bean);
	}

	@Override
	protected void onRecvPicture(long time, long msgId, String fromPhone, String fileId, int bar) {
		// Pictures are stored as message type 9 with the file id, and bar is kept as given.
		SdkMessage bean = getRecvSdkMessage(time, msgId, fromPhone, 9);
		bean.setFiled(fileId);
		bean.setBar(bar);
		saveMessage(0, bean);
	}

	@Override
	protected void onRecvLocation(long time, long msgId, String fromPhone, String longitude, String latitude,
			int zoom, String label, int bar) {
		// Stored as type 5. The message text is a static map URL built from longitude, latitude
		// and zoom, and the raw coordinates, zoom and label are also kept in their own fields.
		SdkMessage bean = getRecvSdkMessage(time, msgId, fromPhone, 5);
		// 与发送方（J1SendEx.sendLocation）相同的静态地图
		bean.setMessage("http://restapi.amap.com/v3/staticmap?location=" + longitude + "," + latitude + "&zoom=" + zoom
				+ "&size=600*400&traffic=1&markers=mid,0xff0000," + "A:" + longitude + "," + latitude + "&key="
				+ AppConfig.staticMapKey);
		bean.setLongitude(longitude);
		bean.setLatitude(latitude);
		bean.setScale(zoom);
		bean.setAdddress(label);
		bean.setBar(bar);
		saveMessage(0, bean);
	}

	/**
	 * 位置共享：发起消息的 msgId 即共享的 id，应答、位置点和结束都带着它。
	 */
	@Override
	protected void onRecvBeginLocation(long time, long msgId, String fromPhone, String longitude, String latitude) {
		// Stored as type 44 with the share id as msgid, so a repeated begin for the same share
		// fails to insert and is not broadcast.
		SdkMessage bean = getRecvSdkMessage(time, msgId, fromPhone, 44);
		bean.setMessage("对方发起了位置共享");
		bean.setLongitude(longitude);
		bean.setLatitude(latitude);
		if (insert(bean)) {
			sendRecvBroadcast("onRecvBeginLocation", bean, new Intent());
		}
	}

	@Override
	protected void onRecvAnswerLocation(long time, long msgId, String fromPhone, boolean answerOrReject) {
		// The answer row has no msgid. The share id travels only in the broadcast's msgId extra,
		// together with the accept flag.
		SdkMessage bean = getRecvSdkMessage(time, null, fromPhone, 44);
		bean.setMessage(answerOrReject ? "同意位置共享" : "拒绝位置共享");
		if (insert(bean)) {
			Intent intent = new Intent();
			intent.putExtra("acceptOrReject", answerOrReject);
			intent.putExtra("msgId", msgId);
			intent.putExtra("phone", fromPhone);
			sendRecvBroadcast("onRecvAnswerLocation", bean, intent);
		}
	}

	/**
	 * 位置点不入库。
	 */
	@Override
	protected void onRecvContinueLocation(long time, long msgId, String fromPhone, String longitude, String latitude,
			String direction) {
		// Built like the other messages but never inserted, so the bean has no _id; the direction
		// goes in its own extra.
		SdkMessage bean = getRecvSdkMessage(time, msgId, fromPhone, 44);
		bean.setMessage("位置共享继续");
		bean.setLongitude(longitude);
		bean.setLatitude(latitude);
		Intent intent = new Intent();
		intent.putExtra("direction", direction);
		sendRecvBroadcast("onRecvContinueLocation", bean, intent);
	}

	@Override
	protected void onRecvEndLocation(long time, long msgId, String fromPhone) {
		// The end row is type 45 with no msgid, and the share id goes in the msgId extra.
		SdkMessage bean = getRecvSdkMessage(time, null, fromPhone, 45);
		bean.setMessage("位置共享已经结束");
		if (insert(bean)) {
			Intent intent = new Intent();
			intent.putExtra("msgId", msgId);
			sendRecvBroadcast("onRecvEndLocation", bean, intent);
		}
	}

	@Override
	protected void onRecvCallNotice(long time, long msgId, String fromPhone, int callio, int callstate,
			int talk_uid, int talk_utype, int talk_ushow) {
		// Call notices are neither stored nor passed to CallPhoneNo; they only produce the local
		// call broadcast.
		sendCallBroadcast("onRecvCallNotice", fromPhone, callio, callstate, talk_uid, talk_utype, talk_ushow);
	}

	/**
	 * 服务器对本机电话通知（含 state 0 的号码查询）的回执：带对方是否为呼信用户（talk_utype）。
	 */
	@Override
	protected void onRecvCallPush(long time, long msgId, String talkPhone, int callio, int callstate,
			int talk_uid, int talk_utype, int talk_ushow) {
		// CallPhoneNo receives the network call state before the broadcast goes out.
		CallPhoneNo.getInstance().onGetCallStateFromNetwork(mContext, callio, callstate, talkPhone,
				talk_uid, talk_utype, talk_ushow);
		sendCallBroadcast("onRecvCallPush", talkPhone, callio, callstate, talk_uid, talk_utype, talk_ushow);
	}

	private void sendCallBroadcast(String method, String phone, int io, int state, int uid, int utype, int ushow) {
		// Sent only through LocalBroadcastManager, unlike received messages, which can also go out
		// globally.
		Intent intent = new Intent(JBroadcastReceiver.CALL_ACTION);
		intent.putExtra("method", method);
		intent.putExtra("talk_phone", phone);
		intent.putExtra("talk_uid", uid);
		intent.putExtra("talk_utype", utype);
		intent.putExtra("talk_ushow", ushow);
		intent.putExtra("io", io);
		intent.putExtra("state", state);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
}
