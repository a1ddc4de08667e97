/*
 * Holds the current ChatActivity and phone in static fields, so one of each is shared
 * process-wide; getPhone returns "" while the phone is unset or null.
 */
package com.renvarex.hxsdk.utils;

import com.renvarex.hxsdk.activity.ChatActivity;

public class ChatInfo {

    private static ChatActivity mActivity;
    private static String mPhone;

    public static ChatActivity getActivity() {
        return mActivity;
    }

    public static void setActivity(ChatActivity activity) {
        mActivity = activity;
    }

    public static String getPhone() {
        return mPhone == null ? "" : mPhone;
    }

    public static void setPhone(String phone) {
        mPhone = phone;
    }
}
