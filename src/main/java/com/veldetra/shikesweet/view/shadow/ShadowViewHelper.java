/*
 * Draws a rounded, shadowed copy of a view's background in place of that background.
 * bindShadowHelper wraps the view's current background in a ShadowDrawable and pads the view by
 * the shadow radius, so the content sits inside the area the drawable fills while the margin
 * around it holds the blur. The drawable reads the radius and colour from the ShadowProperty once,
 * when it is built, so later changes to the property are not seen.
 */
package com.veldetra.shikesweet.view.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Gives a view a drop shadow: its background is drawn inside a margin as wide as the shadow
 * radius, over a blurred shadow shifted by (dx, dy). The view's padding grows by that margin.
 */
public final class ShadowViewHelper {

    private ShadowViewHelper() {
    }

    public static void bindShadowHelper(ShadowProperty property, View view, int dx, int dy) {
        int r = property.getShadowRadius();
        // Blurred shadows are drawn only in software.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The rounded corners are 4dp, so 8px at density 2.0. Each call wraps whatever background
        // the view has at that moment and adds r to the padding again.
        view.setBackgroundDrawable(new ShadowDrawable(property, view.getBackground(), dx, dy,
                4 * view.getResources().getDisplayMetrics().density));
        view.setPadding(view.getPaddingLeft() + r, view.getPaddingTop() + r,
                view.getPaddingRight() + r, view.getPaddingBottom() + r);
    }

    private static class ShadowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final Drawable background;
        private final int radius;
        private final float corner;

        ShadowDrawable(ShadowProperty property, Drawable background, int dx, int dy, float corner) {
            this.background = background;
            this.radius = property.getShadowRadius();
            this.corner = corner;
            paint.setColor(background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.WHITE);
            // A shadow radius of 0 would clear the shadow layer, so at least 1 is passed. A
            // ColorDrawable background's colour becomes the fill of the rounded rectangle, and any
            // other background gets a white one underneath.
            paint.setShadowLayer(Math.max(1, radius), dx, dy, property.getShadowColor());
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // Insets by the radius on every side, so bounds 0..200 with radius 10 give 10..190,
            // leaving the margin for the blur.
            rect.set(b.left + radius, b.top + radius, b.right - radius, b.bottom - radius);
            canvas.drawRoundRect(rect, corner, corner, paint);
            // A colour background is already drawn as the paint fill. Any other background is
            // stretched to the inset rectangle and drawn on top of it.
            if (background != null && !(background instanceof ColorDrawable)) {
                background.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
                background.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
