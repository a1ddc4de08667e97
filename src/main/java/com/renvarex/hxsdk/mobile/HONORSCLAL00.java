/*
 * Profile chosen when brand plus model resolves to this class. Screen-off passes MediaPlayCount
 * (300) to Screen_off, so the muted track replays every 300 seconds. Screen-on stops and releases
 * the player, and popup calls run BaseMobile's logic.
 */
package com.renvarex.hxsdk.mobile;

import android.content.Context;

public class HONORSCLAL00 extends BaseMobile {

    @Override
    public void onScreenOff(Context context) {

        super.Screen_off(context, MediaPlayCount);
    }

    @Override
    public void onScreenOn(Context context) {

        super.Screen_on();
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
     * True makes CallWindowFullUtil the default when no fullOrHalf preference is stored, and makes
     * showFullOrHalf return true.
     */
    public boolean getIsFit(){
        return true;
    }

}
