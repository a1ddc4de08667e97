/*
 * DAO for BlackContact rows, bound to a new SdkDBHelper per instance, so blacklist rows share the
 * database with contacts and messages.
 */
package com.renvarex.hxsdk.dbhelper;

import android.content.Context;

import com.renvarex.hxsdk.bean.BlackContact;
import com.renvarex.hxsdk.db.AbDBDaoImpl;

/**
 * sdk内部数据库 操作黑名单列表
 **/
public class BlackContactDao extends AbDBDaoImpl<BlackContact> {

	public BlackContactDao(Context context) {
		super(new SdkDBHelper(context), BlackContact.class);
	}
}
