/*
 * String constants naming how an object relates to a linked table: one2one, one2many or many2many.
 */
package com.renvarex.hxsdk.db;

/**
 * 对象与关联表的关系类型
 **/
public class RelationsType {
	public static final String one2one="one2one";
	public static final String one2many="one2many";
	public static final String many2many="many2many";
}
