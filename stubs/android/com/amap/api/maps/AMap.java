// Stand-in for AMap's map controller behind MapView (see the class comment).
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

/**
 * Stand-in for AMap's map controller behind MapView: keeps the camera and the location layer, tells
 * the camera listener of every camera change (programmatic ones on the main looper, drags as they go).
 */
public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0);
    private OnCameraChangeListener cameraListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private Location myLocation;

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            view.invalidate();
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.invalidate();
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** true activates the location source (it reports to the location layer), false deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(locationListener);
            } else {
                locationSource.deactivate();
            }
        }
        view.invalidate();
    }

    /** The stand-in never moves the camera by itself: the screen moves it to the locations it gets. */
    public void setMyLocationType(int type) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        change(update.apply(camera));
    }

    /** Like moveCamera: the placeholder has nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        change(update.apply(camera));
    }

    private void change(final CameraPosition position) {
        camera = position;
        view.invalidate();
        final OnCameraChangeListener l = cameraListener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onCameraChange(position);
                    l.onCameraChangeFinish(position);
                }
            });
        }
    }

    CameraPosition camera() {
        return camera;
    }

    void restoreCamera(CameraPosition position) {
        camera = position;
        view.invalidate();
    }

    /** A drag step of the user; dragEnd ends the gesture. */
    void drag(CameraPosition position) {
        camera = position;
        view.invalidate();
        if (cameraListener != null) {
            cameraListener.onCameraChange(position);
        }
    }

    void dragEnd() {
        if (cameraListener != null) {
            cameraListener.onCameraChangeFinish(camera);
        }
    }

    Location myLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    MyLocationStyle myLocationStyle() {
        return myLocationStyle;
    }

    void destroy() {
        setMyLocationEnabled(false);
        cameraListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }
}
