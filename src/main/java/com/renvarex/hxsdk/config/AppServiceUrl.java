/*
 * Holds the server addresses the app calls, as string constants with no methods or state. Absolute
 * addresses are the host from Config.getHttpHost, then a base folder (svc/, file/ or hxapi/) and
 * an endpoint path. Constants holding only a path, such as PIC or getTokens, must be joined to a
 * base by the caller.
 */
package com.renvarex.hxsdk.config;

import com.renvarex.hxsdk.Config;

public class AppServiceUrl {

    /**
     * part1 and part4 each read Config.getHttpHost once, when the class is initialized, so a later
     * host change is not reflected in any constant here.
     */
    private static final String part1 = Config.getHttpHost();// 当前地址
    /** 服务器上传下载地址 */
    private static final String part2 = "svc/";
    private static final String part3 = "file/";

    /** 共用接口地址 */
    private static final String part4 =Config.getHttpHost();
    private static final String part5 = "hxapi/";

    /** 消息路径 */
    public static final String SERVICE_URL = part1 + part2;
    /** 文件路径 */
    public static final String FILE_URL = part1 + part3;
    public static final String GZH_URL = part4 + part5;
    public static final String APCKAGEURL = SERVICE_URL + "shareapp/getApp";
    /**
     * Equals usershowselshow: host + "svc/usershow/sel/show".
     */
    public static final String GONGZHONGHAOMSGURLNEW = Config.getHttpHost() +"svc/usershow/sel/show";
    public static final String GONGZHONGHAOMENU = Config.getHttpHost() + "service/rurl/sendpublic";

    /**
     * With a host string H, this is H + "svc/fileTokens/get"; getTokens below holds only the
     * fileTokens/get tail.
     */
    public static final String TOKEN = SERVICE_URL + "fileTokens/get";
    /**
     * Ends with a slash so a further segment can be appended directly; downloadAppPIC holds this
     * path without the file base.
     */
    public static final String ACTIONURL = FILE_URL + "download/user/receiveMsgPt/";
    public static final String PIC = "upload/user/msgpt";
    /**
     * PIC above is this address without the FILE_URL prefix.
     */
    public static final String UPLOADPIC = FILE_URL + "upload/user/msgpt";

    public static final String APKHUXIN = "/app";
    /**
     * Unlike the svc/ and file/ addresses, this puts a leading slash after the host.
     */
    public static final String HUXINAPK = part1 + "/app";
    public final static String phoneContactIns = SERVICE_URL + "phoneContact/ins";
    public final static String phoneContactSelUser = SERVICE_URL + "phoneContact/list/selUser";
    public final static String phoneContactUpt = SERVICE_URL + "phoneContact/upt";
    public final static String phoneContactDel = SERVICE_URL + "phoneContact/del";



    // 公众号模块
    public static final String publicphonecontactList = SERVICE_URL + "publicphonecontact/list";  // 公众号列表
    public static final String publicphonecontactIns = SERVICE_URL + "publicphonecontact/ins";  // 关注公众号
    public static final String publicphonecontactDel = SERVICE_URL + "publicphonecontact/del";  // 取消关注公众号

    // 公众号消息接收
    public static final String publicreceivermsg = "hxapi/setrece";
    // 公众号菜单接收
    public static final String publicreceivermsg2 = SERVICE_URL+"../service/rurl/sendpublic";

    // 公众号短息登录
    public static final String BINDSDKSMS_INTERFACE = "send/smsLogin";
    // 公众号登录
    public static final String BINDSDK_INTERFACE = "user/login/msisdn";

    // 反馈意见
    public static final String suggestIns =  SERVICE_URL +"suggest/ins";

    // 设置-通知设置
    public static final String SETTINGCONFIGGET = SERVICE_URL + "../svc/appconfig/sel";// 获得信息
    /**
     * Under dot-segment resolution the ../ steps back out of svc/, so this resolves to host +
     * "svc/appconfig/upt", the same as SERVICE_URL + "appconfig/upt".
     */
    public static final String SETTINGCONFIGSET = SERVICE_URL + "../svc/appconfig/upt";// 设置信息

    //应用模块 - 收藏
    // 个人添加收藏
    public static final String PICTURECOLLECTION = SERVICE_URL + "../svc/collection/ins";//添加收藏
    /**
     * After dot-segment resolution this is host + "file/upload/user/msgpt/copy", which is
     * UPLOADPIC + "/copy".
     */
    public static final String COLLECTFILEID = SERVICE_URL + "../file/upload/user/msgpt/copy";

    // 黑名单与过滤
    public static final String blackList = SERVICE_URL + "blacklist/list";
    public static final String blacklist_Ins = SERVICE_URL + "blacklist/ins";
    public static final String blacklist_Del = SERVICE_URL + "blacklist/del";

    public static final String AppHelphtml = SERVICE_URL + "html/AppHelp.html";  // 关于
    /**
     * Because of ../ this page resolves to host + "html/PrivacyStatement.html", outside svc/,
     * whereas AppHelphtml and TermsofuseHtml stay under svc/html/.
     */
    public static final String PrivacyStatementHtml = SERVICE_URL + "../html/PrivacyStatement.html";  // 隐私声明
    public static final String TermsofuseHtml = SERVICE_URL + "html/Termsofuse.html";  // 使用条款


    // 消息设置
    public static final String showblacksel = SERVICE_URL+"showblack/sel";// 获取消息设置
    public static final String showblackupt = SERVICE_URL+"showblack/upt";// 设置消息设置

    /**查看收藏列表 */
    public static final String collectionlist = SERVICE_URL+"collection/list";
    /**删除收藏列表*/
    public static final String collectiondel = SERVICE_URL+"collection/del";

    // 获取用户活动列表
    public static final String usershowselshowcard = SERVICE_URL + "usershow/sel/showcard";
    /**投诉信息*/
    public static final String complaintins = SERVICE_URL+"complaint/ins";

    // 获取用户活动 .. 列表
    public static final String usershowselshow = SERVICE_URL + "usershow/sel/show";

    // 获取用户活动列表
    public static final String usershowsel = SERVICE_URL + "usershow/sel";
    // 添加或修改用户活动
    public static final String usershowins = SERVICE_URL + "usershow/ins";


    // 下载更新包
    public static final String downloadAppGet = "download/app/get";

    // 上传，下载头像
    public static final String uploadHeader = "upload/user/pt";
    /**
     * Like uploadHeader and the other host-less paths here, the caller must append this to a base
     * address.
     */
    public static final String downloadHeader = "download/user/pt";
    //下载图片
    public static final String downloadAppPIC = "download/user/receiveMsgPt/";
    // 获取上传的token
    public static final String getTokens = "fileTokens/get";
    // 获取分享应用包
    public static final String shareAppGet = "shareapp/getApp";
    /**
     * Both end with a slash so a further segment can follow directly.
     */
    public static final String gzhmsg = "msg/";
    public static final String gzhmenmsg = "menumsg/";

    /** 呼信公众号消息中心的前缀 */
    public static final String gzhhscs = "075500000000/1";


}
