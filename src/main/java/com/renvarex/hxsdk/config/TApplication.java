/*
 * Application subclass holding process-wide static state. onCreate publishes the application
 * context and a fresh UserInfoBean, so both stay null until it runs. IsShow starts as null rather
 * than false.
 */
package com.renvarex.hxsdk.config;

import android.app.Application;
import android.content.Context;

import com.renvarex.hxsdk.bean.UserInfoBean;

import java.util.ArrayList;

public class TApplication extends Application {

	public static Context context;
	public static Boolean IsShow;
	public static Boolean IsLogin=false;
	public static boolean isReceiveMsg=true;
	public static UserInfoBean userInfoBean;
	public static ArrayList<String> list_Images=new ArrayList<String>();
	public static int  current_Image_Position=0;
	public static long CONNECT_DATE;
	/**
	 * This is mutable and shared by all callers, starting at 2000.
	 */
	public static int MESSAGE_MAX_LENGTH= 2000;



	public TApplication() {

	}

	@Override
	public void onCreate() {
		context = getApplicationContext();
		userInfoBean = new UserInfoBean();
		super.onCreate();
	}

}
