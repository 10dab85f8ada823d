package com.amap.api.services.help;

/** Stand-in for AMap's input tips query: the typed text and the city it prefers. */
public class InputtipsQuery {
    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
