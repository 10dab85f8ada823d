// Stand-in for lite-http 2.x's StringRequest, written for this app: a request whose data is the
// reply text.
package com.litesuits.http.request;

public class StringRequest extends AbstractRequest<String> {

    public StringRequest(String url) {
        super(url);
    }

    @Override
    public String parseData(String body) {
        return body;
    }
}
