/*
 * DAO for SdkPublicNo rows, opening the SDK database through a new SdkDBHelper for each instance.
 */
package com.renvarex.hxsdk.dbhelper;

import android.content.Context;

import com.renvarex.hxsdk.bean.SdkPublicNo;
import com.renvarex.hxsdk.db.AbDBDaoImpl;

/**
 * 公众号列表操作
 **/
public class SdkPublicNoDao extends AbDBDaoImpl<SdkPublicNo> {

    public SdkPublicNoDao(Context context) {
        super(new SdkDBHelper(context), SdkPublicNo.class);
    }
}
