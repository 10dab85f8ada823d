package com.amap.api.location;

import android.location.Location;

/** Stand-in for AMap's location: an Android location with the city of the nearest known place. */
public class AMapLocation extends Location {
    private final String city;

    AMapLocation(Location location, String city) {
        super(location);
        this.city = city;
    }

    /** The city, e.g. 杭州市; "" when no location is known. */
    public String getCity() {
        return city;
    }
}
