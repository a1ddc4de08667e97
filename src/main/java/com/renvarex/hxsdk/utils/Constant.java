/*
 * Holds SDK-wide constants and mutable static values: send and receive flags, message content type
 * codes, shared holders such as SID and BITMAP, and a helper that builds a user's header image
 * URL.
 */
package com.renvarex.hxsdk.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.renvarex.hxsdk.config.AppServiceUrl_SDK;

public class Constant {
    // 正在发送
    public final static int SEND = 0;
    // 新消息
    public final static int RECEIVE = 1;

    public static String SID;
    public static String FILETOkENS;
    public static String FILEID;

    public static Bitmap BITMAP;
    public static String FILEPATH;

    public static boolean isFrontActivity = false;

    public static boolean isHonor = false;

    public static int TEXT = 1;
    public static int IMAGE = 2;
    public static int VOICE = 3;
    public static int VIDEO = 4;
    public static int SVIDEO = 5;
    public static int LINK = 6;
    public static int LOCATION = 7;
    public static int LOCATIONSHARED = 8;
    public static int MESSAGE_TYPE_RECV_TXT = 100;
    public static int MESSAGE_TYPE_SENT_TXT = 101;

    public static int MESSAGE_TYPE_RECV_IMAGE = 102;
    public static int MESSAGE_TYPE_SENT_IMAGE = 103;

    public static String SMSBODY;

    /**
     * These are instance fields, so the storage path is read each time a Constant is created; none
     * of the static members need an instance.
     */
    String path = Environment.getExternalStorageDirectory().getPath();
    private String FILEURL = path + "/image1.JPG";


    /**
     * Appends the phone as given. Example: "123" yields FILE_URL + "download/user/pt?msisdn=123".
     */
    public static final String getImageHeaderUrl(String phone) {
        return  AppServiceUrl_SDK.FILE_URL + "download/user/pt" + "?msisdn=" + phone;
    }
}
