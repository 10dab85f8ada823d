package com.amap.api.services.weather;

/** Stand-in for AMap's weather query: a city name or adcode and the kind of weather. */
public class WeatherSearchQuery {
    public static final int WEATHER_TYPE_LIVE = 1;

    final String city;
    final int type;

    public WeatherSearchQuery(String city, int type) {
        this.city = city;
        this.type = type;
    }
}
