/*
 * Each weather field is the fixed value stored for a PlaceTable city, not a live report from
 * AMap's weather service.
 */
package com.amap.api.services.weather;

import com.amap.api.services.core.PlaceTable;

/** Stand-in for AMap's live weather of a city, from PlaceTable. */
public class LocalWeatherLive {
    private final PlaceTable.City city;
    private final String reportTime;

    LocalWeatherLive(PlaceTable.City city, String reportTime) {
        this.city = city;
        this.reportTime = reportTime;
    }

    public String getCity() {
        return city.name;
    }

    public String getWeather() {
        return city.weather;
    }

    public String getTemperature() {
        return city.temperature;
    }

    public String getWindDirection() {
        return city.windDirection;
    }

    public String getWindPower() {
        return city.windPower;
    }

    public String getHumidity() {
        return city.humidity;
    }

    public String getReportTime() {
        return reportTime;
    }
}
