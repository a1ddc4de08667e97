/*
 * DAO for SdkMessage rows; inserts and updates through it fire the triggers that rewrite the talk
 * table.
 */
package com.renvarex.hxsdk.dbhelper;

import android.content.Context;

import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.db.AbDBDaoImpl;

/**
 * 消息表操作
 **/
public class SdkMessageDao extends AbDBDaoImpl<SdkMessage> {

    public SdkMessageDao(Context context) {
        super(new SdkDBHelper(context), SdkMessage.class);
    }
}
