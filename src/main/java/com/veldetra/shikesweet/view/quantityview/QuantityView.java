/*
 * Builds a horizontal minus / value / plus control out of three TextViews weighted 1:2:1. This
 * view is the click listener for all three and tells them apart by identity. The minus and plus
 * taps and setQuantity all go through change(), which stores the value, updates the label and
 * notifies the change listener, marking whether the change came from code. A tap on the value
 * label calls the click listener instead of changing anything.
 */
package com.veldetra.shikesweet.view.quantityview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "- value +" control. The buttons step the quantity by one (not below 0); a tap on the value
 * calls the click listener. The right text is shown after the number (e.g. a unit).
 */
public class QuantityView extends LinearLayout implements View.OnClickListener {
    private final TextView minusView;
    private final TextView valueView;
    private final TextView plusView;
    /**
     * Appended right after the number with no space: 3 and "kg" shows "3kg".
     */
    private String rightText = "";
    private int quantity;
    private OnQuantityChangeListener onQuantityChangeListener;
    private OnQuantityClickListener onQuantityClickListener;

    public interface OnQuantityChangeListener {
        /**
         * programmatically is true only for setQuantity and false for the minus and plus taps.
         */
        void onQuantityChanged(int newQuantity, boolean programmatically);
    }

    public interface OnQuantityClickListener {
        void onQuantityClick();
    }

    public QuantityView(Context context) {
        this(context, null);
    }

    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusView = button(context, "-");
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setTextSize(16);
        valueView.setTextColor(Color.DKGRAY);
        valueView.setOnClickListener(this);
        plusView = button(context, "+");
        // With weights 1:2:1 and zero widths, the value takes half of the width and each button a
        // quarter.
        addView(minusView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(valueView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
        addView(plusView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        showValue();
    }

    private TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(20);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xff3f9ae0);
        view.setOnClickListener(this);
        return view;
    }

    public void setRightText(String rightText) {
        // Null becomes "", so the label never shows the text "null".
        this.rightText = rightText == null ? "" : rightText;
        showValue();
    }

    public int getQuantity() {
        return quantity;
    }

    /** Sets the value and tells the change listener, marked as programmatic. */
    public void setQuantity(int quantity) {
        change(quantity, true);
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener listener) {
        onQuantityChangeListener = listener;
    }

    public void setOnQuantityClickListener(OnQuantityClickListener listener) {
        onQuantityClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == minusView) {
            // The minus button stops at 0; a tap at 0 changes nothing and notifies no one.
            if (quantity > 0) {
                change(quantity - 1, false);
            }
        } else if (v == plusView) {
            // The plus button has no upper limit.
            change(quantity + 1, false);
        } else if (onQuantityClickListener != null) {
            // Only the value label reaches this branch.
            onQuantityClickListener.onQuantityClick();
        }
    }

    /**
     * The listener is notified even when the new value equals the old one.
     */
    private void change(int newQuantity, boolean programmatically) {
        quantity = newQuantity;
        showValue();
        if (onQuantityChangeListener != null) {
            onQuantityChangeListener.onQuantityChanged(quantity, programmatically);
        }
    }

    private void showValue() {
        valueView.setText(quantity + rightText);
    }
}
