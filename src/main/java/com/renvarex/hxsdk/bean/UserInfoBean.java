package com.renvarex.hxsdk.bean;

/**
 * 当前用户信息，TApplication 启动时创建
 */
public class UserInfoBean {
}
