/*
 * Each setter returns this for chaining; defaults are a blue outline, a translucent blue fill and
 * width 1.
 */
package com.amap.api.maps.model;

import android.graphics.Color;

/** Stand-in for AMap's style of the "my location" mark: the accuracy circle's outline and fill. */
public class MyLocationStyle {
    private int strokeColor = Color.BLUE;
    private int radiusFillColor = Color.argb(40, 0, 0, 255);
    private float strokeWidth = 1;

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
