/*
 * Defines the business result codes carried in server responses: 3000 means success, 31xx covers
 * request, authorization and login problems, and 32xx covers server-side failures. It also
 * provides a lookup from each code to a fixed Chinese message.
 */
package com.veldetra.shikesweet.http;

import java.util.HashMap;

/**
 * 业务错误码
 */
public class StatusCode {

    public static final int SC_SUCCESS = 3000; //正常的处理请求
    public static final int SC_UNAUTHORIZED = 3100; //请先登录
    public static final int SC_NO_AUTHORITY = 3101; //您当前无权进行此操作
    public static final int SC_REQ_VER_NO_SUPPORT = 3102; //请求版本不支持
    public static final int SC_REQ_PARAM_INVALID = 3103; //请求参数无效
    public static final int SC_REQ_PARAM_REPEAT = 3104; //不允许重复请求
    public static final int SC_REQ_RES_NO_EXIST = 3105; //请求资源不存在
    public static final int SC_REQ_RESOURCE_OCCUPY = 3106; //该账号已经被注册
    public static final int SC_LOGIN_ACCT_PWD_INVALID = 3107; //账号或密码错误
    public static final int SC_LOGIN_ACCT_INVALID = 3108 ; //账号或密码错误;
    public static final int SC_LOGIN_PWD_INVALID = 3109; //账号或密码错误
    public static final int SC_VERIFY_CODE_INVALID = 3110;//验证码输入错误


    public static final int SC_SERVER_ERROR = 3200; //服务器内部发生错误
    public static final int SC_UNKNOW_FAILED = 3201;
    /**
     * Filled on the first getMsg call. Unlike the HTTP tables it holds fixed strings rather than
     * localized resources, so no context is needed.
     */
    private static HashMap<Integer, String> statusCode = new HashMap<>();

    /**
     * 获取错误代码的描述信息
     *
     * @param code 错误代码
     * @return 错误文本信息
     */
    public static String getMsg(Integer code) {
        if (statusCode.isEmpty()) {
            statusCode.put(SC_SUCCESS, "正常的处理请求");
            statusCode.put(SC_UNAUTHORIZED, "请先登录");
            statusCode.put(SC_NO_AUTHORITY, "您当前无权进行此操作");
            statusCode.put(SC_REQ_VER_NO_SUPPORT, "请求版本不支持");
            statusCode.put(SC_REQ_PARAM_REPEAT, "不允许重复请求");
            statusCode.put(SC_REQ_RES_NO_EXIST, "请求资源不存在");
            statusCode.put(SC_REQ_RESOURCE_OCCUPY, "该账号已被注册");
            // Three distinct login codes share one message, so the text alone cannot tell which
            // check failed.
            statusCode.put(SC_LOGIN_ACCT_PWD_INVALID, "账号或密码错误");
            statusCode.put(SC_LOGIN_ACCT_INVALID, "账号或密码错误");
            statusCode.put(SC_LOGIN_PWD_INVALID, "账号或密码错误");
            statusCode.put(SC_VERIFY_CODE_INVALID, "验证码输入错误");
            statusCode.put(SC_SERVER_ERROR, "服务器内部发生错误");
            statusCode.put(SC_UNKNOW_FAILED, "操作失败");
        }
        // Any code that was not put in the table, or null, returns null rather than a default
        // text.
        String msg = statusCode.get(code);
        return msg;
    }
}
