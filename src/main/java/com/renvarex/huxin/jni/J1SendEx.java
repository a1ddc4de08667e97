/*
 * Turns each outgoing chat action into a stored, announced message before handing it to
 * JniSendBase: a helper fills the common SdkMessage fields, the row is inserted through the lazily
 * created SdkMessageDao to obtain a local id, a local broadcast whose "method" extra names the
 * event announces it, and the same-named super method receives that id. Pictures given by a file
 * path take a longer asynchronous route: a background bounds read, a token request, a multipart
 * upload, then a row update and super.sendPicture. Failures on that route are reported through
 * onSendResult with negative codes rather than return values.
 */
package com.renvarex.huxin.jni;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.AppConfig;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.dbhelper.SdkMessageDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.CharacterConvertUtil;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class J1SendEx extends JniSendBase {

	private static final String TAG = "J1SendEx";
	
	protected static final int MESSAGE_LOCATION_OBSERVE = 4354;
	
	protected static final int MESSAGE_LOCATION_DELAY_REJECT = 4353;
	
	/**
	 * Created by whichever send method first needs to insert; the upload handler uses it without a
	 * null check, which holds because sendPictureReal creates it before starting the token
	 * request.
	 */
	protected SdkMessageDao mMessageDao = null;
	protected J1SendEx(Context ctxt) {
		super(ctxt);
	}

	/**
	 * Fills only the fields every outgoing message shares: peer phone, the local user's phone read
	 * from shared preferences, isMine 0, read status 1, send status 0 and the current time;
	 * callers add type and content, and endLocation overrides the send status to 1 for its trail
	 * message.
	 */
	private SdkMessage getSendSdkMessage(String phone, int talkType , int bar, int channel){
		SdkMessage bean = new SdkMessage();
		bean.setPhone(phone);
		bean.setUser_id(SdkSharedPreferenceGetData.getMyPhone(mContext));
		bean.setIsMine(0);
		bean.setReadStatus(1);
		bean.setSendStatus(0);
		bean.setTime(System.currentTimeMillis());
		bean.setChannel(channel);
		bean.setBar(bar);
		bean.setTalkType(talkType);
		
		return bean;
	}
	
	/**
	 * Returns 0 both when context or text is null and on success, -1 for text longer than 500
	 * characters (a 501-character text is rejected before anything is stored) and -2 when the
	 * insert yields no row id.
	 */
	public int sendText(int messageType, String phone, int talkType, String txt, int bar, int channel) {
		if (mContext == null) {
			L.e(TAG, "sendText ctxt==null");
			return 0;
		}
		if(txt == null) {
			L.e(TAG, "sendText content==null");
			return 0;
		}
		if (txt.length() > 500) {
			L.e(TAG, "sendText length>500");
			return -1;
		}
		
		SdkMessage sdkMessage = getSendSdkMessage(phone, talkType, bar, channel);
		// The label passed down is 0 for channel 1 and 1 for every other channel, so channel 2
		// gives 1.
		int msg_label = 1;
		if(channel == 1) {
			msg_label = 0;
		}
		sdkMessage.setMessage(txt);
		
		sdkMessage.setMessageType(messageType);
		if(mMessageDao == null) {
			mMessageDao = new SdkMessageDao(mContext);
		}

		// The database is opened only around the insert; a row id of zero or less is treated as a
		// failed insert and stops the send before anything is broadcast.
		mMessageDao.startWritableDatabase(false);
		int localId = (int) mMessageDao.insert(sdkMessage);
		mMessageDao.closeDatabase();
		if (localId <= 0) {
			Log.v(TAG, "sendText error insert localId");
			return -2;
		} 
		
		// The broadcast carries the message with its new row id, and it is posted before the send
		// is handed down so listeners learn of the pending message first.
		sdkMessage.set_id(localId);
		Intent intent = new Intent("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.sendMessage");
		intent.putExtra("method", "onSending");
		intent.putExtra("message", sdkMessage);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		
		super.sendText(mContext, localId, messageType, phone, txt, bar, msg_label);
		
		return 0;
	}

	/**
	 * 消息类型9： fileid  
	 * @param phone
	 * @param talkType
	 * @param fileid
	 */
	public void sendPicture(String phone, int talkType, String fileid, String filepath, int bar, int channel) {
		if (mContext == null) {
			L.e(TAG, "sendPicture context==null failed:");
			return;
		}
		if(fileid == null) {
			L.e(TAG, "sendPicture fileId==null failed:");
			return;
		}
		SdkMessage sdkMessage = getSendSdkMessage(phone, talkType, bar, channel);
		sdkMessage.setFiled(fileid);
		sdkMessage.setFilePath(filepath);
		LogUtils.i("-------------", "++++++save mingpian++++++" + fileid);
		// Uses the same type 9 as path-based pictures, but the file id is already known, so no
		// upload happens; the method returns nothing and an insert failure is only logged.
		sdkMessage.setMessageType(9);
		if(mMessageDao == null) {
			mMessageDao = new SdkMessageDao(mContext);
		}

		mMessageDao.startWritableDatabase(false);
		int localId = (int) mMessageDao.insert(sdkMessage);
		mMessageDao.closeDatabase();
		if (localId <= 0) {
			Log.v(TAG, "sendText error insert localId");
		}else {
			
			sdkMessage.set_id(localId);
			Intent intent = new Intent("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.sendMessage");
			intent.putExtra("method",
					"onSending");
			intent.putExtra("message", sdkMessage);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			// Same channel mapping as in sendText: channel 1 becomes 0, anything else 1.
			sendPicture(mContext, localId, sdkMessage.getPhone(), fileid, sdkMessage.getBar(), sdkMessage.getChannel() == 1 ?0 :1);
			LogUtils.i("-------------", "==========filedid===========" + fileid);
		}
	}
	
	public void sendPicture(String phone, int talkType, String filepath, int bar, int channel, int oritation) {
		if (mContext == null) {
			L.e(TAG, "sendPicture context==null failed:");
			return;
		}
		
		if(filepath == null) {
			L.e(TAG, "sendPicture filepath==null failed:");
			return;
		}
		
		impress(phone, talkType, filepath, bar, channel, 1);
	}
	
	/**
	 * These are shared by every picture send and hold the size from the most recent bounds read.
	 * HttpTokenResponseHandler copies them when it is created, for the upload that follows.
	 */
	private int width = 0, height = 0;
	/**
	 * doInBackground reads only the image bounds (inJustDecodeBounds means no pixels are decoded)
	 * into the shared width and height fields and always returns null, so sendPictureReal always
	 * receives a null bitmap; onPostExecute then continues on the thread AsyncTask delivers
	 * results to.
	 */
	private void impress(final String phone, final int talkType, final String filepath, final int bar, final int channel, final int oritation) {
		AsyncTask<Object,Object,Bitmap> asyncTask = new AsyncTask<Object,Object,Bitmap>() {
			@Override
            protected Bitmap doInBackground(Object... params) {
				
				try {
					BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		            bfOptions.inJustDecodeBounds = true;
		            BitmapFactory.decodeFile(filepath, bfOptions);
		            // A 1920x1080 image sets width 1920 and height 1080, which sendPictureReal
		            // stores as the message text "1920,1080".
		            width = bfOptions.outWidth;
		            height = bfOptions.outHeight;
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				sendPictureReal(phone, talkType, filepath, bar, channel, 1, result);
			}
			
		};
		asyncTask.execute();
	}

	/**
	 * Stores the dimensions as text, inserts and broadcasts the message, then only starts the
	 * token request: it returns 1 once that request is issued, well before the upload finishes,
	 * and -2 if the insert fails.
	 */
	private int sendPictureReal(String phone, int talkType, String filepath, int bar, int channel, int oritation, Bitmap bmp) {
		SdkMessage sdkMessage = getSendSdkMessage(phone, talkType, bar, channel);
		sdkMessage.setMessage(width+","+height);
		sdkMessage.setFilePath(filepath);
		sdkMessage.setMessageType(9);
		if (mMessageDao == null) {
			mMessageDao = new SdkMessageDao(mContext);
		}
		mMessageDao.startWritableDatabase(false);
		int localId = (int) mMessageDao.insert(sdkMessage);
		mMessageDao.closeDatabase();
		if (localId <= 0) {
			Log.v(TAG, "sendPicture error insert localId");
			return -2;
		}
		
		sdkMessage.set_id(localId);
		Intent intent = new Intent("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.sendMessage");
		intent.putExtra("method",
				"onSending");
		intent.putExtra("message", sdkMessage);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		
		// The session id goes into a PHPSESSID cookie only when one is stored; the log line masks
		// its value.
		String sessiondid = SdkSharedPreferenceGetData.getMySessionId(mContext);
		L.v(TAG, "上传时的sessionid---"+ (sessiondid != null ? "***" : "null"));
		// ①附件上传
		AsyncHttpClient client = new AsyncHttpClient();
		if(sessiondid !=null){
			client.addHeader("Cookie", "PHPSESSID="+sessiondid);
		}
			
		RequestParams params = new RequestParams();
		params.setContentEncoding("UTF-8");
		// 发起token请求
		client.post(AppServiceUrl_SDK.TOKEN, params, new HttpTokenResponseHandler(sdkMessage));
		return 1;
	}
	
	/**
	 * These three methods only log an error; nothing is stored, broadcast or sent.
	 */
	public void sendAudio(Context ctxt, String phone, String fileid, int bar, int channel) {
		L.e(TAG, "sendAudio not support");
	}

	public void sendVideo(Context ctxt, String phone, String fileid, int bar, int channel) {
		L.e(TAG, "sendVideo not support");
	}

	public void sendUrl(String phone, String fileid, String topic, String desc, int bar, int channel) {
		L.e(TAG, "sendUrl not support");
	}
	
	/**
	 * Builds a static-map image URL as the message text, e.g. longitude "116.4", latitude "39.9"
	 * and scale 15 give location=116.4,39.9&zoom=15 with a 600*400 image and a red marker;
	 * coordinates, scale and address are stored as well. Returns 0 for a null context, -1 on
	 * insert failure and 1 on success.
	 */
	public int sendLocation(String phone, int talkType, String longitude, String latitude, int scale, String address, int bar, int channel) {
		if (mContext == null) {
			L.e(TAG, "sendLocation context==null failed:");
			return 0;
		}
		String url = "http://restapi.amap.com/v3/staticmap?location=" + longitude + "," + latitude + "&zoom=" + scale
				+ "&size=600*400&traffic=1&markers=mid,0xff0000," + "A:" + longitude + "," + latitude + "&key="
				+ AppConfig.staticMapKey;
		int msg_label = 1;
		if(channel == 1) {
			msg_label = 0;
		}
		
		SdkMessage sdkMessage = getSendSdkMessage(phone, talkType, bar, channel);
		sdkMessage.setMessage(url);
		sdkMessage.setLatitude(latitude + "");
		sdkMessage.setLongitude(longitude + "");
		sdkMessage.setScale(scale);
		sdkMessage.setAdddress(address);
		sdkMessage.setMessageType(5);
		if (mMessageDao == null) {
			mMessageDao = new SdkMessageDao(mContext);
		}
		mMessageDao.startWritableDatabase(false);
		int localId = (int) mMessageDao.insert(sdkMessage);
		mMessageDao.closeDatabase();
		if (localId <= 0) {
			Log.v(TAG, "sendLocation error insert localId");
			return -1;
		}
			
		sdkMessage.set_id(localId);
		Intent intent = new Intent("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.sendMessage");
		intent.putExtra("message", sdkMessage);
		intent.putExtra("method", "onSending");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		
		super.sendLocation(mContext, localId, phone, longitude, latitude, scale, address, bar, msg_label);
		
		return 1;
	}
	
	/**
	 * Always uses bar 0 and channel 1 and stores type 44 with its own text; returns -1 without
	 * context, -2 on insert failure, 0 on success, and broadcasts onSendBeginLocation instead of
	 * onSending.
	 */
	public int beginLocation(String phone, int talkType, String longitude, String latitude) {
		if (mContext == null) {
			L.e(TAG, "beginLocation context==null");
			return -1;
		}
		
		int bar = 0;
		int channel = 1;
		
		SdkMessage sdkMessage = getSendSdkMessage(phone, talkType, bar, channel);
		sdkMessage.setMessage("我发起了位置共享");
		sdkMessage.setLatitude(latitude + "");
		sdkMessage.setLongitude(longitude + "");
		sdkMessage.setMessageType(44);
		
		if (mMessageDao == null) {
			mMessageDao = new SdkMessageDao(mContext);
		}

		mMessageDao.startWritableDatabase(false);
		int localId = (int) mMessageDao.insert(sdkMessage);
		mMessageDao.closeDatabase();
		if (localId <= 0) {
			Log.v(TAG, "beginLocation error insert localId");
			return -2;
		} 
		
		sdkMessage.set_id(localId);

		Intent intent = new Intent("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.sendMessage");
		intent.putExtra("message", sdkMessage);
		intent.putExtra("method", "onSendBeginLocation");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

		super.beginLocation(mContext, localId, phone, longitude, latitude);

		return 0;
	}
	
	/**
	 * Unlike the other senders this neither checks the context nor stores a row: the broadcast
	 * message has no row id, 0 is passed down as the local id, and altitude reaches only the super
	 * call.
	 */
	public void continueLocation(long msgid, final String phone, int talkType, String longitude, String latitude, String altitude) {

		SdkMessage sdkMessage = getSendSdkMessage(phone, talkType, 0, 1);
		sdkMessage.setMessage("位置共享继续");
		sdkMessage.setLatitude(latitude + "");
		sdkMessage.setLongitude(longitude + "");
		sdkMessage.setMessageType(44);

		Intent intent = new Intent("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.sendMessage");
		intent.putExtra("message", sdkMessage);
		intent.putExtra("method", "onSendContinueLocation");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		
		super.continueLocation(mContext, 0, msgid, phone, longitude, latitude, altitude);
	}
	
	/**
	 * Clears the session msgid first, then stores a type 45 message holding the path. When hasPath
	 * is set a second, type 43 row with the msgid and send status 1 is added, and
	 * super.endLocation receives that row's id; otherwise it receives the first row's id. Returns
	 * -1, -2, -3 for the failures and 0 on success.
	 */
	public int endLocation(Context ctxt, long msgid, final String phone, int talkType, boolean hasPath, String path) {
		if (mContext == null) {
			L.e(TAG, "endLocation context==null");
			return -1;
		}
		
		super.clearMsg(msgid);

		int bar = 0;
		int channel = 1;

		SdkMessage sdkMessage = getSendSdkMessage(phone, talkType, bar, channel);
		sdkMessage.setMsgid(null); 
		sdkMessage.setMessage(path);
		sdkMessage.setMessageType(45);
		
		if (mMessageDao == null) {
			mMessageDao = new SdkMessageDao(mContext);
		}
		mMessageDao.startWritableDatabase(false);
		int localId = (int) mMessageDao.insert(sdkMessage);
		mMessageDao.closeDatabase();
		if (localId <= 0) {
			Log.v(TAG, "endLocation error insert localId");
			return -2;
		} 
		
		sdkMessage.set_id(localId);

		Intent intent = new Intent("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.sendMessage");
		intent.putExtra("message", sdkMessage);
		intent.putExtra("method", "onSendEndLocation");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

		if (hasPath) {
			sdkMessage = getSendSdkMessage(phone, talkType, bar, channel);
			sdkMessage.setMsgid(msgid); 
			sdkMessage.setSendStatus(1);
			sdkMessage.setMessage("点击查看轨迹");
			sdkMessage.setMessageType(43);

			mMessageDao.startWritableDatabase(false);
			localId = (int) mMessageDao.insert(sdkMessage);
			mMessageDao.closeDatabase();
			if (localId <= 0) {
				Log.v(TAG, "endLocation error insert localId");
				return -3;
			} 
			
			sdkMessage.set_id(localId);

			intent = new Intent("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.sendMessage");
			intent.putExtra("message", sdkMessage);
			intent.putExtra("method", "onSendEndLocation");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}
		
		super.endLocation(mContext, localId, msgid, phone);
		
		return 0;
	}
	
	/**
	 * Stores the accept or reject text as type 44, and besides the message the broadcast carries
	 * the original msgId, phone and acceptOrReject flag; returns 1 on success.
	 */
	public int answerLocation(long msgid, String phone, int talkType, boolean bAccept) {
		if (mContext == null) {
			L.e(TAG, "beginLocation context==null");
			return -1;
		}
		
		int bar = 0;
		int channel = 1;

		SdkMessage sdkMessage = getSendSdkMessage(phone, talkType, bar, channel);
		sdkMessage.setMsgid(null); 
		sdkMessage.setMessage(bAccept ? "同意位置共享" : "拒绝位置共享");
		sdkMessage.setMessageType(44);
		
		if (mMessageDao == null) {
			mMessageDao = new SdkMessageDao(mContext);
		}
		mMessageDao.startWritableDatabase(false);
		int localId = (int) mMessageDao.insert(sdkMessage);
		mMessageDao.closeDatabase();
		if (localId <= 0) {
			Log.v(TAG, "answerLocation error insert localId");
			return -2;
		}
		
		sdkMessage.set_id(localId);

		Intent intent = new Intent("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.sendMessage");
		intent.putExtra("message", sdkMessage);
		intent.putExtra("msgId", msgid);
		intent.putExtra("phone", phone);
		intent.putExtra("acceptOrReject", bAccept);
		intent.putExtra("method", "onSendAnswerLocation");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		
		super.answerLocation(mContext, localId, msgid, phone, bAccept);
		
		return 1;
	}
	
	/**
	 * Passes straight through with local id 0; call notices are neither stored nor broadcast.
	 */
	public void sendCallNotice(String phone, int calltype, int action, long callreference) {
		super.sendCallNotice(mContext, 0, phone, calltype, action, callreference);
	}
	
	/**
	 * Handles the upload response: JSON of the form {"d":{"fileid":...}} yields a stored file id
	 * with the dimensions appended, e.g. "abc" at 1920x1080 becomes "abc,1920,1080". The row is
	 * then updated and super.sendPicture sends it; bad JSON reports -106, an HTTP failure -110.
	 */
	private class HttpFileResponseHandler extends AsyncHttpResponseHandler {

		SdkMessage mBean;

		/**
		 * Set by sendFileByToken after construction rather than by the constructor.
		 */
		int mWidth, mHeight;

		HttpFileResponseHandler(SdkMessage bean)  {
			mBean = bean;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if (mBean == null) {
				return;
			}

			L.v(TAG, "hoxinsdk上传请求 成功 结果 : " + (responseBody == null ? "???" : new String(responseBody)));
			
			try {
				// A null body becomes an empty string, which fails JSON parsing and so reports
				// -106.
				String content = new String(responseBody == null ? new byte[0] : responseBody);

				content = CharacterConvertUtil.unicodeToUtf8(content);
				L.v(TAG, "hoxinsdk返回的文件content----" + content);
				JSONObject jsonObject = new JSONObject(content);
				JSONObject filed = jsonObject.getJSONObject("d");
				String filedid = filed.getString("fileid")+","+mWidth+","+mHeight;
				L.v(TAG, "hoxinsdk返回的文件上传的文件ID---fileid----1051" + filedid);
				mBean.setFiled(filedid);
				mMessageDao.startWritableDatabase(false);
				mMessageDao.update(mBean);
				mMessageDao.closeDatabase();
				sendPicture(mContext, mBean.get_id(), mBean.getPhone(), filedid, mBean.getBar(), mBean.getChannel() == 1 ?0 :1);
				LogUtils.i("-------------", "==========filedid===========" + filedid);
			} catch (JSONException e) {
				onSendResult(JDefine.PROTO_PICTURE, mBean.get_id(), 0, 0, -106, "数据错误[-106]");
				System.out.println("json出错");
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			if (mBean == null) {
				return;
			}
			// 置状态为失败
			onSendResult(JDefine.PROTO_PICTURE, mBean.get_id(), 0, 0, -110, "网络错误[-110]");
			L.e(TAG, "发送J文件错误: " + (responseBody == null ? "???" : new String(responseBody)));
		}

	}
	
	//请求token
	private class HttpTokenResponseHandler extends AsyncHttpResponseHandler {

		SdkMessage mBean;

		/**
		 * Evaluated when sendPictureReal creates this handler, fixing the dimensions for this
		 * upload.
		 */
		final int mWidth = width, mHeight = height;

		HttpTokenResponseHandler(SdkMessage bean)  {
			mBean = bean;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			if (mBean == null) {
				return;
			}
			L.e(TAG, "获取令牌请求失败--------14.38----- : " + (responseBody == null ? "???" : new String(responseBody)));
			// 置状态为失败
			onSendResult(JDefine.PROTO_PICTURE, mBean.get_id(), 0, 0, -100, "网络错误[100]");
		}


		/**
		 * The token is the string under "d"; any parse error reports -101 and skips the upload.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if (mBean == null) {
				return;
			}

			try {
				String content = new String(responseBody == null ? new byte[0] : responseBody);
				content = CharacterConvertUtil.unicodeToUtf8(content);
				L.v(TAG, "获取令牌请求成功结果是 :-------------10:54 ");
				JSONObject jsonObject = new JSONObject(content);
				String filetokens = jsonObject.getString("d");
				sendFileByToken(mBean, filetokens);
				L.v(TAG, "获取到的FILETOkENS----" + (filetokens != null ? "***" : "null"));
			} catch (JSONException e) {
				onSendResult(JDefine.PROTO_PICTURE, mBean.get_id(), 0, 0, -101, "数据错误[-101]");
				L.e(TAG, "json出错");
				e.printStackTrace();
			}

		}
		
		/**
		 * A null path becomes the file name "null", which fails the existence check and reports
		 * -103, as does an empty file. The upload posts the file, own phone, token and peer phone
		 * without the session cookie used for the token request; a failure while adding parameters
		 * reports -105.
		 */
		private void sendFileByToken(SdkMessage bean, String filetoken){
			if (bean == null) {
				L.v(TAG, "sendFileByToken bean==null");
				return;
			}
			File file = new File("" + bean.getFilePath());
			L.v(TAG, "上传的文件路径。。。"+bean.getFilePath());
			if (!file.exists() || file.length() <= 0) {
				onSendResult(JDefine.PROTO_PICTURE, bean.get_id(), 0, 0, -103, "文件不存在[-103]");
				L.v(TAG, "上传的文件不存在syso");
				return;
			}

			AsyncHttpClient client = new AsyncHttpClient();

			RequestParams params = new RequestParams();

			try {
				params.put("file", file);
				params.put("msisdn", SdkSharedPreferenceGetData.getMyPhone(mContext));
				params.put("tokens", filetoken);
				params.put("tophone", bean.getPhone());
			} catch (Exception e) {
				e.printStackTrace();
				onSendResult(JDefine.PROTO_PICTURE, bean.get_id(), 0, 0, -105, "数据错误[-105]");
				return;
			}
			// 发起上传请求
			HttpFileResponseHandler fileHandler = new HttpFileResponseHandler(mBean);
			fileHandler.mWidth = mWidth;
			fileHandler.mHeight = mHeight;
			client.post(AppServiceUrl_SDK.UPLOADPIC, params, fileHandler);
		}
	}

}
