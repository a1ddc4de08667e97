/*
 * Reads and updates conversation rows through SdkTalksDao, keyed by user_id and msisdn, with each
 * method opening and closing its own database. Lists are split by type, with type 2 in one list
 * and every other type in the other. A draft is kept on the conversation row in nosendmessage,
 * with sendStatus -2.
 */
package com.renvarex.hxsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkTalk;
import com.renvarex.hxsdk.db.Table;
import com.renvarex.hxsdk.dbhelper.SdkTalksDao;
import com.renvarex.hxsdk.utils.NotificationUtil;

import java.util.List;

public class SdkTalkListManager {

    
    /**
     * Returns null when ctxt is null. Rows are ordered newest attime first, and the page number
     * goes to the DAO multiplied by 20 as a string, so curPage 3 passes "60".
     */
    public static List<SdkTalk> getUserTalkList(Context ctxt, String user_id, int curPage) {

        List<SdkTalk> list = null;
        if (null != ctxt) {
            SdkTalksDao sdkTalksDao = new SdkTalksDao(ctxt);
            sdkTalksDao.startReadableDatabase();

            list = sdkTalksDao.queryList(
                    null,
                    " user_id=? and type !=2",
                    new String[]{user_id},
                    null, null,
                    "attime desc ",
                    String.valueOf(curPage * 20));

            sdkTalksDao.closeDatabase();
        }
        return list;
    }

    
    /**
     * Same query as getUserTalkList but only for type 2, with the same null return and curPage*20
     * argument.
     */
    public static List<SdkTalk> getShangJiaTalkList(Context ctxt, String user_id, int curPage) {

        List<SdkTalk> list = null;

        if (null != ctxt) {
            SdkTalksDao sdkTalksDao = new SdkTalksDao(ctxt);
            sdkTalksDao.startReadableDatabase();

            list = sdkTalksDao.queryList(
                    null,
                    " user_id=? and type=2 ",
                    new String[]{user_id},
                    null, null,
                    "attime desc ",
                    String.valueOf(curPage * 20));

            sdkTalksDao.closeDatabase();
        }
        return list;
    }

    
    /**
     * The notification for this conversation is cancelled before its unread count is zeroed.
     */
    public static void updateTalkListReadStatus(Context ctxt, String user_id, String phone) {

        NotificationUtil.cancelNotification(ctxt, phone, user_id);

        SdkTalksDao sdkTalksDao = new SdkTalksDao(ctxt);
        sdkTalksDao.startWritableDatabase(false);

        sdkTalksDao.execSql(
                " update " + SdkTalk.class.getAnnotation(Table.class).name()
                        + " set noReadCount=0  where user_id=? and msisdn=? ",
                new String[]{user_id, phone});

        sdkTalksDao.closeDatabase();
    }

    
    /**
     * Reads only the first matching row; with no row the count is 0.
     */
    public static int queryNoReadMessageNum(Context ctxt, String user_id, String phone) {
        SdkTalksDao sdkTalksDao = new SdkTalksDao(ctxt);
        sdkTalksDao.startWritableDatabase(false);

        List<SdkTalk> list = sdkTalksDao.queryList(
                "user_id=? and msisdn =? ",
                new String[]{user_id, phone});
        sdkTalksDao.closeDatabase();

        if (null != list && list.size() > 0) {
            return list.get(0).getNoReadCount();
        }

        return 0;
    }

    /**
     * Replaces the detail column with uname for the one conversation matched by user and phone.
     */
    public static void updateTalkDetailName(Context ctxt, String user_id, String phone, String uname) {

        SdkTalksDao sdkTalksDao = new SdkTalksDao(ctxt);
        sdkTalksDao.startWritableDatabase(false);

        sdkTalksDao.execSql(" update " + SdkTalk.class.getAnnotation(Table.class).name()
                        + " set detail=?  where user_id=? and msisdn=? ",
                new String[]{uname, user_id, phone});

        sdkTalksDao.closeDatabase();
    }

    /**
     * An empty draft gives a null time; otherwise the time is now. If a row exists it is always
     * updated with sendStatus -2, but an unchanged non-empty draft also gets a null time. For
     * example, stored "hi" with new "hi" gives null, and new "hey" gives now. With no row, only a
     * non-empty draft is inserted.
     */
    public static void saveNoSendMessage(Context ctxt, String user_id, SdkContacts mSdkContacts, String noSendMessage) {

        Long time = TextUtils.isEmpty(noSendMessage) ? null : System.currentTimeMillis();

        List<SdkTalk> mList = queryNoSendMessage(ctxt, user_id, mSdkContacts.getMsisdn());
        SdkTalk mSdkTalk = new SdkTalk();
        if (null != mList && mList.size() > 0) {
            SdkTalk mSdkTalk1 = mList.get(0);
            if (!TextUtils.isEmpty(mSdkTalk1.getNosendmessage())) {
                if (mSdkTalk1.getNosendmessage().equals(noSendMessage)) {
                    time = null;
                }
            }
            mSdkTalk1.setNosendmessage(noSendMessage);
            mSdkTalk1.setSendStatus(-2);
            mSdkTalk1.setAttime(time);
            updateSendMessage(ctxt, mSdkTalk1);
        } else {

            if (!TextUtils.isEmpty(noSendMessage)) {
                mSdkTalk.setUser_id(user_id);
                mSdkTalk.setMsisdn(mSdkContacts.getMsisdn());
                mSdkTalk.setType(mSdkContacts.getType());
                mSdkTalk.setNosendmessage(noSendMessage);
                mSdkTalk.setSendStatus(-2);
                mSdkTalk.setAttime(System.currentTimeMillis());
                insertSendMessage(ctxt, mSdkTalk);
            }
        }
    }

    /**
     * Returns every row for this user and msisdn, not only rows that hold a draft.
     */
    public static List<SdkTalk> queryNoSendMessage(Context context, String user_id, String msisdn) {
        SdkTalksDao mDao = new SdkTalksDao(context);
        mDao.startReadableDatabase();
        List<SdkTalk> mList = mDao.queryList("user_id=? and msisdn=?", new String[]{user_id, msisdn});
        mDao.closeDatabase();
        return mList;
    }

    /**
     * The row to update is whatever the DAO identifies from the fields loaded by
     * queryNoSendMessage.
     */
    private static void updateSendMessage(Context context, SdkTalk mSdkTalk) {
        SdkTalksDao mDao = new SdkTalksDao(context);
        mDao.startWritableDatabase(false);
        mDao.update(mSdkTalk);
        mDao.closeDatabase();
    }

    private static void insertSendMessage(Context context, SdkTalk mSdkTalk) {
        SdkTalksDao mDao = new SdkTalksDao(context);
        mDao.startWritableDatabase(false);
        mDao.insert(mSdkTalk);
        mDao.closeDatabase();
    }
}
