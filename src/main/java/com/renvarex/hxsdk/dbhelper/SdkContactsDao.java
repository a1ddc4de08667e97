/*
 * DAO for SdkContacts rows in the SDK database, adding a lookup by number and account and a list
 * of sort letters.
 */
package com.renvarex.hxsdk.dbhelper;

import android.content.Context;

import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.db.AbDBDaoImpl;

import java.util.List;
import java.util.Map;

/**
 * 联系人表操作
 **/
public class SdkContactsDao extends AbDBDaoImpl<SdkContacts>{

    public SdkContactsDao(Context c) {
        super(new SdkDBHelper(c), SdkContacts.class);
    }

    /**
     * The unique index on sdkContacts(user_id,msisdn) allows at most one match, so this returns
     * that row or null.
     */
    public SdkContacts findContacts(String phone ,String user_id) {
        startReadableDatabase();
        List<SdkContacts> exist = queryList(" msisdn=? and user_id=? ", new String[]{phone,user_id});
        closeDatabase();
        if(exist!=null && exist.size()>0){
            return exist.get(0);
        }
        return null;
    }

    public String[] queryLetters(String user_id) {
        List<Map<String, String>> list_map =queryMapList("select sortLetters from sdkContacts where user_id=? group by sortLetters ", new String[]{user_id});
        StringBuffer sb = new StringBuffer();
        for(Map<String, String> map:list_map){
            sb.append(map.get("sortletters")+",");
        }
        // Joins the grouped letters with commas and splits again; split drops the trailing empty
        // piece, so A and B give [A, B].
        return  sb.toString().split(",");
    }

}
