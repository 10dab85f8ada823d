// Stand-in for lite-http 2.x's HttpMethods, written for this app: the request methods.
package com.litesuits.http.request.param;

public enum HttpMethods {
    Get("GET"),
    Post("POST");

    private final String name;

    HttpMethods(String name) {
        this.name = name;
    }

    /** The method name on the wire. */
    public String getMethodName() {
        return name;
    }
}
