package com.veldetra.shikesweet.view.shadow;

/**
 * How ShadowViewHelper draws a view's shadow: its colour and blur radius in pixels.
 */
public class ShadowProperty {
    private int shadowColor = 0x44000000;
    private int shadowRadius;

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }
}
