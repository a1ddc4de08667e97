/*
 * DAO for CachePublicNo rows, opening the cache database through a new CacheDBHelper for each
 * instance.
 */
package com.renvarex.hxsdk.dbhelper;

import android.content.Context;

import com.renvarex.hxsdk.bean.CachePublicNo;
import com.renvarex.hxsdk.db.AbDBDaoImpl;

/**
 * 用于缓存表
 **/
public class CachePublicNoDao extends AbDBDaoImpl<CachePublicNo>{

	public CachePublicNoDao(Context c) {
		super(new CacheDBHelper(c), CachePublicNo.class);
	}
	
}
