// Stand-in for lite-http 2.x's HttpNetException, written for this app: a network failure.
package com.litesuits.http.exception;

public class HttpNetException extends HttpException {

    private final NetException exceptionType;

    public HttpNetException(NetException type, Throwable cause) {
        super(type.toString(), cause);
        this.exceptionType = type;
    }

    public NetException getExceptionType() {
        return exceptionType;
    }
}
