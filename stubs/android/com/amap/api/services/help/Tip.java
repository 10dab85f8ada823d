// Stand-in for AMap's input tip: one place matching the typed text.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;

/** Stand-in for AMap's input tip: one place matching the typed text. */
public class Tip {
    private final PlaceTable.Place place;

    Tip(PlaceTable.Place place) {
        this.place = place;
    }

    public String getName() {
        return place.name;
    }

    /** Province, city and district, e.g. 浙江省杭州市西湖区. */
    public String getDistrict() {
        return place.area();
    }

    public String getAdcode() {
        return place.adcode;
    }

    public String getPoiID() {
        return place.id;
    }

    public LatLonPoint getPoint() {
        return new LatLonPoint(place.lat, place.lng);
    }
}
