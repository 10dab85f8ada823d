/*
 * Translates HTTP status codes into localized error text. On the first call the table is filled
 * with messages for 400, 404 and 500 from the given context's resources; any other code, or null,
 * yields null.
 */
package com.veldetra.shikesweet.http;

import android.content.Context;

import com.veldetra.shikesweet.R;

import java.util.HashMap;

public class HttpCode {

    private static HashMap<Integer, String> exceptions = new HashMap<>();

    /**
     * 获取http异常的错误信息
     *
     * @param context 上下文对象
     * @param code     错误编号
     * @return 错误文本信息
     */
    public static String getMsg(Context context, Integer code) {
        if (exceptions.isEmpty()) {
            exceptions.put(400, context.getResources().getString(R.string.http_code_error_request));
            exceptions.put(404, context.getResources().getString(R.string.http_code_error_cannot_find_request_url));
            exceptions.put(500, context.getResources().getString(R.string.http_code_error_servers_fault));
        }
        String msg = exceptions.get(code);
        return msg;
    }
}
