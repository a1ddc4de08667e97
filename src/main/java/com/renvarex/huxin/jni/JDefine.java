/*
 * Collects the integer codes that the JNI layer shares across classes: server error codes,
 * protocol numbers, field tags, configuration keys for setStrConfig and setIntConfig, and text
 * message sub-types. Values are unique only within one family. For example, 1 is PROTO_TEXT,
 * TAG_UID_U32, SUCCESS_COMM and CONFIG_SERVER_IP at once, so a number means nothing without
 * knowing which family it was read as. Public members are visible everywhere, while protected ones
 * are reachable only from this package and from subclasses.
 */
package com.renvarex.huxin.jni;

/**
 * Silences unused warnings for every constant in the class, so an unreferenced code here raises no
 * warning.
 */
@SuppressWarnings("unused")
public class JDefine {
    /**
     * Application-level refusal codes occupy 401 to 405, separate from the 104 to 117 range of
     * communication errors below.
     */
    public static final int ERROR_APP_BACKLIST = 401;    // 请不要骚*扰*我！（我把你拉黑了~）
    public static final int ERROR_APP_PASSWORD = 402;    // 密码错误
    public static final int ERROR_APP_UNLOGON_USER = 403;    // 登陆用户异常（海阔天空，我暂时把你消灭了~）
    public static final int ERROR_APP_USER_REFUSE = 404;    // 你扰*到局座了！（我正忙着呢，找你PIAPIA去）
    public static final int ERROR_NOT_PROTO = 405;    // 此功能关闭（本皇并不想鸟你）
    /**
     * Tags are scattered through the class but all take distinct values: 0 for TAG_END, 1 to 45
     * with gaps at 28, 29, 32 and 44, and 0x10000 for TAG_MSG_TIME_U32. A new tag must avoid every
     * one of these.
     */
    protected static final int TAG_PASSWORD_B = 33;
    protected static final int TAG_PHONE_S = 2;
    protected static final int TAG_PHONE_BCD_B = 3;
    protected static final int TAG_UID_U32 = 1;
    protected static final int TAG_WAN_IP_U32 = 4;
    protected static final int TAG_WAN_PORT_U16 = 5;
    protected static final int TAG_LAN_IP_U32 = 6;
    protected static final int TAG_LAN_PORT_U16 = 7;
    protected static final int TAG_TERMINAL_ID_U64 = 8;
    protected static final int TAG_SESSIONID_S = 9;
    /**
     * Protocol numbers 1 to 16 are all used with no gaps, plus 0 for the heartbeat and
     * PROTO_SEND_CALLBACK.
     */
    protected static final int PROTO_TEXT = 1;            // _文本
    protected static final int PROTO_PICTURE = 2;        // _图片
    protected static final int PROTO_AUDIO = 3;            // _语音
    protected static final int PROTO_VIDEO = 4;            // _视频
    protected static final int PROTO_VIDEO_SHARE = 5;    // _视频分享
    protected static final int PROTO_URL = 6;            // _URL分享
    protected static final int PROTO_LOCATION = 7;        // _位置分享
    protected static final int PROTO_HEART_BREAK = 0;    // 心跳协议
    /**
     * 0x80000000 sets only the top bit; as a Java int it equals Integer.MIN_VALUE, -2147483648, so
     * it compares below every other protocol number.
     */
    protected static final int PROTO_SEND_CALLBACK = 0x80000000;    // 发送回执协议号
    /**
     * Communication errors 104 to 117 are listed out of order, and two of them, 105 and 110, both
     * describe a wrong session id.
     */
    public static final int ERROR_COMM_HEART_ERR_SESSION_S = 105;    // 错误的session_id
    public static final int ERROR_COMM_LOGON_NO_PHONE_S = 104;    // 未登陆报文无手机号码
    public static final int ERROR_COMM_NOT_LOGON = 106;    // 未登陆
    public static final int ERROR_COMM_WITHOUT_TAG = 107;    // 文本缺少tag标记
    public static final int ERROR_COMM_WITHOUT_UID = 108;    // 该table没有找到对应用户
    public static final int ERROR_COMM_WITHOUT_TERMID = 109;    // 该table没有找到对应终端
    public static final int ERROR_COMM_ERR_SESSIONID = 110;    // 错误的sessionid
    public static final int ERROR_COMM_TERM_UNALIVE = 111;    // 接收终端已下线
    public static final int ERROR_COMM_ERR_UID = 112;    // uid错误
    public static final int ERROR_COMM_ERR_PID = 113;    // 错误的PID
    public static final int ERROR_COMM_SEND_TIMEOUT = 114;    // 发送超时
    public static final int ERROR_COMM_TAG = 115;    // tag错误
    public static final int ERROR_COMM_TAG_LENGTH = 116;    // tag 长度错误
    public static final int ERROR_COMM_LOC_END = 117;    // 地理位置结束
    /**
     * The only negative error code, which sets it apart from the positive codes above.
     */
    public static final int ERROR_SOCKET_ERROR = -123;    // socket错误
    /**
     * PROTO_LOC_CONTINUE is public while its three siblings are protected, so only the continue
     * step is visible outside the package and its subclasses.
     */
    protected static final int PROTO_LOC_BEGIN = 8;        // _地图位置分享
    protected static final int PROTO_LOC_ANSWER = 9;    // _地图位置分享
    public static final int PROTO_LOC_CONTINUE = 10;    // _地图位置分享
    protected static final int PROTO_LOC_END = 11;        // _地图位置分享
    protected static final int PROTO_CALL_NOTICE = 12;    // _电话通知，有电话，个人名称
    protected static final int TAG_LOC_ANSWER_U8 = 31;
    /**
     * ===========================服务器下发协议=======================
     */
    protected static final int PROTO_LOGON = 13;    // 登陆协议
    /**
     * 14 is also PROTO_USER_STATE; likewise TAG_ERROR_S and PROTO_LOGON share 13, TAG_PICTURE_ID_S
     * and PROTO_USER_STATE_ADMINI share 15, and TAG_AUDIO_ID_S and PROTO_FILE share 16, so a value
     * must be read in the right family.
     */
    protected static final int TAG_ERRNO_U16 = 14;
    protected static final int PROTO_USER_STATE = 14;
    protected static final int PROTO_USER_STATE_ADMINI = 15;
    protected static final int TAG_ERROR_S = 13;
    protected static final int TAG_PICTURE_ID_S = 15;
    protected static final int TAG_AUDIO_ID_S = 16;
    protected static final int TAG_VIDEO_ID_S = 17;
    protected static final int PROTO_FILE = 16;
    protected static final int TAG_URL_S = 18;
    protected static final int TAG_TITLE_S = 19;
    protected static final int TAG_DESC_S = 20;
    protected static final int TAG_APPKEY_S = 34;
    protected static final int TAG_LONGITUDE_S = 21;
    protected static final int TAG_LAITUDE_S = 22;
    protected static final int TAG_SCALE_U8 = 23;
    protected static final int TAG_LABEL_S = 24;
    protected static final int TAG_TEXT_S = 25;
    protected static final int TAG_CALL_STATE_U8 = 26;
    protected static final int TAG_CALL_DIR_U8 = 27;
    protected static final int TAG_DIRECTION_S = 35;
    protected static final int TAG_THIRD_ID_U32 = 30;
    protected static final int TAG_TEXT_TYPE_U8 = 36;
    protected static final int TAG_BAR_U8 = 37;
    protected static final int TAG_TALK_UID_U32 = 38;
    protected static final int TAG_TALK_UTYPE_U8 = 39;
    protected static final int TAG_GZH_S = 40;
    protected static final int TAG_TALK_USHOW_U16 = 41;
    protected static final int TAG_OPERATION_UTYPE_U8 = 42;
    protected static final int TAG_MSG_LABEL_U8 = 43;
    protected static final int TAG_CALL_ID_U64 = 45;

    /**
     * Session ids have two tags, this one at 10 and TAG_SESSIONID_S at 9, and each keeps its own
     * number.
     */
    protected static final int TAG_SESSIONID_U32 = 10;
    protected static final int TAG_MSGID_U64 = 11;            // 文本回执+msgID
    protected static final int TAG_LOCALID_U32 = 12;
    /**
     * 0x10000 is 65536, far above every other tag, which otherwise tops out at 45.
     */
    protected static final int TAG_MSG_TIME_U32 = 0x10000;
    /**
     * 0 is shared with PROTO_HEART_BREAK and TEXT_PLAIN_TYPE.
     */
    protected static final int TAG_END = 0;                // 协议结束
    /**
     * The only success code; its value 1 is also CONFIG_SERVER_IP.
     */
    public static final int SUCCESS_COMM = 1;
    /**
     * Configuration keys run from 1 to 17 and are passed as the first argument of setStrConfig and
     * setIntConfig, as JWrapper does; no key is defined for 6.
     */
    public static final int CONFIG_SERVER_IP = 1;
    public static final int CONFIG_SERVER_PORT = 2;
    public static final int CONFIG_LOG_SERVER_IP = 3;
    public static final int CONFIG_LOG_SERVER_PORT = 4;
    /**
     * 超时, 重发
     */
    public static final int CONFIG_TIMEOUT_AFRESH_SEND = 5;
    public static final int CONFIG_TELNET_PORT = 7;
    /**
     * 日志级别,
     * 0 : VERBOSE
     * 1 : DEBUG
     * 2 : INFO
     * 3 : WARN
     * 4 : DISABLE_WARN
     * 5 : ERROR
     * 6 : DISABLE_ERROR
     * 7 : ASSERT
     * 8 : DISABLE_ASSERT
     */
    public static final int CONFIG_LOG_TYPE = 8;
    /***
     * 是否输出到本地
     */
    public static final int CONFIG_LOG_LOCAL = 9;
    public static final int CONFIG_LOG_NETWORK = 10;
    public static final int CONFIG_LOG_NO = 11;
    public static final int CONFIG_LOG_DIR = 12;
    /**
     * JWrapper.getInstance sets this once, to the cache path, when it creates the singleton.
     */
    public static final int CONFIG_MUTEX_FILEPATH = 13;
    /**
     * 用户ID
     */
    public static final int CONFIG_UID = 14;
    /**
     * SESSION ID
     */
    public static final int CONFIG_SESSIONID = 15;
    /**
     * 应用key 9位数字
     */
    public static final int CONFIG_APPKEY = 16;
    /**
     * 手机号码
     */
    public static final int CONFIG_PHONE = 17;
    // 纯文本消息
    public static final int TEXT_PLAIN_TYPE = 0;
    // 短消息
    public static final int TEXT_SHORT_MESSAGE_TYPE = 1;
    // 通信记录
    public static final int TEXT_COMMUNICATION_RECORD_TYPE = 2;
    // 应用推荐
    public static final int TEXT_RECOMMEND_APP_TYPE = 3;
    // 免打扰
    public static final int TEXT_DO_NOT_DISTURB_TYPE = 4;
}
