// Stand-in for lite-http 2.x's ClientException, written for this app: why a request failed on
// this side before or without reaching the network.
package com.litesuits.http.exception;

public enum ClientException {
    UrlIsNull,
    ContextNeeded,
    PermissionDenied,
    SomeOtherException
}
