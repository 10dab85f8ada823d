// Stand-in for AMap's map view (see the class comment).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

/**
 * Stand-in for AMap's map view: a plain placeholder (grid that moves with the camera, a cross at the
 * camera target, the "my location" mark, the coordinates as text). Dragging pans the camera.
 */
public class MapView extends View {
    private static final String KEY_LAT = "amap_camera_lat";
    private static final String KEY_LNG = "amap_camera_lng";
    private static final String KEY_ZOOM = "amap_camera_zoom";
    private static final String KEY_TILT = "amap_camera_tilt";
    private static final float GRID_PX = 100;
    private static final double METRES_PER_DEGREE = 111320;

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;
    private boolean dragged;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LAT)) {
            map.restoreCamera(new CameraPosition(new LatLng(savedInstanceState.getDouble(KEY_LAT),
                    savedInstanceState.getDouble(KEY_LNG)), savedInstanceState.getFloat(KEY_ZOOM),
                    savedInstanceState.getFloat(KEY_TILT)));
        }
    }

    /** Nothing runs in the background of the placeholder. */
    public void onResume() {
    }

    /**
     * Empty, like onResume. In the AMap SDK, the map's onPause pauses its rendering.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition p = map.camera();
        outState.putDouble(KEY_LAT, p.target.latitude);
        outState.putDouble(KEY_LNG, p.target.longitude);
        outState.putFloat(KEY_ZOOM, p.zoom);
        outState.putFloat(KEY_TILT, p.tilt);
    }

    private static double metresPerPixel(CameraPosition p) {
        return 156543.03392 * Math.cos(Math.toRadians(p.target.latitude)) / Math.pow(2, p.zoom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraPosition p = map.camera();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        double mpp = metresPerPixel(p);
        double cos = Math.cos(Math.toRadians(p.target.latitude));
        canvas.drawColor(Color.rgb(230, 238, 221));

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.rgb(200, 208, 190));
        float ox = (float) (((cx - p.target.longitude * METRES_PER_DEGREE * cos / mpp) % GRID_PX + GRID_PX) % GRID_PX);
        float oy = (float) (((cy + p.target.latitude * METRES_PER_DEGREE / mpp) % GRID_PX + GRID_PX) % GRID_PX);
        for (float x = ox; x < getWidth(); x += GRID_PX) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = oy; y < getHeight(); y += GRID_PX) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }

        Location me = map.myLocation();
        if (me != null) {
            MyLocationStyle style = map.myLocationStyle();
            float x = cx + (float) ((me.getLongitude() - p.target.longitude) * METRES_PER_DEGREE * cos / mpp);
            float y = cy - (float) ((me.getLatitude() - p.target.latitude) * METRES_PER_DEGREE / mpp);
            float r = Math.max(12, (float) (me.getAccuracy() / mpp));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(style.getRadiusFillColor());
            canvas.drawCircle(x, y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(style.getStrokeWidth());
            paint.setColor(style.getStrokeColor());
            canvas.drawCircle(x, y, r, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(30, 110, 230));
            canvas.drawCircle(x, y, 8, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.rgb(200, 40, 40));
        canvas.drawLine(cx - 20, cy, cx + 20, cy, paint);
        canvas.drawLine(cx, cy - 20, cx, cy + 20, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(28);
        canvas.drawText(String.format("%.6f, %.6f  z%.0f", p.target.latitude, p.target.longitude, p.zoom),
                12, getHeight() - 16, paint);
    }

    /**
     * Only one-finger drags pan the camera here, while the AMap SDK map also zooms with pinch and
     * double-tap gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                CameraPosition p = map.camera();
                double mpp = metresPerPixel(p);
                double lat = p.target.latitude + (event.getY() - lastY) * mpp / METRES_PER_DEGREE;
                double lng = p.target.longitude - (event.getX() - lastX) * mpp
                        / (METRES_PER_DEGREE * Math.cos(Math.toRadians(p.target.latitude)));
                lat = Math.max(-85, Math.min(85, lat));
                lastX = event.getX();
                lastY = event.getY();
                dragged = true;
                map.drag(new CameraPosition(new LatLng(lat, lng), p.zoom, p.tilt));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    map.dragEnd();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
