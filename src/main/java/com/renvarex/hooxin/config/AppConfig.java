/*
 * Shared compile-time constants: page sizes, integer ids for the contacts, public-account and list
 * tabs, and string keys for the user's notification, screen and network settings.
 */
package com.renvarex.hooxin.config;

public class AppConfig {
	
	/**
	 * Both page sizes are strings rather than ints, so callers get text; each is a separate
	 * constant and changing one leaves the other at "20".
	 */
	public static final String PAGESIZE = "20";
	
	public static final String talkPageSize = "20";

	//联系人  公众号  我的
	public final static int Contacts = 1;
	public final static int GongZhongHao = 2;
	public final static int List = 999;

	//震动
	public final static String setting_vibrator  =  "setting_vibrator";
	//声音
	public final static String setting_voice = "setting_voice";
	//关闭屏幕
	public final static String setting_closeScreenOpportunity = "setting_closeScreenOpportunity";
	//锁屏弹框
	public final static String setting_LockShowMsgAlert = "锁屏显示消息弹窗";
	//通知显示消息内容
	public final static String setting_notifyShowMsgContent = "通知显示消息内容";
	//公众号接收消息通知
	public final static String setting_gongzhonghaoReceiveMsg = "setting_gongzhonghaoReceiveMsg";
	//移动网络接收图片
	public final static String setting_mobileNetworkReceivePicture = "setting_mobileNetworkReceivePicture";
	public final static String setting_callingStyle = "setting_callingStyle";
	
	
	
}
