// Stand-in for lite-http 2.x's HttpConfig, written for this app: the settings LiteHttp runs with.
package com.litesuits.http;

import android.content.Context;

public class HttpConfig {

    final Context context;
    boolean debugged;
    boolean detectNetwork;
    boolean doStatistics;
    int connectTimeout = 20000;
    int socketTimeout = 20000;

    public HttpConfig(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /** Logs each request and its outcome. */
    public HttpConfig setDebugged(boolean debugged) {
        this.debugged = debugged;
        return this;
    }

    /** Fails a request at once with NetworkNotAvilable when no network is connected. */
    public HttpConfig setDetectNetwork(boolean detectNetwork) {
        this.detectNetwork = detectNetwork;
        return this;
    }

    /** With debugging on, also logs each request's time and reply size. */
    public HttpConfig setDoStatistics(boolean doStatistics) {
        this.doStatistics = doStatistics;
        return this;
    }

    /** Connect and read time-outs in milliseconds. */
    public HttpConfig setTimeOut(int connectTimeout, int socketTimeout) {
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
        return this;
    }
}
