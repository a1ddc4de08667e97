/*
 * Runs SdkManager initialisation once per process with the application context, before any
 * activity is created.
 */
package com.renvarex.hxsdk.activity;

import android.app.Application;

import com.renvarex.hxsdk.extern.SdkManager;

public class TestApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SdkManager.getInstance().Init(getApplicationContext());
		
	}
}
