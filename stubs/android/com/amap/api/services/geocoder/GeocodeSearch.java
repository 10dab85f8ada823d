// Stand-in for AMap's geocoding (see the class comment).
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for AMap's geocoding over PlaceTable: a point's address is that of the nearest place, its POIs
 * the places within the query radius, nearest first. Answers on the main looper.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final int CODE_OK = 1000;

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The answer is built from the fixed PlaceTable, not from AMap's online service, so the
     * listener is always called with code 1000 and never with a network or key error. The query's
     * coordinate type is ignored.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint p = query.point;
        PlaceTable.Place nearest = PlaceTable.nearest(p.getLatitude(), p.getLongitude());
        List<PoiItem> pois = new ArrayList<>();
        for (PlaceTable.Place place : PlaceTable.PLACES) {
            double d = PlaceTable.distance(p.getLatitude(), p.getLongitude(), place.lat, place.lng);
            if (d <= query.radius) {
                pois.add(new PoiItem(place, (int) Math.round(d),
                        PlaceTable.direction(p.getLatitude(), p.getLongitude(), place.lat, place.lng)));
            }
        }
        Collections.sort(pois, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return a.getDistance() - b.getDistance();
            }
        });
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(nearest, pois));
        final OnGeocodeSearchListener l = listener;
        if (l != null) {
            PlaceTable.post(new Runnable() {
                @Override
                public void run() {
                    l.onRegeocodeSearched(result, CODE_OK);
                }
            });
        }
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
