/*
 * Static helpers that open a chat by starting SdkHuxinActivity with three extras: the contact, a
 * flag read from preferences, and the ChatActivity class name. Both methods build the same intent,
 * but only the contact variant adds flags that reuse an existing instance.
 */
package com.renvarex.hooxin.activity.helper;

import android.content.Context;
import android.content.Intent;

import com.renvarex.hxsdk.activity.ChatActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.utils.SharePrefUtil;

/**
 * 类名称：  TalkListHelper
 * 内容摘要： 消息带参的跳转哦
 */
public class TalkListHelper {

    public static final void launchingChatForContact(Context context, SdkContacts t) {

        // The second character of the stored string decides the flag: a value such as "1011111"
        // yields false, while the default of all ones yields true.
        String setStatus = SharePrefUtil.getString(context, "setStatus", "1111111");

        boolean isnet = false;
        if ('1' == setStatus.charAt(1)) {
            isnet = true;
        }
        String clsName = ChatActivity.class.getName();
        Intent intent = new Intent(context, SdkHuxinActivity.class);
        intent.putExtra("INTENT_CONTACT", t);
        intent.putExtra("jieshou图片", isnet);
        intent.putExtra("extra.className", clsName);
        // CLEAR_TOP with SINGLE_TOP brings an existing SdkHuxinActivity to the front, closes the
        // activities above it and hands it this intent instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as launchingChatForContact except that no launch flags are set, so each call can push a
     * new activity instance.
     */
    public static final void launchingChatForGongZhongHao(Context context, SdkContacts t) {


        String setStatus = SharePrefUtil.getString(context, "setStatus", "1111111");

        boolean isnet = false;
        if ('1' == setStatus.charAt(1)) {
            isnet = true;
        }

        String clsName = ChatActivity.class.getName();
        Intent intent = new Intent(context, SdkHuxinActivity.class);
        intent.putExtra("INTENT_CONTACT", t);
        intent.putExtra("jieshou图片", isnet);
        intent.putExtra("extra.className", clsName);
        context.startActivity(intent);

    }
}
