// Stand-in for lite-http 2.x's AbstractRequest, written for this app: what LiteHttp sends (url,
// method, headers, form parameters or a body) and the listener it reports to.
package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.request.param.HttpMethods;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;

public abstract class AbstractRequest<T> {

    private final String url;
    private HttpMethods method = HttpMethods.Get;
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    private LinkedHashMap<String, String> paramMap;
    private HttpBody httpBody;
    private HttpListener<T> httpListener;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    protected AbstractRequest(String url) {
        this.url = url;
    }

    public AbstractRequest<T> setMethod(HttpMethods method) {
        this.method = method;
        return this;
    }

    /** Sets the body and the method it goes with. */
    public AbstractRequest<T> setHttpBody(HttpBody body, HttpMethods method) {
        this.httpBody = body;
        this.method = method;
        return this;
    }

    /** Adds a header; a null value adds nothing. */
    public AbstractRequest<T> addHeader(String name, String value) {
        if (name != null && value != null) {
            headers.put(name, value);
        }
        return this;
    }

    /** Form parameters, sent in insertion order (a POST without body sends them url-encoded). */
    public AbstractRequest<T> setParamMap(LinkedHashMap<String, String> paramMap) {
        this.paramMap = paramMap;
        return this;
    }

    public AbstractRequest<T> setHttpListener(HttpListener<T> listener) {
        this.httpListener = listener;
        return this;
    }

    /**
     * Cancels the request: one not yet sent is not sent, one under way is cut off; its listener
     * gets onCancel instead of a result.
     */
    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    // Read by LiteHttp.

    public String getUrl() {
        return url;
    }

    public HttpMethods getMethod() {
        return method;
    }

    public LinkedHashMap<String, String> getHeaders() {
        return headers;
    }

    public LinkedHashMap<String, String> getParamMap() {
        return paramMap;
    }

    public HttpBody getHttpBody() {
        return httpBody;
    }

    public HttpListener<T> getHttpListener() {
        return httpListener;
    }

    /** The connection under way, so that cancel() can cut it; set by LiteHttp. */
    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
        if (connection != null && cancelled) {
            connection.disconnect();
        }
    }

    /** Turns the reply text into the request's data type. */
    public abstract T parseData(String body);
}
