/*
 * Lists subscription-account conversations with the same rows and behavior as
 * TalkSwipeListAdapter, adding nothing of its own.
 */
package com.renvarex.hooxin.adapter;

import android.content.Context;

import com.renvarex.hxsdk.bean.SdkTalk;

import java.util.List;

/**
 * 订阅号会话列表，行与会话列表相同。
 */
public class TalkDingYueHaoSwipeListAdapter extends TalkSwipeListAdapter {

    public TalkDingYueHaoSwipeListAdapter(Context context, List<SdkTalk> list) {
        super(context, list);
    }
}
