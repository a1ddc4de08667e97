/*
 * DAO for CachePhoneNo rows, opening the cache database through a new CacheDBHelper for each
 * instance.
 */
package com.renvarex.hxsdk.dbhelper;

import android.content.Context;

import com.renvarex.hxsdk.bean.CachePhoneNo;
import com.renvarex.hxsdk.db.AbDBDaoImpl;

/**
 * 用于缓存表
 **/
public class CachePhoneNoDao extends AbDBDaoImpl<CachePhoneNo>{

	public CachePhoneNoDao(Context c) {
		super(new CacheDBHelper(c), CachePhoneNo.class);
	}
	
}
