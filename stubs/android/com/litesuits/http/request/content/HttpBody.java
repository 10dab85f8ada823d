// Stand-in for lite-http 2.x's HttpBody, written for this app: a request body LiteHttp writes.
package com.litesuits.http.request.content;

import java.io.IOException;
import java.io.OutputStream;

public abstract class HttpBody {

    /** The Content-Type header value. */
    public abstract String getContentType();

    /** Writes the body bytes. */
    public abstract void writeTo(OutputStream out) throws IOException;
}
