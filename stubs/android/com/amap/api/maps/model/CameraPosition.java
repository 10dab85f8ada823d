package com.amap.api.maps.model;

/** Stand-in for AMap's camera: the point at the centre of the map, the zoom level and the tilt. */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;

    public CameraPosition(LatLng target, float zoom, float tilt) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
    }
}
