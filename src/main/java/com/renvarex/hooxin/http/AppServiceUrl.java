/*
 * Holds the relative endpoint paths the app calls, plus two base URLs built once from the host
 * returned by Config.getHttpHost(). MyPostRequest joins a path from here onto SERVICE_URL, so a
 * path constant is only the tail of the final URL. Each constant is a plain string, and nothing
 * here checks that a path exists on the server. The base URLs are computed during static
 * initialisation, so a later change to the configured host does not reach them.
 */
package com.renvarex.hooxin.http;

import com.renvarex.hxsdk.Config;

public class AppServiceUrl {

    /**
     * Compile-time constant appended to part1 to form SERVICE_URL; it is inlined, so its place in
     * the file does not affect initialisation order.
     */
    private static final String part2 = "svc/";
    /**
     * Appended to part1 to form FILE_URL, the second base alongside SERVICE_URL.
     */
    private static final String part3 = "file/";


    /** 注册*/
    public final static String register_INTERFACE =  "user/regis/msisdn";
    /** 登录*/
    public final static String LOGIN_INTERFACE = "user/login/msisdn";
    /** 修改密码*/
    public final static String RESMS_INTERFACE = "user/passwd/resms";
    /** 注册发送验证码*/
    public final static String registerCODESMS_INTERFACE = "send/regCodeSms";
    /** 修改密码，发送验证码*/
    public final static String  RECODESMS_INTERFACE= "send/pwdCodeSms";
    /** 获取用户信息*/
    public final static String GETUSERINFO_INTERFACE= "user/login/info";
    /** 修改用户信息*/
    public final static String  UDITUSERINFO_INTERFACE="user/login/edinfo";
    /** 退出登陆*/
    public final static String LOGINOUT_INTERFACE = "user/login/out";




    /**
     * The upload and download variants share the user/pt tail and differ only in prefix; this
     * class holds relative strings only, so the caller decides which base URL they are joined to.
     */
    public final static String uploadHeader  = "upload/user/pt";
    public final static String downloadHeader  = "download/user/pt";

    /** 短信日志-异常上传*/
    public final static String logErrIns = "log/err/ins";
    /** 修改密码*/
    public final static String passwordModify = "user/passwd/re";
    /** 用户新提议*/
    public final static String suggestIns = "suggest/ins";
    /** 客户端获下载app的最新版本*/
    public final static String appNew = "app/isnew";
    /** 客户端获下载app的最新版本的下载路径*/
    public final static String appFilename = "app/filename";
    /** 通讯录加好友*/
    public final static String phoneContactIns = "phoneContact/ins";
    /** 删除通讯录好友*/
    public final static String phoneContactDel = "phoneContact/del";
    /** 获得通讯录好友*/
    public final static String phoneContactlist = "phoneContact/list";
    /** 修改数据*/
    public final static String phoneContactUpt = "phoneContact/upt";
    /** 好友设置信息修改*/
    public final static String userShowIns = "usershow/ins";
    /** 删除好友设置信息*/
    public final static String userShowDel = "usershow/del";
    /** 隐私设置，获取查看级别（0对自己用隐藏，1公开，2对好友可见，3对指定好友可见，4对好友不可见，5对部分好友不可见）*/
    public final static String userShowGetSetting = "usershow/sel/showlv";
    /** 获取用户信息（自己获取自己信息， 查请单个好友，多个好友信息列表）*/
    public final static String userShowSel = "usershow/sel";
    /** 修改查看级别（0隐藏，1公开，2对好友可见，3对指定好友可见，4对好友不可见，5对部分好友不可见，）*/
    public final static String userShowUptSetting = "usershow/upt/showlv";
    /** 添加非打扰名单*/
    public final static String userDisturbIns = "userdisturb/ins";
    /** 删除非打扰名单*/
    public final static String userDisturbDel = "userdisturb/del";
    /** 获取非打扰名单的清单*/
    public final static String userDisturbSel = "userdisturb/sel";
    /** 设置非打扰名单信息*/
    public final static String userdisturbUpt = "userdisturb/upt";


    /**
     * Same upload/ prefix pattern as uploadHeader, with user/show as the tail; downloadUserShow
     * below is its download/ counterpart.
     */
    public final static String uploadUuserShow = "upload/user/show";





    /** 广告图片点击统计-插入*/
    public final static String appadpictureAdClick = "appadpicture/ad/click";

    /** 广告图片选择统计*/
    public final static String appadpictureAdSel = "appadpicture/ad/sel";



    /** 获取分享app信息*/
    public final static String downloadGetIfo = "shareapp/getApp";


    /**
     * Download counterpart of uploadUuserShow; the two paths differ only in their first segment.
     */
    public final static String downloadUserShow = "download/user/show";

    /** 获取file token*/
    public final static String getTokens = "fileTokens/get";

    /** 添加黑名单*/
    public final static String blacklist_Ins = "blacklist/ins";
    /** 删除黑名单*/
    public final static String blacklist_Del = "blacklist/del";
    /** 获取黑名单列表*/
    public final static String blackList = "blacklist/list";

    /** 上传公用电话通讯录*/
    public final static String publicphonecontactIns = "publicphonecontact/ins";
    /** 获取公用电话通讯录*/
    public final static String publicphonecontactList = "publicphonecontact/list";
    /** 删除公用电话通讯录*/
    public final static String publicphonecontactDel = "publicphonecontact/del";

    /**
     * The path lies under the hxapi/ segment, like hxapiSearchpbl, rather than a resource name
     * such as phoneContact/.
     */
    public final static String publicreceivermsg = "hxapi/setrece";

    /**
     * Unlike the other paths this one starts with "../", so concatenated onto SERVICE_URL it gives
     * part1 + "svc/../service/rurl/sendpublic" as a literal string.
     */
    public final static String publicreceivermsg2 = "../service/rurl/sendpublic";

    /** 搜索手机号*/
    public final static String hxapiSearchpbl = "hxapi/searchpbl";
    /** 获取手机通讯录中是否有用户*/
    public final static String phoneContactIsUser = "phoneContact/list/isUser";
    /** 获取通讯录中的用户*/
    public final static String phoneContactSelUser = "phoneContact/list/selUser";

    /** 我的动态列表*/
    public final static String cpapiMylistTrans_flag = "cpapi/mylist";

    /** 个人动态详情*/
    public final static String cpapiCpdetail = "cpapi/cpdetail";

    /** 发动态*/
    public final static String cpapiCpsend = "cpapi/cpsend";

    /** 获取动态*/
    public final static String cpapiCpget = "cpapi/cpget";

    /**
     * Sits in the cpapi/ group with the other dynamic-feed paths but has no doc comment; use it by
     * name only.
     */
    public final static String cpapiTransfer = "cpapi/transfer";

    /** 动态列表*/
    public final static String cpapiCplist = "cpapi/cplist";

    /** 用户动态中心*/
    public final static String cpapiCpuse = "cpapi/cpuse";

    /** 相关动态*/
    public final static String cpapiCprelate = "cpapi/cprelate";

    /** 推荐动态*/
    public final static String cpapiCprecom = "cpapi/cprecom";

    /**
     * Last of the cpapi/ paths, listed without a doc comment.
     */
    public final static String cpapiC2blist = "cpapi/c2blist";



    /**
     * Read through a method call, so this is not a compile-time constant and is set only when the
     * class initialises. It must stay above SERVICE_URL and FILE_URL: moved below them, they would
     * read it as null and start with "null".
     */
    public final static String part1 = Config.getHttpHost();


    public static final String SERVICE_URL = part1 + part2;
    /**
     * Built the same way as SERVICE_URL, giving part1 followed by "file/".
     */
    public static final String FILE_URL = part1 + part3;



    /** 帮助页面*/
    public static final String AppHelphtml =  "html/AppHelp.html";

    /** 服务条款*/
    public static final String TermsofuseHtml =   "html/Termsofuse.html";

    /** 隐私条款*/
    public static final String PrivacyStatementHtml =   "html/PrivacyStatement.html";


}
