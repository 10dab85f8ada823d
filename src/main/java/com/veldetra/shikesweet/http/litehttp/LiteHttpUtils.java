/*
 * Holds one process-wide LiteHttp client, built on the first getInstance call with network
 * detection, statistics and 10000 ms timeouts. executeAsync stores the request in a static field
 * before running it, so cancel acts on whichever request started last. getInstance must run before
 * the constructor, because the constructor reads the static context.
 */
package com.veldetra.shikesweet.http.litehttp;

import android.content.Context;

import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;

public class LiteHttpUtils {

    /**
     * Overwritten with the application context on every getInstance call, but only the value at
     * the first call reaches the client's config.
     */
    private static Context context;
    private LiteHttp liteHttp = null;
    private static StringRequest stringRequest;
    private static LiteHttpUtils liteHttpUtils = null;

    public LiteHttpUtils() {
        if (liteHttp == null) {
            HttpConfig config = new HttpConfig(context).setDebugged(true).setDetectNetwork(true)
                    .setDoStatistics(true).setTimeOut(10000, 10000);
            liteHttp = LiteHttp.newApacheHttpClient(config);
        }
    }

    public static LiteHttpUtils getInstance(Context context) {
        LiteHttpUtils.context = context == null ? null : context.getApplicationContext();
        if (liteHttpUtils == null) {
            liteHttpUtils = new LiteHttpUtils();
        }
        return liteHttpUtils;
    }

    public LiteHttp getLiteHttp() {
        return liteHttp;
    }

    /**
     * 网络请求关闭
     */
    public static void cancel() {
        if (stringRequest != null) {
            stringRequest.cancel();
        }
    }

    /**
     * 执行网络请求
     *
     * @param stringRequest
     */
    public void executeAsync(StringRequest stringRequest, HttpListener<String>
            mLiteHttpListener) {
        // Replaces the earlier request, so a previous request that is still running can no longer
        // be cancelled through cancel.
        LiteHttpUtils.stringRequest = stringRequest;
        liteHttp.executeAsync(LiteHttpUtils.stringRequest.setHttpListener(mLiteHttpListener));
    }
}
