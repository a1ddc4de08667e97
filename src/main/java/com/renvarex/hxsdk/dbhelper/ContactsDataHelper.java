package com.renvarex.hxsdk.dbhelper;

/**
 * SDK 一侧的名字，方法都在 hooxin 的 ContactsDataHelper 里
 */
public class ContactsDataHelper extends com.renvarex.hooxin.activity.helper.ContactsDataHelper {
}
