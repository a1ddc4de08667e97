/*
 * DAO for SdkTalk rows, opening the SDK database through a new SdkDBHelper per instance.
 */
package com.renvarex.hxsdk.dbhelper;

import android.content.Context;

import com.renvarex.hxsdk.bean.SdkTalk;
import com.renvarex.hxsdk.db.AbDBDaoImpl;

/**
 * 会话表操作
 **/
public class SdkTalksDao extends AbDBDaoImpl<SdkTalk> {

    public SdkTalksDao(Context context) {
        super(new SdkDBHelper(context), SdkTalk.class);
    }

}
