package com.amap.api.maps;

import android.location.Location;

/** Stand-in for AMap's location source: the map activates it when its location layer is enabled. */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
