/*
 * Static writers for the "sdk_app" preference file read by SdkSharedPreferenceGetData. Each method
 * opens the file with MODE_MULTI_PROCESS, stores one key and commits synchronously, so the value
 * is on disk when the call returns. Key strings must match the reader's exactly, and points are
 * stored as "x,y" text for the reader to split.
 */
package com.renvarex.hxsdk.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

public class SdkSharedPreferenceSetData {
	
	/**
	 * Overwritten on every call; the setters use the returned instance.
	 */
	private static SharedPreferences myshSharedPreferences;
	
	public static SharedPreferences getMySharedPreferences(Context context) {
		myshSharedPreferences = context.getSharedPreferences("sdk_app",Context.MODE_MULTI_PROCESS);
		return myshSharedPreferences;
	}
	
	public static void clear(Context context){
		// Same effect as SdkSharedPreferenceGetData.removeAllData: every key in the file is
		// dropped.
		getMySharedPreferences(context).edit().clear().commit();
	}
	
	public static void setJniHostPort(Context context , String jniHostPort) {
		SharedPreferences sp = getMySharedPreferences(context);
		// commit blocks until written. A null string makes putString act as a removal, so
		// getJniHostPort then returns null.
		sp.edit().putString("host_sdk", jniHostPort).commit();
	}
	
	public static void setMyUID(Context context, int myUid) {
		SharedPreferences sp = getMySharedPreferences(context);
		// The reader's getMyUID asks JWrapper and does not read uid_sdk; the same holds for
		// myPhone_sdk and MySessionId_sdk below.
		sp.edit().putInt("uid_sdk", myUid).commit();
	}

	public static void setPtFid(Context context, int fid) {
		SharedPreferences sp = getMySharedPreferences(context);
		sp.edit().putInt("pt_fid", fid).commit();
	}
	
	public static void setAppKey(Context context, String appKey){
		SharedPreferences sp = getMySharedPreferences(context);
		sp.edit().putString("appKey_sdk", appKey).commit();
	}
	
	public static void setMyPhone(Context context, String myPhone) {
		SharedPreferences sp = getMySharedPreferences(context);
		sp.edit().putString("myPhone_sdk", myPhone).commit();
	}

	public static void setMyPassword(Context context, String myPassWord) {
		SharedPreferences sp = getMySharedPreferences(context);
		// Read back by getMyPassword, which returns null when the key is absent.
		sp.edit().putString("myPassWord_sdk", myPassWord).commit();
	}

	public static void setMySessionId(Context context, String MySessionId) {
		SharedPreferences sp = getMySharedPreferences(context);
		sp.edit().putString("MySessionId_sdk", MySessionId).commit();
	}
	
	public static void setIsLoginSdk(Context context, boolean bool) {
		SharedPreferences sp = getMySharedPreferences(context);
		sp.edit().putBoolean("isLogin_sdk", bool).commit();
	}
	
	//保存呼信小横线显示位置
	public static void setHooXinCallMenuPosition(Context context, Point point) {
		SharedPreferences sp = getMySharedPreferences(context);
		 // Example: Point(320,640) is stored as "320,640", which the reader splits back. A null
		 // point throws before anything is written.
		 sp.edit().putString("HooXinCallIconPosition", point.x + "," + point.y).commit();
	}

	/** 保存全局浮动菜单的显示位置   呼信图标*/
	public static void setHooXinFloatPosition(Context context, Point point) {
		SharedPreferences sp = getMySharedPreferences(context);
		 // Same "x,y" format, read by getHooXinFloatPosition.
		 sp.edit().putString("HooXinFloatPosition", point.x + "," + point.y).commit();
	}

	/** 保存呼叫锁屏广告页面位置*/
	public static void setHooXinCallPublicPosition(Context context, Point point) {
		SharedPreferences sp = getMySharedPreferences(context);
		 // Same "x,y" format, read by getHooXinCallPublicPosition.
		 sp.edit().putString("HooXinCallPublicPosition", point.x + "," + point.y).commit();
	}
	
	/**
	 * App第一次启动 左右滑动 菜单
	 * @param context
	 * @param bool
	 */
	public static void setFirstUserSlideMenuMain(Context context, boolean bool) {
		SharedPreferences sp = getMySharedPreferences(context);
		// The reader defaults this flag to true, so only an explicit false marks the first slide
		// as done.
		sp.edit().putBoolean("firstUserSlideMenuMain", bool).commit();
	}
	
	public static void setFirstUserSlideLeftMenu(Context context, boolean bool) {
		SharedPreferences sp = getMySharedPreferences(context);
		sp.edit().putBoolean("firstUserSlideLeftMenu", bool).commit();
	}
	
	public static void setFirstCallShow(Context context, boolean bool) {
		SharedPreferences sp = getMySharedPreferences(context);
		sp.edit().putBoolean("firstCallShow", bool).commit();
	}
	
	public static void setFirstBusyCard(Context context, boolean bool) {
		SharedPreferences sp = getMySharedPreferences(context);
		sp.edit().putBoolean("firstBusyCard", bool).commit();
	}

    /** 是否更新通讯录列表*/
	public static void setIsFreshContactsList(Context context, boolean bool) {
		SharedPreferences sp = getMySharedPreferences(context);
		// The list-refresh flags default to false in the reader, so they count only after true is
		// stored.
		sp.edit().putBoolean("isFreshContactsList", bool).commit();
	}

    /** 是否更新公众号列表*/
    public static void setIsFreshGongZhongHaoList(Context context, boolean bool) {
        SharedPreferences sp = getMySharedPreferences(context);
        sp.edit().putBoolean("isFreshGongZhongHaoList", bool).commit();
    }

    /** 是否更新黑名单列表*/
	public static void setIsFreshBlackList(Context context, boolean bool) {
		SharedPreferences sp = getMySharedPreferences(context);
		sp.edit().putBoolean("IsFreshBlackList", bool).commit();
	}
	
	/** 是否显示分享给好友*/
	public static void setIsShowShare(Context context, boolean bool) {
		SharedPreferences sp = getMySharedPreferences(context);
		// Read by getIsShowShare, which defaults to false.
		sp.edit().putBoolean("isShowShare", bool).commit();
	}

}
