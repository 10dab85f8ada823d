/*
 * Maps negative client-side failure codes to localized messages. The -101x codes cover request
 * setup problems and the -201x codes cover network state.
 */
package com.veldetra.shikesweet.http;

import android.content.Context;
import android.content.res.Resources;

import com.veldetra.shikesweet.R;

import java.util.HashMap;

/**
 * Http异常错误包装类
 */
public class HttpExceptionCode {
    /**
     * Filled lazily on the first getErrorMessage call and then reused, so the strings come from
     * whichever context's resources were passed first.
     */
    static HashMap<Integer, String> errs = new HashMap<>();
    public static final Integer REQUEST_ADDRESS_NO_NULL = -1010; //请求地址不能为null
    public static final Integer CONTEXT_EXCEPTION = -1011; //上下文异常
    public static final Integer NO_NET_PERMISSION = -1012; //没有网络访问权限
    public static final Integer OTHER_EXCEPTION = -1013; //其他异常;
    public static final Integer NET_ON_CONNECT = -2010;//网络未连接

    /**
     * These three are primitive int while the ones above are Integer. Both box to the same map
     * keys, so lookups work for either.
     */
    public static final int SERVER_CLOSE = -2011; //服务器连接异常
    public static final int CURRENT_NET_UNACTIVE = -2012; //当前网络状态不可达
    public static final int NET_EXCEPTION = -2013; //网络异常

    /**
     * 根据错误编号获取对应的错误信息
     *
     * @param context 上下文对象
     * @param code 错误编号
     * @return 错误文本信息
     */
    public static String getErrorMessage(Context context, int code) {
        if (errs.isEmpty()) {
            Resources res = context.getResources();
            errs.put(REQUEST_ADDRESS_NO_NULL, res.getString(R.string.http_exception_code_not_allow_url));
            errs.put(CONTEXT_EXCEPTION, res.getString(R.string.http_exception_code_context_exception));
            errs.put(NO_NET_PERMISSION, res.getString(R.string.http_exception_code_not_net_permissions));
            errs.put(OTHER_EXCEPTION, res.getString(R.string.http_exception_code_unknown_exception));
            errs.put(NET_ON_CONNECT, res.getString(R.string.http_exception_code_net_disconnect));

            errs.put(SERVER_CLOSE, res.getString(R.string.http_exception_code_server_connection_exception));
            errs.put(CURRENT_NET_UNACTIVE, res.getString(R.string.http_exception_code_net_disable));
            errs.put(NET_EXCEPTION, res.getString(R.string.http_exception_code_net_exception));
        }
        // Codes not in the table return null.
        return errs.get(code);
    }
}
