// Stand-in for lite-http 2.x's ServerException, written for this app: the kind of a non-2xx reply.
package com.litesuits.http.exception;

public enum ServerException {
    /** 5xx. */
    ServerInnerError,
    /** 4xx. */
    ServerRejectClient,
    /** 3xx left after redirects were followed. */
    RedirectTooMuch
}
