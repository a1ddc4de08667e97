/*
 * Profile that keeps BaseMobile's popup behaviour but ignores screen events, so no audio playback
 * is started or stopped for this device.
 */
package com.renvarex.hxsdk.mobile;

import android.content.Context;

public class XIAOMIMI2 extends BaseMobile {
	
	/**
	 * Empty override: Screen_off is not reached from this profile, so it never creates the static
	 * player.
	 */
	@Override
	public void onScreenOff(Context context) {
		
	}

	@Override
	public void onScreenOn(Context context) {

	}

	@Override
	public void showPop(Context context, String Phone, Integer uid, Integer utype) {
		super.showPop(context, Phone, uid, utype);
	}

	@Override
	public void hidePop(Context context) {
		super.hidePop(context);
	}

	@Override
	public boolean isShow(Context context) {
		return super.isShow(context);
	}

	@Override
	public void setResultText(String text) {
		super.setResultText(text);
	}

	@Override
	public void setCalling(Context context) {
		super.setCalling(context);
	}

	/**
	 * True makes CallWindowFullUtil the default when no preference is stored.
	 */
	public boolean getIsFit(){
		return true;
	}

}
