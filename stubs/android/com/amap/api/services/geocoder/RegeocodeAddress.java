// Stand-in for AMap's reverse geocoded address: that of the nearest place, with the places around the point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.List;

/** Stand-in for AMap's reverse geocoded address: that of the nearest place, with the places around the point. */
public class RegeocodeAddress {
    private final PlaceTable.Place nearest;
    private final List<PoiItem> pois;

    RegeocodeAddress(PlaceTable.Place nearest, List<PoiItem> pois) {
        this.nearest = nearest;
        this.pois = pois;
    }

    public String getFormatAddress() {
        return nearest.area() + nearest.address;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public String getProvince() {
        return nearest.city.province;
    }

    public String getCity() {
        return nearest.city.name;
    }

    public String getCityCode() {
        return nearest.city.citycode;
    }

    public String getDistrict() {
        return nearest.district;
    }

    public String getAdCode() {
        return nearest.adcode;
    }
}
