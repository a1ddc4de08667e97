/*
 * Reads the system call log, newest first, and maps each row to a CallLogBean with id, number,
 * type, name and a formatted date. An empty log and any exception both return null rather than an
 * empty list. The cursor is closed in finally on every path, including the early return.
 */
package com.renvarex.hooxin.activity.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.renvarex.hooxin.entity.CallLogBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 通话记录
 */
public class CallRecoredDataHelper {

    /**
     * 按时间由近到远读取通话记录。没有缓存姓名时以号码为姓名，所以姓名和号码都不为 null。
     *
     * @return 无通话记录或无权限时返回 null
     */
    public static List<CallLogBean> getCallRecored(Context context) {
        String[] projection = {CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                CallLog.Calls.CACHED_NAME, CallLog.Calls._ID};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null, null, " date desc ");
            // A null cursor and a cursor with zero rows both return null, so callers must check
            // for null rather than an empty list.
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            List<CallLogBean> callLogs = new ArrayList<CallLogBean>();
            // The pattern has no year, so a date shows as, for example, "09-05 14:30".
            SimpleDateFormat sfd = new SimpleDateFormat("MM-dd HH:mm");
            while (cursor.moveToNext()) {
                String num = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                if (num == null) {
                    // A null number becomes "", so the name fallback below gives "" rather than
                    // null.
                    num = "";
                }
                String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                CallLogBean callLogBean = new CallLogBean();
                callLogBean.setId(cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)));
                callLogBean.setNumber(num);
                // An empty cached name also falls back to the number.
                callLogBean.setName(name == null || "".equals(name) ? num : name);
                callLogBean.setType(cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)));
                // DATE is read as epoch milliseconds and formatted in the device's default time
                // zone.
                callLogBean.setDate(sfd.format(new Date(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)))));
                callLogs.add(callLogBean);
            }
            return callLogs;
        } catch (Exception e) {
            // 没有读取通话记录的权限
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
