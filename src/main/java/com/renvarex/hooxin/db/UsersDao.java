/*
 * Data access object for Users records, built on AbDBDaoImpl over a new DBHelper for the given
 * context.
 */
package com.renvarex.hooxin.db;

import android.content.Context;

import com.renvarex.hooxin.entity.Users;
import com.renvarex.hxsdk.db.AbDBDaoImpl;

public class UsersDao extends AbDBDaoImpl<Users>{

	public UsersDao(Context context) {
		super(new DBHelper(context), Users.class);
	}
}
