/*
 * Sends text by SMS or through two external apps chosen by package name, works out which send
 * modes fit a contact, and turns non-text message type codes into short bracketed labels for
 * display. Modes are one-bit constants: getSendModes returns them ORed into a mask, while
 * getDefaultSendMode picks a single one that sendMessageExt can route to sendMessage, sendWeixin
 * or sendQq. The app senders read the activity that setActivity keeps weakly in mActivityRef, so
 * calling setActivity first lets them launch without starting a new task.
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

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 短信相关
 */
public class MessageUtil {
	/**
	 * Bit values combine, so 0x01 | 0x04 | 0x08 = 0x0D marks HUXIN, DUANXIN and QQ together.
	 */
	public final static int SEND_MODE_NULL 		= 0x00;
	public final static int SEND_MODE_HUXIN 	= 0x01;
	public final static int SEND_MODE_WEIXIN	= 0x02;
	public final static int SEND_MODE_DUANXIN	= 0x04;
	public final static int SEND_MODE_QQ 		= 0x08;

	//--------------------------------------------------------------------------------------------------------
	private static WeakReference<Activity> mActivityRef = new WeakReference<Activity>(null);
	/**
	 * A weak reference lets the activity be collected after it closes; passing a non-activity
	 * context makes the cast throw, and null clears the stored activity.
	 */
	public static void setActivity(Context ctxt)
	{
		Log.v("setActivity", null==ctxt?"null": ctxt.toString());
		mActivityRef = new WeakReference<Activity>((Activity)ctxt);
	}
	//---------------------------------------------------------------------------------------------------------
	public static int sendMessage(Context ctxt, String to, String text)
	{
		assert(ctxt != null);
		// Results: 0 without a context, -1 when U.isMsisdn rejects the number, -2 for empty text,
		// -3 on any exception, 1 after sending.
		if(ctxt == null)
			return 0;
		if(U.isMsisdn(to) == false) {
			Toast.makeText(ctxt, String.format("不能发送短信:号码[%s]不能接收短信", to), Toast.LENGTH_SHORT).show();
			return -1;
		}
		if(U.isEmptyString(text)) {
			Toast.makeText(ctxt, "不能发送短信:没有内容", Toast.LENGTH_SHORT).show();
			return -2;			
		}
		try {
			SmsManager smsmGr = SmsManager.getDefault();
			PendingIntent paIx = PendingIntent.getBroadcast(ctxt, 0, new Intent(), 0);
			// From 70 characters up, divideMessage splits the text and each part is sent
			// separately, all sharing one sent intent.
			if(text.length() >= 70)
			{
				List<String> msgList = smsmGr.divideMessage(text);
				for (String message : msgList) 
				{
					smsmGr.sendTextMessage(to, null, message, paIx, null);
				}				
			}
			else
			{
				smsmGr.sendTextMessage(to, null, text, paIx, null);
			}
			return 1;
		} catch (Exception e) {
			// Reached by every exception from the send calls, so the result is -3.
			Toast.makeText(ctxt, "不能发送短信:没有权限?", Toast.LENGTH_SHORT).show();
		}
		return -3;
	}
	//---------------------------------------------------------------------------------------------------------
	public static int sendWeixin(Context ctxt, String text)
	{
		int ret = 0;
		assert(ctxt != null);
		if(ctxt != null) {
			if(U.isEmptyString(text)) {
				Toast.makeText(ctxt, "不能发送微信:没有内容", Toast.LENGTH_SHORT).show();
				ret = -1;
			}
			else {
				Intent itX = new Intent();
				ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"); 
				itX.setComponent(cn);    
				itX.setAction(Intent.ACTION_SEND); 
				
				// A non-activity ctxt is swapped for the stored activity when that is still alive
				// and not finishing; otherwise FLAG_ACTIVITY_NEW_TASK is set, since the platform
				// demands it when starting an activity outside an activity.
				if(false == U.isActivity(ctxt)) {
					Activity act = mActivityRef.get();
					if(null==act || false == (act instanceof Activity) || act.isFinishing()) {
						Log.i("sendWeixin", "use FLAG_ACTIVITY_NEW_TASK");
						itX.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					else {
						Log.i("sendWeixin", "use no FLAG_ACTIVITY_NEW_TASK");
						ctxt = act;
					}
				}
				itX.setType("text/plain");
				itX.putExtra(Intent.EXTRA_TEXT, text);
				// A missing com.tencent.mm package or activity makes startActivity throw
				// ActivityNotFoundException, which is left to the caller.
				ctxt.startActivity(itX);
				ret = 1;
			}
		}
		return ret;
	}
	//---------------------------------------------------------------------------------------------------------
	public static int sendQq(Context ctxt, String text)
	{
		int ret = 0;
		assert(ctxt != null);
		if(ctxt != null) {
			if(U.isEmptyString(text)) {
				Toast.makeText(ctxt, "不能发送至QQ:没有内容", Toast.LENGTH_SHORT).show();
				ret = -1;
			}
			else {
				Intent itX = new Intent();
				ComponentName cn = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
				itX.setComponent(cn); 
				itX.setAction(Intent.ACTION_SEND); 
				
				// Chooses the launching context by the same rule as sendWeixin.
				if(false == U.isActivity(ctxt)) {
					Activity act = mActivityRef.get();
					if(null==act || false == (act instanceof Activity) || act.isFinishing()) {
						Log.i("sendQq", "use FLAG_ACTIVITY_NEW_TASK");
						itX.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					else {
						Log.i("sendQq", "use no FLAG_ACTIVITY_NEW_TASK");
						ctxt = act;
					}
				}
				
				itX.setType("text/*");
				itX.putExtra(Intent.EXTRA_TEXT, text);
				ctxt.startActivity(itX);
				ret = 1;
			}
		}
		return ret;
	}
	//---------------------------------------------------------------------------------------------------------
	public static int sendMessageExt(Context ctxt, int sendMode, String toX, String text)
	{
		int ret = 0;
		// Empty toX or text returns 0 for every mode; SEND_MODE_HUXIN, unknown values and combined
		// masks also send nothing and return 0.
		if(U.isEmptyString(toX) || U.isEmptyString(text))
			return ret;
		switch(sendMode)
		{
		case SEND_MODE_HUXIN:
			break;
		case SEND_MODE_WEIXIN:
			ret = sendWeixin(ctxt, text);
			break;
		case SEND_MODE_DUANXIN:
			ret = sendMessage(ctxt, toX, text);
			break;
		case SEND_MODE_QQ:
			ret = sendQq(ctxt, text);
			break;
		default:
			break;
		}
		return ret;
	}
	//---------------------------------------------------------------------------------------------------------
	public static boolean isInstallWeixin(Context ctxt) 
	{
		// Walks every installed package looking for an exact name match; a null or empty list
		// gives false.
		PackageManager pckMgr = ctxt.getPackageManager();
		List<PackageInfo> packageInfos= pckMgr.getInstalledPackages(0);
		if(null != packageInfos){
			for(int i = 0; i < packageInfos.size(); i++){
				if(packageInfos.get(i).packageName.equals("com.tencent.mm")){
					return true;
				}
			}
		}
		return false;
	}	
	public static boolean isInstallQq(Context ctxt) 
	{
		PackageManager pckMgr = ctxt.getPackageManager();
		List<PackageInfo> packageInfos= pckMgr.getInstalledPackages(0);
		if(null != packageInfos){
			for(int i = 0; i < packageInfos.size(); i++){
				if(packageInfos.get(i).packageName.equals("com.tencent.mobileqq")){
					return true;
				}
			}
		}
		return false;
	}
	//---------------------------------------------------------------------------------------------------------
	public static int getDefaultSendMode(Context ctxt, int userId, String talkPhone, int talkUtype)
	{
		// Example: userId -1, talkUtype 0, phone type 4 fails the HUXIN test and is not type 1, so
		// the result is WEIXIN if com.tencent.mm is installed, else QQ if com.tencent.mobileqq is,
		// else SEND_MODE_NULL.
		int ret = SEND_MODE_NULL;
		// phone types 1, 2 and 4 are the supported carriers; only type 1 can receive SMS
		int phoneType = U.getPhoneType(talkPhone);
		switch(phoneType)
		{
		case 1:
		case 2:
		case 4:
			if(userId>=0 && talkUtype>0)
				ret = SEND_MODE_HUXIN;
			else
			{
				switch(phoneType)
				{
				case 1:
					ret = SEND_MODE_DUANXIN;
					break;
				default:
					if(isInstallWeixin(ctxt))
						ret = SEND_MODE_WEIXIN;
					else
						if(isInstallQq(ctxt))
							ret = SEND_MODE_QQ;
					break;
				}
			}
			break;	
		default:
			break;
		}
		return ret;
	}
	public static int getSendModes(Context ctxt, int userId, String talkPhone, int talkUtype)
	{
		// Example: userId -1 and phone type 2 with only com.tencent.mm installed gives 0x02; phone
		// type 1 with HUXIN eligibility and no apps gives 0x01 | 0x04 = 0x05.
		int ret = SEND_MODE_NULL;
		// phone types 1, 2 and 4 are the supported carriers; only type 1 can receive SMS
		int phoneType = U.getPhoneType(talkPhone);
		switch(phoneType)
		{
		case 1:
		case 2:
		case 4:
			if(userId>=0 && talkUtype>0)
				ret |= SEND_MODE_HUXIN;
			switch(phoneType)
			{
			case 1:
				ret |= SEND_MODE_DUANXIN;
				break;
			}

			if(isInstallWeixin(ctxt))
				ret |= SEND_MODE_WEIXIN;
			if(isInstallQq(ctxt))
				ret |= SEND_MODE_QQ;

			break;	
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * Returns a fixed bracketed label for codes 9, 10, 11, 5, 50, 2, 3, 4, 47, 46 and 48, and
	 * anHxMessage unchanged for any other code, so plain text passes through; assigning the
	 * parameter changes only the local copy.
	 */
	public static final String ConvertMessageTypeToMessage(int messageType, String anHxMessage)
	{
		switch (messageType)
		{
			case 9:
			{
				anHxMessage = "[图片]";
				return anHxMessage;
			}
			case 10:
			{
				anHxMessage = "[语音]";
				return anHxMessage;
			}
			case 11:
			{
				anHxMessage = "[视频]";
				return anHxMessage;
			}
			case 5:
			{
				anHxMessage = "[位置]";
				return anHxMessage;
			}
			case 50:
			{
				anHxMessage = "[收藏]";
				return anHxMessage;
			}
			case 2:
			{
				anHxMessage = "[名片]";
				return anHxMessage;
			}
			case 3:
			{
				anHxMessage = "[应用]";
				return anHxMessage;
			}
			case 4:
			{
				anHxMessage = "[免打扰]";
				return anHxMessage;
			}
			case 47:
			{
				anHxMessage = "[来电秀]";
				return anHxMessage;
			}
			case 46:
			{
				anHxMessage = "[图文]";
				return anHxMessage;
			}
			case 48:
			{
				anHxMessage = "[您收到了一张优惠券]";
				return anHxMessage;
			}
			default:
			{
				return anHxMessage;
			}
		}
	}
}
