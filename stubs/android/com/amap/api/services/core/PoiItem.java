package com.amap.api.services.core;

/** Stand-in for AMap search's point of interest, made from a place of PlaceTable. */
public class PoiItem {
    private final PlaceTable.Place place;
    private final int distance;
    private final String direction;

    /** distance in metres from the query point (-1 without one), direction from it towards the place. */
    public PoiItem(PlaceTable.Place place, int distance, String direction) {
        this.place = place;
        this.distance = distance;
        this.direction = direction;
    }

    public String getTitle() {
        return place.name;
    }

    public String getSnippet() {
        return place.address;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.lat, place.lng);
    }

    public int getDistance() {
        return distance;
    }

    public String getDirection() {
        return direction;
    }

    public String getAdCode() {
        return place.adcode;
    }

    public String getAdName() {
        return place.district;
    }

    public String getCityCode() {
        return place.city.citycode;
    }

    public String getCityName() {
        return place.city.name;
    }

    public String getProvinceCode() {
        return place.city.provinceCode();
    }

    public String getProvinceName() {
        return place.city.province;
    }
}
