// Stand-in for lite-http 2.x's HttpServerException, written for this app: the server answered
// with a status other than 2xx.
package com.litesuits.http.exception;

import com.litesuits.http.data.HttpStatus;

public class HttpServerException extends HttpException {

    private final ServerException exceptionType;
    private final HttpStatus httpStatus;

    public HttpServerException(ServerException type, HttpStatus status) {
        super(type + " " + status, null);
        this.exceptionType = type;
        this.httpStatus = status;
    }

    public ServerException getExceptionType() {
        return exceptionType;
    }

    /** The reply's status; read by HttpExceptionHandler. */
    public HttpStatus getHttpStatus() {
        return httpStatus;
    }
}
