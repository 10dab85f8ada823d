// Stand-in for lite-http 2.x's HttpStatus, written for this app: an HTTP status line.
package com.litesuits.http.data;

public class HttpStatus {

    private final int code;
    private final String description;

    public HttpStatus(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code + " " + description;
    }
}
