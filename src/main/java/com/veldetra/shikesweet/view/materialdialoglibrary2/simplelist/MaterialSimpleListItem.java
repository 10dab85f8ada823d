/*
 * Holds a text and a drawable that is resolved once, when Builder.build runs. The builder collects
 * a context, the text, a drawable resource id and a colour resource id. The private constructor
 * loads the drawable only if its id is non-zero, then tints it only if a colour id is also
 * non-zero.
 */
package com.veldetra.shikesweet.view.materialdialoglibrary2.simplelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * One row of a MaterialSimpleListAdapter: an icon (tinted when an icon colour is given) and a text.
 */
public class MaterialSimpleListItem {
    private final CharSequence content;
    private final Drawable icon;

    private MaterialSimpleListItem(Builder builder) {
        this.content = builder.content;
        // A resource id of 0 means no icon, so icon stays null and getIcon returns null.
        Drawable d = builder.iconRes != 0 ? ContextCompat.getDrawable(builder.context, builder.iconRes) : null;
        if (d != null && builder.iconColorRes != 0) {
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource. wrap lets DrawableCompat apply the tint on
            // older platform versions.
            d = DrawableCompat.wrap(d.mutate());
            DrawableCompat.setTint(d, ContextCompat.getColor(builder.context, builder.iconColorRes));
        }
        this.icon = d;
    }

    public CharSequence getContent() {
        return content;
    }

    public Drawable getIcon() {
        return icon;
    }

    /** The text, which a dialog's list callback receives for this row. */
    @Override
    public String toString() {
        // A null text gives an empty string rather than null.
        return content == null ? "" : content.toString();
    }

    public static class Builder {
        private final Context context;
        private CharSequence content;
        private int iconRes;
        private int iconColorRes;

        /**
         * The context is used only at build time, to load the drawable and the colour.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * A drawable resource id; if it is left at 0, no icon is loaded.
         */
        public Builder icon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        /** Tint of the icon, a colour resource. */
        public Builder iconColor(int colorRes) {
            this.iconColorRes = colorRes;
            return this;
        }

        public MaterialSimpleListItem build() {
            return new MaterialSimpleListItem(this);
        }
    }
}
