/*
 * Maps the app's own numeric-string failure codes to user-facing messages and formats them for
 * display. Codes in the 1000 range cover connection problems, 1100 request parameters and 1200
 * response data.
 */
package com.talmetor.english.server;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {
    public final static String CODE_NET_DISCONNECTED = "1001";
    public final static String CODE_SERVER_CONNECT_FAILED = "1002";
    public final static String CODE_EMPTY_BODY = "1003";

    public final static String CODE_INVALID_PARAMS = "1101";

    public final static String CODE_EMPTY_RESPONSE = "1201";
    public final static String CODE_PARSE_ERROR = "1202";

    public static Map<String, String> errorMessages = new HashMap<String, String>();

    static {
        errorMessages.put(CODE_NET_DISCONNECTED, "网络未连接");
        errorMessages.put(CODE_SERVER_CONNECT_FAILED, "服务器连接失败");
        errorMessages.put(CODE_EMPTY_BODY, "response.body()为空");
        errorMessages.put(CODE_INVALID_PARAMS, "请求参数异常");
        errorMessages.put(CODE_EMPTY_RESPONSE, "返回数据为空");
        errorMessages.put(CODE_PARSE_ERROR, "返回数据解析异常");
    }

    /**
     * Returns null for codes that are not in the map, such as HTTP statuses or server codes.
     */
    public static String getErrorMessage(String errorCode) {
        return errorMessages.get(errorCode);
    }

    /**
     * Without msgDetail the text has two lines, the code line and the message line; a non-empty
     * msgDetail is added as an extra first line.
     */
    public static String buildErrorMessage(String errorCode, String errorMessage, String msgDetail) {
        if (TextUtils.isEmpty(msgDetail)) {
            return "错误码" + errorCode + "\n" + "错误信息：" + errorMessage;
        }
        return msgDetail + "\n" + "错误码" + errorCode + "\n" + "错误信息：" + errorMessage;
    }

}
