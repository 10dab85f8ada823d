/*
 * Builds its layout in code: a white, rounded, horizontal row holding a spinner and the message,
 * on a transparent window, and the user cannot cancel it. The static field current holds the
 * dialog last shown. showProgressDialog first closes that dialog through removeProgressDialog, and
 * removeProgressDialog always clears the field. Both static methods act on views, so they belong
 * on the main thread.
 */
package com.veldetra.shikesweet.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A waiting dialog (spinner and message) shown and removed through static calls; one is shown at
 * a time. Shown from an Activity, that activity is its owner.
 */
public class ProgressDialog extends Dialog {
    /**
     * The dialog last shown; it is null after removeProgressDialog, so that method can be called
     * repeatedly with no effect.
     */
    private static ProgressDialog current;

    private ProgressDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = context;
        // Unwraps ContextWrapper layers, such as a themed wrapper around an activity, until it
        // reaches an Activity or a context that is not a wrapper. From an application context, no
        // owner is set.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            setOwnerActivity((Activity) c);
        }
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (20 * d);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * d);
        root.setBackgroundDrawable(bg);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(0xDE000000);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setPadding(pad, 0, 0, 0);
        root.addView(text);
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background lets only the rounded white row show, not the
            // dialog's default frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
    }

    /** Shows the waiting dialog with this message, closing one shown before. */
    public static void showProgressDialog(Context context, String message) {
        removeProgressDialog();
        current = new ProgressDialog(context, message);
        current.show();
    }

    /** Closes the waiting dialog, unless its owner activity is already finishing. */
    public static void removeProgressDialog() {
        if (current != null) {
            Activity owner = current.getOwnerActivity();
            // The dismiss is skipped while the owner activity is finishing, but current is still
            // cleared, so the next call starts fresh. With no owner, the dialog is dismissed
            // whenever it is showing.
            if (current.isShowing() && (owner == null || !owner.isFinishing())) {
                current.dismiss();
            }
            current = null;
        }
    }
}
