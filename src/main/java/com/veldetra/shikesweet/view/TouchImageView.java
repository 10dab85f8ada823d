/*
 * Lets the user zoom and pan an image by touch, and shows it in its normal scale type whenever it
 * is not zoomed. Both gesture detectors see every touch. Pinch and double tap feed zoomBy. On its
 * first use zoomBy copies the image matrix the current scale type produced, switches to MATRIX and
 * scales that copy around the focus point; a drag then translates the same matrix. Going back to
 * 1x, or setting a new drawable, restores the remembered base scale type.
 */
package com.veldetra.shikesweet.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can zoom: pinch to zoom (1x to 4x of the shown size), drag while zoomed,
 * double tap to zoom in or back out. A new image starts unzoomed in the set scale type.
 */
public class TouchImageView extends ImageView {
    /**
     * Upper clamp for zoom, as a multiple of the size the base scale type shows; the lower clamp
     * is 1.
     */
    private static final float MAX_ZOOM = 4f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private ScaleType baseScaleType;
    /**
     * Scaled and translated copy of the base image matrix, applied only while zoom is above 1.
     */
    private final Matrix matrix = new Matrix();
    private float zoom = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseScaleType = getScaleType();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // From any zoom above 1 a double tap goes straight back to 1x; from 1x it doubles
                // around the tap point.
                if (zoom > 1f) {
                    resetZoom();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (zoom > 1f) {
                    matrix.postTranslate(-dx, -dy);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        // zoomBy and resetZoom change the type through super, so only a non-MATRIX type set from
        // outside becomes the new base.
        if (scaleType != ScaleType.MATRIX) {
            baseScaleType = scaleType;
            zoom = 1f;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    private void resetZoom() {
        zoom = 1f;
        if (baseScaleType != null && getScaleType() != baseScaleType) {
            super.setScaleType(baseScaleType);
        }
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // Start from the matrix the base scale type draws with.
            matrix.set(getImageMatrix());
            super.setScaleType(ScaleType.MATRIX);
        }
        // Clamp the product, then scale by what is left: at zoom 3 a factor of 2 gives target 4,
        // so the matrix is scaled by 4/3.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = target / zoom;
        zoom = target;
        matrix.postScale(factor, factor, focusX, focusY);
        // Back at 1x the base scale type takes over again; the next zoom re-seeds the matrix from
        // the image matrix it draws with.
        if (zoom <= 1f) {
            resetZoom();
        } else {
            setImageMatrix(matrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
