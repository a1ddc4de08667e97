/*
 * SQLite helper for the main SDK database, creating tables for eight bean classes and, in
 * onCreate, unique indexes and two triggers that keep the talk table in step with sdkmessage.
 * Every insert or update of a message row rewrites that conversation's talk row with REPLACE, so
 * writing a message is enough to refresh its conversation entry.
 */
package com.renvarex.hxsdk.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renvarex.hxsdk.bean.BlackContact;
import com.renvarex.hxsdk.bean.GongZhongHao;
import com.renvarex.hxsdk.bean.NotDisturb;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.bean.SdkPaths;
import com.renvarex.hxsdk.bean.SdkPublicNo;
import com.renvarex.hxsdk.bean.SdkTalk;
import com.renvarex.hxsdk.db.AbDBHelper;

/**
 *
 * sdk内部数据库表辅助类
 **/
public class SdkDBHelper extends AbDBHelper {

	private static final String DBNAME = "hooxinsdk.db";

	private static final int DBVERSION = 84;
	
	/**
	 * Bean classes given to AbDBHelper; the indexes and triggers in onCreate refer to their tables
	 * by name.
	 */
	private static final Class<?>[] clazz = {SdkMessage.class, SdkTalk.class, SdkPublicNo.class, SdkContacts.class, SdkPaths.class, BlackContact.class, GongZhongHao.class ,NotDisturb.class};
	
	public SdkDBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		
		// Every old version falls to default, so upgrades do nothing beyond super.onUpgrade.
		switch (oldVersion) {
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs first because the indexes and triggers below need their tables to exist.
		super.onCreate(db);

		//sdkmessage表消息体唯一
		String sql1 = "create unique index idx_message on sdkmessage(msgid);";
		db.execSQL(sql1);
		//talk会话表  账号+对方号码唯一
		String sql = "create unique index idx_talk on talk(user_id,msisdn);";
		// The unique (user_id,msisdn) pair on talk is what lets the triggers' REPLACE INTO
		// overwrite a conversation's row instead of adding a second one.
		db.execSQL(sql);
		//sdkContacts联系人表 账号+好友手机号唯一
		sql = "create unique index idx_contact on sdkContacts(user_id,msisdn);";
		db.execSQL(sql);

		StringBuffer sb = new StringBuffer();
		// Unread count is the old count plus NEW.ismine: 3 and 1 give 4, and with no talk row
		// ifnull gives 0 + 1 = 1. The name takes the contact's detail, then nname, then msisdn;
		// gongzhonghao's values are used only when no contact row matches, and NEW.phone last.
		sb.append("CREATE  TRIGGER trigger_sdkmessage_insert AFTER insert ON sdkmessage FOR EACH ROW  ");
		sb.append("BEGIN ");
		//激活触发器执行替换会话表的动作
		sb.append("replace into talk(user_id,msisdn,filter,attime,io,messageType,channel,type,address,content,description,msgid,sendStatus,noReadCount,nname) ");
		//未读数在原值上累加NEW.ismine
		sb.append("select NEW.user_id,NEW.phone,'false',NEW.attime,NEW.io,NEW.messageType,NEW.channel,NEW.talkType,NEW.address,NEW.message,NEW.description,NEW.msgid,NEW.sendStatus,ifnull(b.noReadCount,0)+NEW.ismine,");
		// 这个判断较多，是为了判断好友的名称
		sb.append(" ifnull((case when c.detail='' or c.detail is null then (case when c.nname is null or c.nname='' then c.msisdn else c.nname end) else c.detail end),ifnull((case when d.detail='' or d.detail is null then (case when d.nname is null or d.nname='' then d.msisdn else d.nname end) else d.detail end),NEW.phone))"); 
		//使用limit只取1条记录
		sb.append("from sdkmessage a  ");
		sb.append("left join talk b on (b.user_id=NEW.user_id and b.msisdn=NEW.phone) ");
		sb.append("left join gongzhonghao d on (d.user_id=NEW.user_id and d.msisdn=NEW.phone)");
		sb.append("left join sdkContacts c on (c.user_id=NEW.user_id and c.msisdn=NEW.phone) ");
		// Table a is never read and only supplies rows for the joins; after the write it holds at
		// least the new row, so limit 1 yields exactly one row.
		sb.append("limit 1; ");
		sb.append("END; ");
		db.execSQL(sb.toString());

		StringBuffer sb1 = new StringBuffer();
		// The same rewrite runs on update, so status changes reach talk, and noReadCount keeps
		// its previous value.
		sb1.append("CREATE  TRIGGER trigger_sdkmessage_update AFTER  update  ON sdkmessage FOR EACH ROW  ");
		sb1.append("BEGIN ");
		// The column list and the select list match by position and must be edited together, here
		// and in the insert trigger.
		sb1.append("replace into talk(user_id,msisdn,filter,attime,io,messageType,channel,type,address,content,description,msgid,sendStatus,noReadCount,nname) ");
		sb1.append("select NEW.user_id,NEW.phone,'false',NEW.attime,NEW.io,NEW.messageType,NEW.channel,NEW.talkType,NEW.address,NEW.message,NEW.description,NEW.msgid,NEW.sendStatus,ifnull(b.noReadCount,0),");
		sb1.append(" ifnull((case when c.detail='' or c.detail is null then (case when c.nname is null or c.nname='' then c.msisdn else c.nname end) else c.detail end),ifnull((case when d.detail='' or d.detail is null then (case when d.nname is null or d.nname='' then d.msisdn else d.nname end) else d.detail end),NEW.phone))");
		sb1.append("from sdkmessage a  ");
		sb1.append("left join talk b on (b.user_id=NEW.user_id and b.msisdn=NEW.phone) ");
		sb1.append("left join sdkContacts c on (c.user_id=NEW.user_id and c.msisdn=NEW.phone) ");
		sb1.append("left join gongzhonghao d on (d.user_id=NEW.user_id and d.msisdn=NEW.phone)");
		sb1.append("limit 1; ");
		sb1.append("END; ");
		db.execSQL(sb1.toString());
	}

	
}
