/*
 * Static helpers over SdkMessageDao, each opening a writable database, doing one operation and
 * closing it. saveCoupon builds a message locally, inserts it and announces it with the same
 * broadcast intent used for received messages.
 */
package com.renvarex.hxsdk.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.db.Table;
import com.renvarex.hxsdk.dbhelper.SdkMessageDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

public class SdkMessageManager {

    
    public static void removeSdkMessage(Context ctxt, int id) {

        SdkMessageDao sdkMessageDao = new SdkMessageDao(ctxt);
        sdkMessageDao.startWritableDatabase(false);

        sdkMessageDao.delete(id);

        sdkMessageDao.closeDatabase();
    }

    
    public static void removeSdkMessage(Context ctxt, String user_id, String phone) {

        SdkMessageDao sdkMessageDao = new SdkMessageDao(ctxt);
        sdkMessageDao.startWritableDatabase(false);

       
        // Both values are bound to placeholders, so only rows matching the user and the peer phone
        // are removed.
        sdkMessageDao.delete(" user_id=? and phone=? ", new String[]{user_id, phone});

        sdkMessageDao.closeDatabase();
    }

    
    /**
     * The table name comes from SdkMessage's Table annotation. Rows for this user with sendStatus
     * 0 are set to -1; rows with any other status are left alone.
     */
    public static void updateSendingToFialure(Context ctxt, String user_id) {

        SdkMessageDao sdkMessageDao = new SdkMessageDao(ctxt);
        sdkMessageDao.startWritableDatabase(false);

        sdkMessageDao.execSql(
                " update " + SdkMessage.class.getAnnotation(Table.class).name()
                        + " set sendStatus=-1  where sendStatus=0 and user_id=? ",
                new String[]{user_id});

        sdkMessageDao.closeDatabase();
    }

    /**
     * Opens the database writable even though it only reads, and returns whatever queryOne gives
     * for the id.
     */
    public static SdkMessage getMessageOne(Context ctxt, int _id) {
        SdkMessageDao sdkMessageDao = new SdkMessageDao(ctxt);
        sdkMessageDao.startWritableDatabase(false);
        SdkMessage sdk = sdkMessageDao.queryOne(_id);
        sdkMessageDao.closeDatabase();
        return sdk;
    }

    public static void saveCoupon(Context ctxt, String phone, String content) {
        SdkMessage bean = new SdkMessage();
        bean.setPhone(phone);
        // user_id holds the current user's own phone from preferences, while phone is the other
        // party.
        bean.setUser_id(SdkSharedPreferenceGetData.getMyPhone(ctxt));
        bean.setIsMine(1);
        bean.setReadStatus(-1);
        bean.setTime(System.currentTimeMillis());

        bean.setMessageType(48);
        bean.setContent(content);
        bean.setChannel(1);
        bean.setSendStatus(1);

        SdkMessageDao mMessageDao = null;

        if (null == mMessageDao) {
            mMessageDao = new SdkMessageDao(ctxt);
        }
        mMessageDao.startWritableDatabase(false);
        // insert returns a long row id, which is narrowed to int. It is stored in the bean before
        // broadcasting, so the localId extra and the serialized message carry the same id.
        int _id = (int) mMessageDao.insert(bean);
        mMessageDao.closeDatabase();

        bean.set_id(_id);

        // 发送广播处理
        Intent intent = new Intent("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.recvMessage");
        intent.putExtra("method", "onRecved");
        intent.putExtra("msgId", bean.getMsgid());
        intent.putExtra("localId", _id);
        intent.putExtra("time", bean.getTime());
        intent.putExtra("phone", bean.getPhone());
        intent.putExtra("message", bean);

        // The same intent is sent as a broadcast limited to this app's package only when isHuxin
        // is true. The local broadcast below is always sent.
        if (JWrapper.getInstance(ctxt).isHuxin(ctxt)) {
            intent.setPackage(ctxt.getPackageName());
            ctxt.sendBroadcast(intent);
        }

        LocalBroadcastManager.getInstance(ctxt).sendBroadcast(intent);
    }
    
}
