/*
 * Static readers for the shared "sdk_app" preference file, which SdkSharedPreferenceSetData
 * writes. Each reader fetches the file again through getMySharedPreferences with
 * MODE_MULTI_PROCESS. The uid, phone and session id come from JWrapper instead. Stored positions
 * are "x,y" strings parsed back into Points.
 */
package com.renvarex.hxsdk.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.renvarex.huxin.jni.JWrapper;

public class SdkSharedPreferenceGetData {

	/**
	 * Overwritten on every call; the readers use the returned instance, not this field.
	 */
	private static SharedPreferences myshSharedPreferences;
	
	public static SharedPreferences getMySharedPreferences(Context context) {
		// MODE_MULTI_PROCESS makes the framework reload the file when another process has changed
		// it, which is why it is fetched again on every call.
		myshSharedPreferences = context.getSharedPreferences("sdk_app",Context.MODE_MULTI_PROCESS);
		return myshSharedPreferences;
	}
	
	public static void removeAllData(Context context){
		// Removes every key in sdk_app, including saved positions and first-use flags; commit
		// writes synchronously.
		getMySharedPreferences(context).edit().clear().commit();
    }

    public static String getJniHostPort(Context context) {
        SharedPreferences sp = getMySharedPreferences(context);
        // Null until setJniHostPort has stored a value.
        return sp.getString("host_sdk",null);
    }

	public static int getPtFid(Context context) {
		SharedPreferences sp = getMySharedPreferences(context);
		return sp.getInt("pt_fid",0);
	}
	
	public static int getMyUID(Context context) {
		// Taken from JWrapper, not from this preference file.
		return JWrapper.getInstance(context).getUid(context);
	}
	
	public static String getAppKey(Context context){
		SharedPreferences sp = getMySharedPreferences(context);
		return sp.getString("appKey_sdk", "");
	}
	
	public static Boolean getFirstUserSlideMenuMain(Context context){
		SharedPreferences sh =  getMySharedPreferences(context);
		// The first-use flags default to true, so a fresh install reads as first use until a
		// setter stores false.
		return sh.getBoolean("firstUserSlideMenuMain", true);
	}
	
	public static Boolean getFirstUserSlideLeftMenu(Context context){
		SharedPreferences sh =  getMySharedPreferences(context);
		return sh.getBoolean("firstUserSlideLeftMenu", true);
	}
	
	public static Boolean getFirstCallShow(Context context){
		SharedPreferences sh =  getMySharedPreferences(context);
		return sh.getBoolean("firstCallShow", true);
	}
	
	public static Boolean getFirstBusyCard(Context context){
		SharedPreferences sh =  getMySharedPreferences(context);
		return sh.getBoolean("firstBusyCard", true);
	}
	
	public static String getMyPhone(Context context) {
		return JWrapper.getInstance(context).getPhone(context);
	}
	
	public static String getMyPassword(Context context) {
		SharedPreferences sp = getMySharedPreferences(context);
		return sp.getString("myPassWord_sdk", null);
	}
	
	public static String getMySessionId(Context context) {
		return JWrapper.getInstance(context).getSid(context);
	}

	public static boolean getIsLoginSdk(Context context) {
		SharedPreferences sp = getMySharedPreferences(context);
		return sp.getBoolean("isLogin_sdk", false);
	}
	
	//获取呼信小横线显示位置
	public static Point getHooXinCallMenuPosition(Context context) {
		Point returnPoint = null;
		SharedPreferences sp = getMySharedPreferences(context);
		// Example: "320,640" gives Point(320,640), and a missing key gives (100,100). A malformed
		// value such as "abc" or "5" throws, and new Point() yields (0,0).
		String hooXinCallIconPosition = sp.getString("HooXinCallIconPosition", "100,100");
		try {
			String[] xy = hooXinCallIconPosition.split(",");
			returnPoint = new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
		}catch(Exception e) {
			returnPoint = new Point();
		}
		return returnPoint;
	}
	
	//读取全局浮动菜单显示位置
	public static Point getHooXinFloatPosition(Context context) {
		Point returnPoint = null;
		SharedPreferences sp = getMySharedPreferences(context);
		// Parsed the same way as the call-menu position, with the same (100,100) default and (0,0)
		// fallback.
		String hooXinFloatIconPosition = sp.getString("HooXinFloatPosition", "100,100");
		try {
			String[] xy = hooXinFloatIconPosition.split(",");
			returnPoint = new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
		}catch(Exception e) {
			returnPoint = new Point();
		}
		return returnPoint;
	}
	
	//读取当前显示呼叫锁屏广告页面位置
	public static Point getHooXinCallPublicPosition(Context context) {
		Point returnPoint = null;
		SharedPreferences sp = getMySharedPreferences(context);
		// Same parsing and fallbacks as the other position readers.
		String hooXinCallPublicPosition = sp.getString("HooXinCallPublicPosition", "100,100");
		try {
			String[] xy = hooXinCallPublicPosition.split(",");
			returnPoint = new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
		}catch(Exception e) {
			returnPoint = new Point();
		}
		return returnPoint;
	}

	//是否更新通讯录列表
	public static boolean getIsFreshContactsList(Context context) {
		SharedPreferences sp = getMySharedPreferences(context);
		boolean isFreshContactsList = sp.getBoolean("isFreshContactsList", false);
		return isFreshContactsList;
	}

    public static boolean getIsFreshGongZhongHaoList(Context context) {
        SharedPreferences sp = getMySharedPreferences(context);
        boolean isFreshGongZhongHaoList = sp.getBoolean("isFreshGongZhongHaoList", false);
        return isFreshGongZhongHaoList;
    }

    //是否更新黑名单列表
	public static boolean getIsFreshBlackList(Context context) {
		SharedPreferences sp = getMySharedPreferences(context);
		// The key begins with a capital I, matching setIsFreshBlackList.
		boolean isFreshBlackList = sp.getBoolean("IsFreshBlackList", false);
		return isFreshBlackList;
	}

    public static boolean getIsShowShare(Context context) {
        SharedPreferences sp = getMySharedPreferences(context);
        boolean isShowShare = sp.getBoolean("isShowShare", false);
        return isShowShare;
    }
}
