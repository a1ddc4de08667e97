/*
 * Endpoint constants. Some are full URLs built from Config.getHttpHost(), and others are relative
 * paths that callers append to a base such as FILE_URL or SERVICE_URL. Because the host comes from
 * a method call, every host-based constant is fixed once, when the class is initialised. A later
 * change to the host is not reflected here.
 */
package com.renvarex.hxsdk.config;

import com.renvarex.hxsdk.Config;

public class AppServiceUrl_SDK {

    /**
     * part1 and part4 both read the host, so SERVICE_URL is host + "svc/", FILE_URL is host +
     * "file/" and GZH_URL is host + "hxapi/".
     */
    private final static String part1 = Config.getHttpHost();
    private final static String part2 = "svc/";
    private final static String part3 = "file/";
    private final static String part4 = Config.getHttpHost();
    private final static String part5 = "hxapi/";


    // 接口
    public static final String SERVICE_URL = part1 + part2;
    public static final String FILE_URL = part1 + part3;
    public static final String GZH_URL = part4 + part5;



    /**
     * 手机号登录接口
     */
    public final static String BINDSDK_INTERFACE = "user/login/msisdn";

    /**
     * 发送登录短信接口
     */
    public final static String BINDSDKSMS_INTERFACE = "send/smsLogin";

    /**
     * This is the relative form of the same path that APCKAGEURL prefixes with SERVICE_URL.
     */
    public final static String shareAppGet = "shareapp/getApp";

    /**
     * 新版本下载地址获取接口
     */
    public final static String APCKAGEURL = SERVICE_URL + "shareapp/getApp";

    /**
     * Built from the host directly, this yields the same string as usershowselshow, which is
     * SERVICE_URL + "usershow/sel/show".
     */
    public final static String GONGZHONGHAOMSGURLNEW = Config.getHttpHost() + "svc/usershow/sel/show";

    /**
     * publicreceivermsg2 reaches this path as SERVICE_URL + "../service/rurl/sendpublic". That
     * string keeps the ".." segment literally, so it matches this one only where the dot segment
     * gets resolved.
     */
    public final static String GONGZHONGHAOMENU = Config.getHttpHost() + "service/rurl/sendpublic";

    //获取上传图片的token
    public final static String TOKEN	= SERVICE_URL + "fileTokens/get";
    /*获取流量附件*/
    public final static String ACTIONURL = FILE_URL+"download/user/receiveMsgPt/";
    // 图片上传
    public final static String UPLOADPIC = FILE_URL+"upload/user/msgpt";
    /**
     * This is the relative counterpart of UPLOADPIC, for callers that add FILE_URL themselves.
     */
    public final static String PIC = "upload/user/msgpt";
    // 图片下载
    public final static String downloadUserShow = "download/user/show";
    /**
     * These download and upload paths are relative to FILE_URL. For example,
     * FileConfig.getImageHeaderUrl builds FILE_URL + downloadHeader + "?msisdn=…".
     */
    public final static String downloadAppGet = "download/app/get";
    public final static String downloadHeader = "download/user/pt";
    /**
     * The trailing slash matches ACTIONURL, which is FILE_URL followed by this same path.
     */
    public final static String downloadAppPIC = "download/user/receiveMsgPt/";
    public final static String uploadHeader = "upload/user/pt";


    // 呼信安装下载apk地址
    public final static String APKHUXIN = "/app";
    /**
     * The full APK address is part1 followed by "/app". APKHUXIN holds the same suffix for callers
     * that supply the host themselves.
     */
    public final static String HUXINAPK = part1 + "/app";


    /**
     * 手机联系人 增加
     */
    public final static String phoneContactIns = SERVICE_URL + "phoneContact/ins";

    /**
     * 手机联系人 查询
     */
    public final static String phoneContactSelUser = SERVICE_URL +  "phoneContact/list/selUser";

    /**
     * 手机联系人 修改
     */
    public final static String phoneContactUpt = SERVICE_URL + "phoneContact/upt";

    /**
     * 手机联系人 删除
     */
    public final static String phoneContactDel = SERVICE_URL + "phoneContact/del";

    /**
     *  获取用户随手关注的公众号
     */
    public final static String publicphonecontactList = SERVICE_URL + "publicphonecontact/list";

    /**
     * 随手关注
     */
    public final static String publicphonecontactIns = SERVICE_URL +  "publicphonecontact/ins";

    /**
     * 取消随手关注
     */
    public final static String publicphonecontactDel = SERVICE_URL + "publicphonecontact/del";


    /**
     * 公众号的返回信息
     */

    public final static String publicreceivermsg = "hxapi/setrece";

    /**
     * 公众号的返回信息2
     */

    public final static String publicreceivermsg2 = SERVICE_URL + "../service/rurl/sendpublic";

    /**
     * 设置中用户意见反馈 suggest/ins
     */

    public final static String suggestIns = SERVICE_URL + "suggest/ins";


    /**
     * 设置项
     */

    /**
     * 点击进入获取
     */
    public final static String SETTINGCONFIGGET = SERVICE_URL + "../svc/appconfig/sel";

    /**
     *设置默认
     */

    public final static String SETTINGCONFIGSET = SERVICE_URL + "../svc/appconfig/upt";

    /**
     * 上传收藏图片
     */

    public final static String PICTURECOLLECTION = SERVICE_URL + "../svc/collection/ins";

    /**
     * 收藏图片时拷贝图片
     */

    public final static String COLLECTFILEID = SERVICE_URL + "../file/upload/user/msgpt/copy";

    /**
     * 黑名单相关接口  blacklist/list, blacklist/ins, blacklist/del
     */
    public final static String blackList = SERVICE_URL +"blacklist/list";
    /**
     * Insert and delete share the SERVICE_URL base with blackList, differing only in the last
     * segment.
     */
    public final static String blacklist_Ins = SERVICE_URL +"blacklist/ins";
    public final static String blacklist_Del = SERVICE_URL +"blacklist/del";


    // 用户帮助
    public final static String AppHelphtml = SERVICE_URL + "html/AppHelp.html";

    // 隐私声明
    public final static String PrivacyStatementHtml = SERVICE_URL + "../html/PrivacyStatement.html";

    // 使用条约
    public final static String TermsofuseHtml = SERVICE_URL + "html/Termsofuse.html";


    // 其他页面接口
    public final static String userDisturbSel = SERVICE_URL + "userdisturb/sel";  // 免打扰

    public final static String showblacksel = SERVICE_URL + "showblack/sel";   // 获取隐私中黑名单
    public final static String showblackupt =  SERVICE_URL + "showblack/upt";   // 黑名单更新
    public final static String collectionlist = SERVICE_URL + "collection/list";  //查看收藏图片
    public final static String collectiondel = SERVICE_URL + "collection/del";  //删除收藏图片


    // 用户名片
    public final static String usershowselshowcard =  SERVICE_URL + "usershow/sel/showcard";

    // 投诉
    public final static String complaintins =  SERVICE_URL + "complaint/ins";


    // 用户秀
    public final static String usershowselshow = SERVICE_URL + "usershow/sel/show";
    /**
     * usershowsel and usershowins sit beside usershowselshow under the same "usershow/" prefix.
     */
    public final static String usershowsel = SERVICE_URL + "usershow/sel";
    public final static String usershowins = SERVICE_URL + "usershow/ins";




    // 获取文件上传token
    public final static String getTokens = "fileTokens/get";


    /**
     * These are relative fragments, unlike the full URLs above, so callers must prefix a base.
     */
    public final static String hxapiIns = "hxapi/ins";
    // 公众号接口参数
    public final static String gzhmsg = "msg/";
    public final static String gzhhscs = "075583200128/1";
    public final static String gzhmenmsg = "menumsg/";


    // cpapi/
    public final static String cpapiCplist = "cpapi/cplist";
    /**
     * The trailing slash lets a caller append one more path segment.
     */
    public final static String cpapiMylistTrans_flag = "cpapi/mylist/";
    public final static String cpapiCpget = "cpapi/cpget";
    public final static String cpapiCpdetail = "cpapi/cpdetail"; //查看收到的卡包详情
    public final static String cpapiCpuse = "cpapi/cpuse";  //使用卡包
    public final static String cpapiCpsend = "cpapi/cpsend";  //发送卡包



    /**
     * This is relative like the other cpapi paths, so a base URL must be prepended before use.
     */
    public final static String cpapiTransfer = "cpapi/transfer";


}
