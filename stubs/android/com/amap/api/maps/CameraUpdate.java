// Stand-in for AMap's camera change: the parts of the camera it sets (null / NaN keep the current ones).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** Stand-in for AMap's camera change: the parts of the camera it sets (null / NaN keep the current ones). */
public class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final float tilt;

    CameraUpdate(LatLng target, float zoom, float tilt) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
    }

    CameraPosition apply(CameraPosition p) {
        return new CameraPosition(target != null ? target : p.target, Float.isNaN(zoom) ? p.zoom : zoom,
                Float.isNaN(tilt) ? p.tilt : tilt);
    }
}
