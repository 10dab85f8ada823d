// Stand-in for lite-http 2.x's LiteHttp, written for this app: runs requests over
// HttpURLConnection on worker threads and reports to each request's listener on the main thread.
package com.litesuits.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class LiteHttp {

    private static final String TAG = "LiteHttp";
    private static final AtomicInteger THREAD_NO = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "lite-http-" + THREAD_NO.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    private final HttpConfig config;

    private LiteHttp(HttpConfig config) {
        this.config = config;
    }

    /** The name is the library's; the client uses HttpURLConnection. */
    public static LiteHttp newApacheHttpClient(HttpConfig config) {
        return new LiteHttp(config);
    }

    /**
     * Returns at once; a worker thread does the I/O. The listener then gets, on the main thread
     * and in this order: onStart, exactly one of onSuccess (2xx) / onFailure / onCancel (after
     * request.cancel()), then onEnd. Each callback is skipped when disableListener() is true at
     * its delivery.
     */
    public <T> void executeAsync(final AbstractRequest<T> request) {
        final Handler main = new Handler(Looper.getMainLooper());
        final HttpListener<T> listener = request.getHttpListener();
        final Response<T> response = new Response<T>() {
        };
        // Posted before the worker starts, so it is always delivered before the outcome.
        deliver(main, listener, () -> listener.onStart(request));
        EXECUTOR.execute(() -> {
            T data = null;
            HttpException error = null;
            try {
                String body = perform(request);
                if (!request.isCancelled()) {
                    data = request.parseData(body);
                }
            } catch (HttpException e) {
                error = e;
            }
            if (request.isCancelled()) {
                deliver(main, listener, () -> listener.onCancel(null, response));
            } else if (error != null) {
                final HttpException e = error;
                deliver(main, listener, () -> listener.onFailure(e, response));
            } else {
                final T d = data;
                deliver(main, listener, () -> listener.onSuccess(d, response));
            }
            deliver(main, listener, () -> listener.onEnd(response));
        });
    }

    private static void deliver(Handler main, final HttpListener<?> listener, final Runnable call) {
        if (listener == null) {
            return;
        }
        main.post(() -> {
            if (!listener.disableListener()) {
                call.run();
            }
        });
    }

    /** Sends the request and returns the reply text of a 2xx answer (null when cancelled). */
    private String perform(AbstractRequest<?> request) throws HttpException {
        String url = request.getUrl();
        if (url == null || url.trim().isEmpty()) {
            throw new HttpClientException(ClientException.UrlIsNull, null);
        }
        if (config.detectNetwork) {
            if (config.context == null) {
                throw new HttpClientException(ClientException.ContextNeeded, null);
            }
            if (!isNetworkConnected(config.context)) {
                throw new HttpNetException(NetException.NetworkNotAvilable, null);
            }
        }
        if (request.isCancelled()) {
            return null;
        }
        long start = System.currentTimeMillis();
        HttpMethods method = request.getMethod();
        HttpBody body = request.getHttpBody();
        String form = encodeParams(request.getParamMap());
        // Form parameters go in the body of a POST that has none, else in the query string.
        boolean formInBody = method == HttpMethods.Post && body == null;
        if (!formInBody && !form.isEmpty()) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + form;
        }
        HttpURLConnection conn = null;
        try {
            URL u;
            try {
                u = new URL(url);
            } catch (MalformedURLException e) {
                throw new HttpClientException(ClientException.SomeOtherException, e);
            }
            conn = (HttpURLConnection) u.openConnection();
            request.setConnection(conn);
            conn.setConnectTimeout(config.connectTimeout);
            conn.setReadTimeout(config.socketTimeout);
            conn.setUseCaches(false);
            conn.setRequestMethod(method.getMethodName());
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (method == HttpMethods.Post) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (body != null) {
                    conn.setRequestProperty("Content-Type", body.getContentType());
                    body.writeTo(bytes);
                } else {
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=UTF-8");
                    bytes.write(form.getBytes(StandardCharsets.UTF_8));
                }
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(bytes.size());
                try (OutputStream out = conn.getOutputStream()) {
                    bytes.writeTo(out);
                }
            }
            int code = conn.getResponseCode();
            // Any non-2xx status fails at once. A 3xx goes only as far as HttpURLConnection
            // follows redirects by itself, and a 3xx it leaves (or a 1xx) is reported as
            // RedirectTooMuch, whereas lite-http follows redirects itself up to a configured
            // count.
            if (code < 200 || code > 299) {
                readAll(conn.getErrorStream());
                HttpStatus status = new HttpStatus(code, conn.getResponseMessage());
                if (config.debugged) {
                    Log.d(TAG, method + " " + url + " -> " + status);
                }
                ServerException type = code >= 500 ? ServerException.ServerInnerError
                        : code >= 400 ? ServerException.ServerRejectClient
                        : ServerException.RedirectTooMuch;
                throw new HttpServerException(type, status);
            }
            byte[] reply = readAll(conn.getInputStream());
            String text = new String(reply, charsetOf(conn.getContentType()));
            if (config.debugged) {
                Log.d(TAG, method + " " + url + " -> " + code
                        + (config.doStatistics ? " (" + (System.currentTimeMillis() - start)
                        + " ms, " + reply.length + " bytes)" : ""));
            }
            return text;
        } catch (IOException e) {
            if (request.isCancelled()) {
                return null;
            }
            if (config.debugged) {
                Log.d(TAG, method + " " + url + " failed: " + e);
            }
            // A network failure is reported at once, with no retry, whereas lite-http can retry
            // such a request a configured number of times before calling onFailure.
            throw new HttpNetException(NetException.NetworkUnstable, e);
        } catch (SecurityException e) {
            throw new HttpClientException(ClientException.PermissionDenied, e);
        } catch (RuntimeException e) {
            if (request.isCancelled()) {
                return null;
            }
            throw new HttpClientException(ClientException.SomeOtherException, e);
        } finally {
            request.setConnection(null);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** k=v&k2=v2 in insertion order, UTF-8 url-encoded; a null value leaves its key out. */
    private static String encodeParams(Map<String, String> params) throws HttpClientException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (p.getKey() == null || p.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new HttpClientException(ClientException.SomeOtherException, e);
        }
        return sb.toString();
    }

    private static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return true;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            // Without ACCESS_NETWORK_STATE the state is unknown: try the request.
            return true;
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try (InputStream is = in) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }
}

