// Stand-in for lite-http 2.x's HttpClientException, written for this app: a failure on this side.
package com.litesuits.http.exception;

public class HttpClientException extends HttpException {

    private final ClientException exceptionType;

    public HttpClientException(ClientException type, Throwable cause) {
        super(type.toString(), cause);
        this.exceptionType = type;
    }

    public ClientException getExceptionType() {
        return exceptionType;
    }
}
