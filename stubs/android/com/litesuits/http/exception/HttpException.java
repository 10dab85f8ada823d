// Stand-in for lite-http 2.x's HttpException, written for this app: the failure of a request.
package com.litesuits.http.exception;

public abstract class HttpException extends Exception {

    protected HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
