package com.amap.api.location;

/** Stand-in for AMap's location options. */
public class AMapLocationClientOption {
    boolean onceLocation;

    /** Only high accuracy exists here: every enabled provider is read. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    /** true: one fix per startLocation; false: a fix every two seconds until stopLocation. */
    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
