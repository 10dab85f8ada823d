// Stand-in for lite-http 2.x's HttpListener, written for this app: the callbacks of one request,
// all run on the main thread; every one is a no-op until overridden.
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

public abstract class HttpListener<Data> {

    /** True drops every callback still to come (checked before each one). */
    public boolean disableListener() {
        return false;
    }

    public void onStart(AbstractRequest<Data> request) {
    }

    public void onSuccess(Data data, Response<Data> response) {
    }

    public void onFailure(HttpException e, Response<Data> response) {
    }

    public void onCancel(Data data, Response<Data> response) {
    }

    public void onEnd(Response<Data> response) {
    }
}
