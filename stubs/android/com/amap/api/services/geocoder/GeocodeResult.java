package com.amap.api.services.geocoder;

/** Stand-in for AMap's forward geocoding answer; no forward geocoding is asked for. */
public class GeocodeResult {
}
