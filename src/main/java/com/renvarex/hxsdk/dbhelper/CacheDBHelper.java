/*
 * SQLite helper for the cache database, stored under the cache path with tables for CachePhoneNo
 * and CachePublicNo; its create and upgrade hooks only delegate to AbDBHelper.
 */
package com.renvarex.hxsdk.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renvarex.hxsdk.bean.CachePhoneNo;
import com.renvarex.hxsdk.bean.CachePublicNo;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.db.AbDBHelper;

/**
 *
 * 用于缓存内容数据库表辅助类
 **/
public class CacheDBHelper extends AbDBHelper {

	private static final String DBNAME = "cache.db";

	private static final int DBVERSION = 73;
	
	/**
	 * Bean classes handed to AbDBHelper; a new cached entity has to be added here.
	 */
	private static final Class<?>[] clazz = {CachePhoneNo.class, CachePublicNo.class};
	
	public CacheDBHelper(Context context) {
		super(context, FileConfig.getCachePath(DBNAME), null, DBVERSION, clazz);
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		
	}
	
	

}
