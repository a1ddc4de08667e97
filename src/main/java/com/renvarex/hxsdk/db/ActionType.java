/*
 * String constants naming the database operation kinds insert, delete, update, query and
 * query_insert for storage code to compare.
 */
package com.renvarex.hxsdk.db;

/**
 * 用于数据库存储区分操作类型
 **/
public class ActionType {

	public static final String insert = "insert";
	public static final String delete = "delete";
	public static final String update = "update";
	public static final String query = "query";
	public static final String query_insert = "query_insert";
	
}
