/*
 * Shared string constants for the transfer tasks: the server base URL, response keys and tags,
 * operation paths, separators, SharedPreferences names and the response header names. It also
 * holds one mutable static, the cookie map, which every HttpHeader reads when it builds request
 * headers.
 */
package com.velvalia.net.txprotocol;

import java.util.HashMap;
import java.util.Map;

/** Android Http传输的常量 */
public class HttpConstants {

    /** The server's host; the system property inputeasy.server points it elsewhere (runs here set this machine). */
    public static final String SERVER = System.getProperty("inputeasy.server", "203.0.113.10");

    /** 请求的URL地址 */
    public static final String TIANXING_URL = "http://" + SERVER + ":7000";

    /**
     * 【HTTP帐号交互协议】的响应文件名，用于获取用户帐号的注册信息
     */
    public static final String HTTP_SHAKE_RESPONSE_FILE = "HttpShakeHands.xml";

    /** 响应的Xml文件中节点 --> 响应key */
    // 注册状态
    public static final String RES_NEW_USER = "NEW_USER";
    /**
     * Possible registration states in the handshake response, compared as plain strings.
     */
    public static final String RES_EXIST_USER = "EXIST_USER";
    public static final String RES_SUCCESS = "SUCCESS";
    public static final String RES_REDIRECT = "REDIRECT";
    public static final String RES_ERROR_PASSWORD = "ERROR_PASSWORD";
    public static final String RES_ERROR_USERID = "ERROR_USERID";
    public static final String RES_ERROR_PLATFORM_SDK = "ERROR_PLATFORM_SDK";
    public static final String RES_ERROR_APP_NAME = "ERROR_APP_NAME";
    public static final String RES_ERROR_APP_VERSION = "ERROR_APP_VERSION";
    public static final String RES_ERROR_UNKNOWN = "ERROR_UNKNOWN";

    /** HTTP业务交互的协议名称 */
    public static final String HTTP_POST_RESPONSE_FILE = "HttpResponse.xml";

    /** Http URL修改命令 */
    public static final String AUTOROLL_DISABLE_URL = "/OperPlat/ChannelDisable/TXAndroid/";
    public static final String AUTOROLL_ENABLE_URL = "/OperPlat/ChannelEnable/TXAndroid/";

    /** Column Name and response tags */
    public static final String AUTO_ROLL_COLUMN_NAME = "AutoRoll";
    /**
     * Tags for the AutoRoll column; enabled and disabled are sent as the literal strings "true"
     * and "false".
     */
    public static final String RES_ENABLE_TAG = "true";
    public static final String RES_DISABLE_TAG = "false";
    public static final String RES_ALREADY_ENABLED = "ALREADY_ENABLED";
    public static final String RES_ALREADY_DISABLED = "ALREADY_DISABLED";

    /**
     * Separator the tasks use to join result fields. A request task returns something like
     * "200;OK", and a download appends the content type and file name after further separators.
     */
    public static final String HTTP_RESPONSE_SPLIT = ";";

    /**
     * The download task takes everything after the last "/" of a URL as the local file name.
     */
    public static final String HTTP_URL_SPLIT = "/";

    /**
     * Kept as a string because task results carry the status code as text, so callers compare the
     * first split field against "200".
     */
    public static final String HTTP_STATUS_OK = "200";

    /** Account Info accessing SharedPreferences data */
    public static final String SHARED_DATA_NAME = "AndroidAccountInfo";
    /**
     * Default that getString returns when a key is absent. HttpHeader treats this value as "no
     * stored credentials".
     */
    public static final String SHARED_DATA_EMPTY = "AccountInfoEmpty";
    public static final String KEY_USER_ID = "UserID";
    public static final String KEY_PASSWORD = "Password";
    public static final String KEY_CHANNEL = "Channel";

    /* 头部信息中Cookie的存储形式，以 < key/value > 组织方式存入HashMap，并在Header中以 key=value; 的格式组织*/
    public static Map mapCookie = new HashMap();

    /**
     * Response header names; HttpRequestTask matches them case-insensitively, so "etag" and "Etag"
     * both hit HEADER_ETAG.
     */
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
    public static final String HEADER_CONTENT_LENGTH = "Content-Length";
    public static final String HEADER_CACHE_CONTROL = "Cache-Control";
    public static final String HEADER_EXPIRES = "Expires";
    public static final String HEADER_LAST_MODIFIED = "Last-Modified";
    public static final String HEADER_ETAG = "Etag";
    public static final String HEADER_LOCATION = "Location";
}
