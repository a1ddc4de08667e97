/*
 * Configures the app database helper by passing the database name, version number and entity class
 * list (here only Users) to the AbDBHelper base class.
 */
package com.renvarex.hooxin.db;

import android.content.Context;

import com.renvarex.hooxin.entity.Users;
import com.renvarex.hxsdk.db.AbDBHelper;

public class DBHelper extends AbDBHelper{
	
	// 数据库名
	private static final String DBNAME = "hooxin.db";

	// 数据库版本号
	private static final int DBVERSION = 71;
	
	/**
	 * Entity classes handed to the base helper; any new table entity must be added to this array.
	 */
	private static final Class<?>[] clazz = { Users.class};
	
	public DBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}
}
