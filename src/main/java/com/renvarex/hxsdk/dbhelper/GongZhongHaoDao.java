/*
 * DAO for GongZhongHao rows in the SDK database, with a single-record lookup and a sort-letter
 * list.
 */
package com.renvarex.hxsdk.dbhelper;

import android.content.Context;

import com.renvarex.hxsdk.bean.GongZhongHao;
import com.renvarex.hxsdk.db.AbDBDaoImpl;
import com.renvarex.hxsdk.db.Table;

import java.util.List;
import java.util.Map;

/**
 * 公众号表操作
 **/
public class GongZhongHaoDao extends AbDBDaoImpl<GongZhongHao>{

	public GongZhongHaoDao(Context c) {
		super(new SdkDBHelper(c), GongZhongHao.class);
	}

	/**
	 * Closes the database before inspecting the result; returns the first row matching msisdn and
	 * user_id, or null when none match.
	 */
	public GongZhongHao findGzh(String phone ,String user_id) {
		startReadableDatabase();
		List<GongZhongHao> exist = queryList(" msisdn=? and user_id=? ", new String[]{phone,user_id});
		closeDatabase();
		if(exist!=null && exist.size()>0){
			return exist.get(0);
		}
		return null;
	}

	public String[] queryLetters(String user_id) {
		// The table name is read from the @Table annotation at run time, so GongZhongHao must
		// carry it or getAnnotation returns null and this throws.
		List<Map<String, String>> list_map =queryMapList("select sortLetters from "+ GongZhongHao.class.getAnnotation(Table.class).name()+" where user_id=? group by sortLetters ", new String[]{user_id});
		StringBuffer sb = new StringBuffer();
		for(Map<String, String> map:list_map){
			sb.append(map.get("sortletters")+",");
		}
		return  sb.toString().split(",");
	}
}
