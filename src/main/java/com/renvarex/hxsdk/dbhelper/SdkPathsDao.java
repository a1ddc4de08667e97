/*
 * DAO for SdkPaths rows, opening the SDK database through a new SdkDBHelper per instance.
 */
package com.renvarex.hxsdk.dbhelper;

import android.content.Context;

import com.renvarex.hxsdk.bean.SdkPaths;
import com.renvarex.hxsdk.db.AbDBDaoImpl;

/**
 *
 * 路径表操作
 **/
public class SdkPathsDao extends AbDBDaoImpl<SdkPaths> {

    public SdkPathsDao(Context context) {
        super(new SdkDBHelper(context), SdkPaths.class);
    }
}
