/*
 * Shows one step of an on-screen guide as a layer that covers the whole activity window, dims it,
 * and leaves a hole around one target view, with a text box and a dismiss label beside the hole.
 * The Builder writes straight into a single view instance, and show() then attaches that instance
 * to the window's decor view. Each layout pass measures the target's position relative to this
 * layer, sets the hole and moves the box above or below it, and onDraw paints the dim with the
 * hole left clear. Tapping the dismiss label removes the layer and then runs the dismiss callback.
 */
package com.veldetra.shikesweet.view.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One guide item: a dark layer over the whole activity with a hole around the target view, a
 * text beside the hole and a button that dismisses the layer. Built with Builder and shown by
 * MaterialShowcaseSequence.
 */
public class MaterialShowcaseView extends FrameLayout {
    /**
     * Paint for the dim; the alpha 0xDD in its colour makes it mostly opaque black.
     */
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw and reset first, so no Path is allocated per frame.
     */
    private final Path path = new Path();
    /**
     * The hole in this layer's own coordinates, written in onLayout and read in onDraw.
     */
    private final RectF hole = new RectF();
    /**
     * Holds the content text and the dismiss label; its vertical place is set only through
     * translationY in onLayout.
     */
    private final LinearLayout box;
    private final TextView contentView;
    private final TextView dismissView;
    private View target;
    private int shapePadding;
    private boolean rectangle;
    /**
     * Set in onLayout and read in onDraw, so a target that has not been laid out yet draws no
     * hole.
     */
    private boolean hasHole;
    private Runnable onDismiss;

    MaterialShowcaseView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default, and without this line no dim or hole would be
        // painted.
        setWillNotDraw(false);
        // Takes every touch, so the screen below cannot be used while the guide shows.
        setClickable(true);
        dimPaint.setColor(0xDD000000);
        // With density 2, pad is 48 px: 48 px left and right, 24 px above and below the box and
        // around the dismiss label.
        float d = getResources().getDisplayMetrics().density;
        int pad = (int) (24 * d);

        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad / 2, pad, pad / 2);
        contentView = new TextView(context);
        contentView.setTextSize(16);
        contentView.setTextColor(Color.WHITE);
        box.addView(contentView);
        dismissView = new TextView(context);
        dismissView.setTextSize(16);
        dismissView.setTypeface(Typeface.DEFAULT_BOLD);
        dismissView.setTextColor(Color.WHITE);
        dismissView.setPadding(0, pad / 2, 0, pad / 2);
        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        box.addView(dismissView, lp);
        // Anchored at the top so that translationY alone decides where the box ends up.
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    void setOnDismissListener(Runnable onDismiss) {
        this.onDismiss = onDismiss;
    }

    /** Adds the layer over the activity's window. */
    void show(Activity activity) {
        // Prevents adding the same view to the window twice when show is called again.
        if (getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void dismiss() {
        // The parent check makes the callback run at most once, even if the label is tapped again
        // before removal takes effect.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            if (onDismiss != null) {
                onDismiss.run();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A target width of 0 means the target is not laid out, so the box is centred with no
        // hole.
        hasHole = target != null && target.getWidth() > 0;
        if (hasHole) {
            int[] me = new int[2];
            int[] t = new int[2];
            // Both locations are window coordinates, and their difference places the target inside
            // this layer. For example, a target at (40, 300) with this layer at (0, 24) gives l =
            // 40 and tp = 276.
            getLocationInWindow(me);
            target.getLocationInWindow(t);
            float l = t[0] - me[0];
            float tp = t[1] - me[1];
            hole.set(l, tp, l + target.getWidth(), tp + target.getHeight());
            if (rectangle) {
                // A negative inset grows the rectangle by the padding on every side.
                hole.inset(-shapePadding, -shapePadding);
            } else {
                // The circle encloses the target's longer side. A 100x40 target with padding 10
                // gives r = 60 and a 120x120 square about the target's centre.
                float r = Math.max(hole.width(), hole.height()) / 2 + shapePadding;
                float cx = hole.centerX();
                float cy = hole.centerY();
                hole.set(cx - r, cy - r, cx + r, cy + r);
            }
            // The text goes below the hole when the target is in the upper half, else above it.
            if (hole.centerY() < getHeight() / 2f) {
                // super.onLayout has already sized the box, so its height is valid when the box is
                // placed above the hole.
                box.setTranslationY(hole.bottom);
            } else {
                // Clamped at 0 so a tall box near the top does not slide off the screen.
                box.setTranslationY(Math.max(0, hole.top - box.getHeight()));
            }
        } else {
            // No hole, so the box is centred vertically.
            box.setTranslationY((getHeight() - box.getHeight()) / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // With even-odd filling, the area inside both the full rectangle and the hole is left
        // unpainted, which cuts the hole out of the dim.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (hasHole) {
            if (rectangle) {
                path.addRect(hole, Path.Direction.CW);
            } else {
                path.addOval(hole, Path.Direction.CW);
            }
        }
        canvas.drawPath(path, dimPaint);
    }

    /**
     * Every setter changes the same view created in the constructor, and build returns that same
     * instance rather than a copy.
     */
    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        /** Room in pixels between the target and the edge of the hole. */
        public Builder setShapePadding(int padding) {
            view.shapePadding = padding;
            return this;
        }

        /** A rectangular hole instead of a round one. */
        public Builder withRectangleShape(boolean rectangle) {
            view.rectangle = rectangle;
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismissView.setText(text);
            return this;
        }

        /**
         * Resolves the string through the given context, then uses the CharSequence overload.
         */
        public Builder setDismissText(Context context, int resId) {
            return setDismissText(context.getString(resId));
        }

        public Builder setContentText(CharSequence text) {
            view.contentView.setText(text);
            return this;
        }

        public Builder setContentText(Context context, int resId) {
            return setContentText(context.getString(resId));
        }

        public Builder setContentTextColor(int color) {
            view.contentView.setTextColor(color);
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
