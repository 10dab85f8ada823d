// Stand-in for lite-http 2.x's JsonBody, written for this app: a JSON text sent as UTF-8.
package com.litesuits.http.request.content;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class JsonBody extends HttpBody {

    private final String json;

    public JsonBody(String json) {
        this.json = json;
    }

    @Override
    public String getContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (json != null) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }
}
