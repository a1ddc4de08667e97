/*
 * DAO for NotDisturb rows, opening the SDK database through a new SdkDBHelper for each instance.
 */
package com.renvarex.hxsdk.dbhelper;

import android.content.Context;

import com.renvarex.hxsdk.bean.NotDisturb;
import com.renvarex.hxsdk.db.AbDBDaoImpl;

/**
 * 免打扰联系人表操作
 **/

public class SdkNotDisturbDao extends AbDBDaoImpl<NotDisturb> {

    public SdkNotDisturbDao(Context context) {
        super(new SdkDBHelper(context), NotDisturb.class);
    }
}
