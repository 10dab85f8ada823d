// Stand-in for lite-http 2.x's HttpExceptionHandler, written for this app: dispatches an
// HttpException to the callback of its kind.
package com.litesuits.http.exception.handler;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;

public abstract class HttpExceptionHandler {

    public HttpExceptionHandler handleException(HttpException e) {
        if (e instanceof HttpNetException) {
            HttpNetException ne = (HttpNetException) e;
            onNetException(ne, ne.getExceptionType());
        } else if (e instanceof HttpServerException) {
            HttpServerException se = (HttpServerException) e;
            onServerException(se, se.getExceptionType(), se.getHttpStatus());
        } else if (e instanceof HttpClientException) {
            HttpClientException ce = (HttpClientException) e;
            onClientException(ce, ce.getExceptionType());
        } else if (e != null) {
            onClientException(new HttpClientException(ClientException.SomeOtherException, e),
                    ClientException.SomeOtherException);
        }
        return this;
    }

    protected abstract void onClientException(HttpClientException e, ClientException type);

    protected abstract void onNetException(HttpNetException e, NetException type);

    protected abstract void onServerException(HttpServerException e, ServerException type,
            HttpStatus status);
}
