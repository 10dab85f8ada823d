// Stand-in for AMap's weather search: the live weather of a city of PlaceTable, reported this hour.
package com.amap.api.services.weather;

import android.content.Context;

import com.amap.api.services.core.PlaceTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for AMap's weather search: the live weather of a city of PlaceTable, reported this hour.
 * A city not in the table gets an error code and no weather; forecasts are not available. Answers on
 * the main looper.
 */
public class WeatherSearch {
    private static final int CODE_OK = 1000;
    /** Invalid parameter: an unknown city, or a kind of weather the stand-in does not have. */
    private static final int CODE_INVALID = 1901;

    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void searchWeatherAsyn() {
        final OnWeatherSearchListener l = listener;
        final WeatherSearchQuery q = query;
        if (l == null || q == null) {
            return;
        }
        if (q.type != WeatherSearchQuery.WEATHER_TYPE_LIVE) {
            PlaceTable.post(new Runnable() {
                @Override
                public void run() {
                    l.onWeatherForecastSearched(new LocalWeatherForecastResult(), CODE_INVALID);
                }
            });
            return;
        }
        PlaceTable.City city = PlaceTable.city(q.city);
        String hour = new SimpleDateFormat("yyyy-MM-dd HH:00:00", Locale.US).format(new Date());
        final LocalWeatherLiveResult result = new LocalWeatherLiveResult(city == null ? null : new LocalWeatherLive(city, hour));
        final int code = city == null ? CODE_INVALID : CODE_OK;
        PlaceTable.post(new Runnable() {
            @Override
            public void run() {
                l.onWeatherLiveSearched(result, code);
            }
        });
    }

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }
}
