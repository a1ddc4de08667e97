/*
 * Shared constants: message type codes, Handler what values, activity request codes, server
 * parameter keys and values, and response status codes. Several ints repeat across groups. For
 * example, 0x000A is both WHAT_GET_GROUP_FINISH and REQUEST_CODE_SELECT_PHOTOGRAPH, so a value is
 * only meaningful within its own channel. SEND_TIME is fixed when the class loads.
 */
package com.renvarex.hxsdk.config;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据和逻辑变量配置
 */
public class MessageConfig {

    /**
     * Media message types occupy 9 to 11.
     */
    public final static int TYPE_ISVIDEO = 11;
    public final static int TYPE_ISSOUND = 10;
    public final static int TYPE_ISIMAGE = 9;


    /**
     *  统一服务的相关参数
     */
    public final static String SERVER_TYPE_KEY = "app_key";
    /**
     * Each KEY pairs with the VALUE or VAULE below it: app_key=10, v=1.0, app_v=2.0, res_key=100.
     * SERVER_METHOD_KEY has no paired value, so the caller supplies the method name.
     */
    public final static String SERVER_TYPE_VALUE = "10";
    public final static String SERVER_VESRTION_KEY = "v";
    public final static String SERVER_VESRTION_VAULE = "1.0";
    public final static String SERVER_UPDATE_KEY = "app_v";
    public final static String SERVER_UPDATE_VAULE = "2.0";
    public final static String SERVER_CAS_KEY = "res_key";
    public final static String SERVER_CAS_VALUE = "100";
    public final static String SERVER_METHOD_KEY = "method";

    /**
     * 1000 * 20 is 20000 ms, which is 20 seconds.
     */
    public final static int SERVER_CONNECT_TIMEOUT = 1000 * 20;

    /**
     * Status codes are strings, so they must be compared with equals on the response field.
     */
    public final static String RESPONSE_STATUS_SUCCESS = "10000";
    public final static String EXCEPTION_UPLOAD_ERROR_STATUS = "805" ;
    public final static String STATUS_REGISTER_NEED_PHONE =  "60001";
    public final static String STATUS_LOGIN_NEED_PHONE =  "60003";
    public final static String STATUS_TICKEY_UNVALID =  "60004";


    /**
     * Handler what codes are hex; 0x0005 and 0x0006 are defined further down as WHAT_GET_MESSAGE
     * and WHAT_GET_MESSAGE_FINISH.
     */
    public final static int WHAT_ASYN_LOADIMAGE_ERROR = 0X0001;
    public final static int WHAT_ASYN_LOADIMAGE_SUCCESS = 0X0002;
    public final static int WHAT_GET_MESSAGE_LIST_FINISH = 0X0003;
    public final static int WHAT_GET_CONTANT_FINISH = 0X0007;
    public final static int WHAT_GET_CONTANT_USERNAME_FINISH = 0X0008;
    public final static int WHAT_COMPRESS_IMAGE_RESPONSE = 0X0009;
    public final static int WHAT_GET_GROUP_FINISH = 0X000A;
    public final static int WHAT_GET_NEWFRIEND_FINISH = 0X000B;
    public final static int WHAT_SHOW_CMONENT_VIEW = 0X000C;
    public final static int WHAT_GET_GROUP_ID_FINISH = 0X000D;
    public final static int WHAT_GET_GROUP_MEMBER_FINISH = 0X000E;
    public final static int WHAT_GET_PHONE_CONTACTS_FINISH = 0X000F;
    public final static int WHAT_SAVE_IMAGE_FINISH = 0X0010;
    public final static int WHAT_CLEAR_NEWFEIEND_FINISH = 0X0011;
    public final static int WHAT_ADD_CUSTOM_FINISH = 0X0012;
    public final static int WHAT_ADD_NEW_FRIEND_FINISH = 0X0017;
    public final static int WHAT_COMPRESS_IMAGE_FINISH = 0X0014;
    public final static int WHAT_CRICLE_MESSAGE_FINISH = 0X0015;
    public final static int WHAT_GET_CIRCLE_FROM_LOCAL = 0X0016;

    /**
     * In decimal these are 30 and 29.
     */
    public final static int REQUEST_CODE_SAVE_IMAGE = 0X001E;
    public final static int REQUEST_CODE_SELECT_IMAGE = 0X001D;

    /**
     * Text subtypes run 0 to 4, the JSON variants are 46 to 48, and collect is 50.
     */
    public final static int TEXT_PLAIN_TYPE = 0;
    public final static int TEXT_SHORT_MESSAGE_TYPE = 1;
    public final static int TEXT_COMMUNICATION_RECORD_TYPE = 2;
    public final static int TEXT_RECOMMEND_APP_TYPE = 3;
    public final static int TEXT_DO_NOT_DISTURB_TYPE = 4;
    public final static int TEXT_JSON_TYPENEW = 46;
    public final static int TEXT_JSON_LDSHOW = 47; // 流动的秀
    public final static int TEXT_JSON_COUPONS = 48;
    public final static int COLLECT_TYPE = 50;
    public final static String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * These types are strings, unlike the int TYPE_* codes, and must be compared as text.
     */
    public final static String TYPE_SHARE_NEWS = "102" ;// 分享新闻、
    public final static String TYPE_MESSAGE_CARD = "101" ;// 用户名片

    public final static String TYPE_SERVICE =  "0";
    public final static int TYPE_DITU = 5;
    public final static int TYPE_GONGZHONGHAO1 = 6;
    public final static int TYPE_ZHUANFA_TONGXUNLU = 8;
    /**
     * This is the string "10", while TYPE_ISSOUND is the int 10, so the two never compare equal
     * directly.
     */
    public final static String TYPE_GROUP_MEMBER_CHANGE_ACTION =  "10";

    public final static String TYPE_ISANIMO = "14" ;// 动态表情


    /**
     * In decimal these are 43, 44 and 45.
     */
    public final static int WEIZHI_GONGXIANG_PATHS = 0X002B; // 地址
    public final static int WEIZHI_GONGXIANG_TYPE = 0X002C;  //  type
    public final static int WEIZHI_GONGXIANG_TYPE_END = 0X002D;


    // 消息发送状态
    public static final int SEND_FAILURE = -1;
    /**
     * The three send states are -1, 0 and 1, so failure is the only negative value.
     */
    public static final int SEND_SENDING = 0;
    public static final int SEND_SUCCESS = 1;

    public static final int WHAT_GET_MESSAGE = 0X0005;
    public static final int WHAT_GET_MESSAGE_FINISH = 0X0006;

    /**
     * FALSE is 1 and TRUE is 0, so flags must be compared against these constants rather than
     * treated as non-zero-means-true.
     */
    public static final int FALSE = 1;
    public static final int TRUE = 0;

    // 裁切头像
    public static final int REQUEST_CODE_SELECT_PHOTOGRAPH = 0X000A;
    /**
     * These request codes, 0x0B to 0x0F, reuse values taken by the WHAT_* Handler codes.
     */
    public static final int REQUEST_CODE_SELECT_LOCAL = 0X000B;
    public static final int REQUEST_CODE_CROP_ICON = 0X000C;
    public static final int REQUEST_CODE_SELECT_VIDEO = 0X000D;
    public static final int REQUEST_CODE_SELECT_LOCALVIDEO = 0X000E;
    public static final int REQUEST_CODE_IMAGE_PREVIEW = 0X000F;


    /**
     * The page size is the string "10", ready to go straight into a request parameter.
     */
    public static final String PAGE_COUNT = "10";


    /**
     * The formatter uses the default locale. The date is formatted once at class initialisation,
     * so SEND_TIME keeps that HH:mm value, for example "09:05", for the life of the process.
     */
    static SimpleDateFormat sDateFormat= new SimpleDateFormat("HH:mm");
    static String date=sDateFormat.format(new Date());
    public final static String SEND_TIME = date;
}
