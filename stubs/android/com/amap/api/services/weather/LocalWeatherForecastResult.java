package com.amap.api.services.weather;

/** Stand-in for AMap's weather forecast answer; the stand-in has no forecasts. */
public class LocalWeatherForecastResult {
}
