/*
 * Static helpers for outgoing messages: sending text as SMS or through two other apps' share
 * screens, checking whether those apps are installed, choosing send modes as bit flags from a
 * phone type, and mapping numeric message types to display labels. setActivity stores an activity
 * that the share helpers use when handed a non-activity context. Send helpers return 1 for sent, 0
 * for nothing sent and a negative value for an error, showing a toast on each error.
 */
package com.renvarex.hxsdk.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;

import java.util.List;

public class M {
	
	
	static private Activity mActivityContext;
	
	/**
	 * The cast throws ClassCastException for a non-activity context; null is accepted and clears
	 * the stored activity.
	 */
	static public void setActivity(final Context ctxt){
		Log.v("setActivity", ctxt==null?"null":ctxt.toString());
		mActivityContext = (Activity)ctxt;
	}
	//msg是明文
	static public int sendMessage(final Context ctxt, final String phone, final String msg) {
		LogUtils.i("--------------", "========sendMessage========="+msg);
		assert ctxt != null;

		int result = 0; // 0=no send, 1=send-ok, <0=err

		//ctxt为null , 返回0
		if (ctxt == null) {
			return 0;
		}

		//手机号非法，返回-1

		if (!U.isMsisdn(phone)) {
			Toast.makeText(ctxt, String.format("不能发送短信:号码[%s]不能接收短信", phone), Toast.LENGTH_SHORT).show();
			return -1;
		}

		if (U.isEmptyString(msg)) {
			Toast.makeText(ctxt, "不能发送短信:没有内容", Toast.LENGTH_SHORT).show();
			return -2;
		}
		
		try{
			SmsManager smsManager = SmsManager.getDefault();
			// The sent-intent broadcasts an empty intent, so no delivery result is checked; 1 only
			// means the send calls did not throw.
			Intent sentIntent = new Intent();
			PendingIntent sentPI = PendingIntent.getBroadcast(ctxt, 0,
					sentIntent, 0);
			
			// At 70 characters or more the text is split with divideMessage and each part sent
			// separately, all sharing one PendingIntent; shorter text goes in one call.
			if( msg.length() >= 70 ){
				List<String> divideMsg = smsManager.divideMessage(msg);
				
				for( String cur : divideMsg ){
					smsManager.sendTextMessage(phone, null, cur, sentPI, null);
				}
			}else{
				smsManager.sendTextMessage(phone, null, msg, sentPI, null);
			}
			result = 1;
		}catch( Exception e ){
			Toast.makeText(ctxt, "不能发送短信:没有权限?",Toast.LENGTH_SHORT).show(); 
			result = -3;
		}
		
		return result;
	}

	/**
	 * Opens a hard-coded share activity with the text as EXTRA_TEXT; returns 0 for a null context,
	 * -1 for empty text, and 1 once startActivity returns.
	 */
	static public int sendWeixin(Context ctxt, final String text) {
		int result = 0; // 0=no send, 1=send-ok, <0=err

		assert ctxt != null;
		if (ctxt != null) {
			if (U.isEmptyString(text)) {
				Toast.makeText(ctxt, "不能发送微信:没有内容", Toast.LENGTH_SHORT).show();
				result = -1;
			} else {
				Intent intent = new Intent();
				ComponentName componentName = new ComponentName(
						"com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
				intent.setComponent(componentName);
				intent.setAction(Intent.ACTION_SEND);

				// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
				// context, so the stored activity is used in its place when one is set.
				if (!U.isActivity(ctxt)) {
					if( mActivityContext!=null && mActivityContext instanceof Activity ){
						Log.i("sendWeixin", "use no FLAG_ACTIVITY_NEW_TASK");
						ctxt = mActivityContext;
					}else{
						Log.i("sendWeixin", "use FLAG_ACTIVITY_NEW_TASK");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}				
				}
				intent.setType("text/plain");		
				intent.putExtra(Intent.EXTRA_TEXT, text);
				ctxt.startActivity(intent);

				result = 1;
			}
		}
		return result;
	}

	static public int sendQq(Context ctxt, final String text) {
		int result = 0; // 0=no send, 1=send-ok, <0=err

		assert ctxt != null;
		if (ctxt != null) {
			if (U.isEmptyString(text)) {
				Toast.makeText(ctxt, "不能发送至QQ:没有内容", Toast.LENGTH_SHORT).show();
				result = -1;
			} else {
				Intent intent = new Intent();
				ComponentName componentName = new ComponentName(
						"com.tencent.mobileqq",
						"com.tencent.mobileqq.activity.JumpActivity");
				intent.setComponent(componentName);
				intent.setAction(Intent.ACTION_SEND);
				if (!U.isActivity(ctxt)) {
					if( mActivityContext!=null && mActivityContext instanceof Activity ){
						Log.i("sendQq", "use no FLAG_ACTIVITY_NEW_TASK");
						ctxt = mActivityContext;
					}else{
						Log.i("sendQq", "use FLAG_ACTIVITY_NEW_TASK");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
				}
				intent.setType("text/*");
				intent.putExtra(Intent.EXTRA_TEXT, text);
				ctxt.startActivity(intent);

				result = 1;
			}
		}

		return result;
	}

	/**
	 * Single-bit values so several modes can be OR-ed into one int, as getSendModes does.
	 */
	public static final int SEND_MODE_NULL = 0;
	public static final int SEND_MODE_HUXIN = 0x01;
	public static final int SEND_MODE_WEIXIN = 0x02;
	public static final int SEND_MODE_DUANXIN = 0x04;
	public static final int SEND_MODE_QQ = 0x08;

	//text和phone都是明文
	static public int sendMessageExt(Context ctxt, int sendMode, final String phone, final String text) {
		int result = 0;

		if (U.isEmptyString(phone) || U.isEmptyString(text)) {
			return 0;
		}

		switch (sendMode) {
			case M.SEND_MODE_DUANXIN: {
				result = sendMessage(ctxt, phone, text);
			}
			break;
			default:
				return 0;
		}

		return result;
	}
	
	/**
	 * 检测是否安装微信
	 */
    public static boolean isInstallWeixin(Context context) {
    	// Scans every installed package for an exact package-name match; a null list counts as not
    	// installed.
    	PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
	        for (int i = 0; i < pinfo.size(); i++) {
	            String pn = pinfo.get(i).packageName;
	            if (pn.equals("com.tencent.mm")) {
	                return true;
	            }
	        }
        }
        return false;
    }
    
	public static boolean isInstallQq(Context context) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Picks one mode for phone types 1, 2 and 4: HUXIN when uid >= 0 and talkUtype > 0, else
	 * DUANXIN for type 1 or QQ for types 2 and 4 if installed. Example: type 1 with uid -1 gives
	 * 0x04; other types give 0.
	 */
	public static int getDefaultSendMode(Context context, int uid, final String talkPhone, int talkUtype) {
		int result = M.SEND_MODE_NULL;
		
		int phoneType = U.getPhoneType(talkPhone);
		switch (phoneType) {
		case 1:
		case 2:
		case 4: 
			if (uid >= 0 && talkUtype > 0) {
				result |= M.SEND_MODE_HUXIN;
				break;
			}
			switch (phoneType) {
			case 1:
				result |= M.SEND_MODE_DUANXIN;
				break;
			default:
				if( isInstallQq(context) ){
					result |= M.SEND_MODE_QQ;
				}	
				break;
			}
			break;
		default:
			break;
		}
		
		return result;
	}

	/**
	 * Returns every available mode for types 1, 2 and 4. Example: type 1, uid 3, talkUtype 1, both
	 * apps installed gives 0x01|0x04|0x02|0x08 = 0x0F; any other type gives 0.
	 */
	public static int getSendModes(Context context, int uid, final String talkPhone, int talkUtype) {
		int result = M.SEND_MODE_NULL;

		int phoneType = U.getPhoneType(talkPhone);
		switch (phoneType) {
		case 2:
		case 4:
		case 1: {
			if (uid >= 0 && talkUtype > 0) {
				result |= M.SEND_MODE_HUXIN;
			}

			switch (phoneType) {
			case 1:
				result |= M.SEND_MODE_DUANXIN;
				break;
			default:
				break;
			}

			if (isInstallWeixin(context)) {
				result |= M.SEND_MODE_WEIXIN;
			}
			if (isInstallQq(context)) {
				result |= M.SEND_MODE_QQ;
			}
		}
		}

		return result;
	}
	
	/**
	 * Replaces the text with a bracketed label for the listed types; any other type, including 0,
	 * returns messageText unchanged.
	 */
	public static final String ConvertMessageTypeToMessage(int messageType, String messageText){
		switch (messageType) {
		case 1:
			messageText = "[转发短信]";
			break;
		case 2:
			messageText = "[转发通信录]";
			break;
		case 3:
			messageText = "[推荐应用]";
			break;
		case 5:
			messageText = "[位置]";
			break;
		case 9:
			messageText = "[图片]";
			break;
		case 10:
			messageText = "[语音]";
			break;
		case 11:
			messageText = "[视频]";
			break;
		case 46:
			messageText="[图文]";
			break;
		default:
			break;
		}
		return messageText;	
	}

	/**
	 * Appends "发送" when isSend, except types 1 and 2, which append "转发"; e.g. (9, true) gives
	 * "[图片]发送", and an unknown type gives "消息" plus the suffix.
	 */
	public static String getMessageType(int type, boolean isSend) {
		String msg ;
		String str = "";
		if(isSend) {
			str = "发送";
		}

		switch (type) {
			case 0: msg = "[文字]" + str;                break;
			case 1: msg = "[短信]" + ( isSend ? "转发" : "" );         break;
			case 2: msg = "[通讯录]"+ ( isSend ? "转发" : "" );        break;
			case 3: msg = "[应用]" + str;          break;
			case 5: msg = "[位置]" + str;    break;
			case 9: msg = "[图片]" + str;       break;
			case 10: msg = "[音频]" + str;       break;
			case 11: msg = "[视频]" + str;       break;
            case 46: msg="[图文]" + str;          break;
			default: msg = "消息" + str; break;
		}

		return msg;
	}


}
