/*
 * Draws an optional 12sp label in the current hint colour above the text. To make room, it widens
 * the top padding by one line of the label's font spacing. It paints the label into that gap after
 * the normal draw.
 */
package com.veldetra.shikesweet.view.materialedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * An edit text that can show a small floating label above its text (setFloatingLabelText).
 */
public class MaterialEditText extends AppCompatEditText {
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence floatingLabelText;
    private int labelSpace;

    public MaterialEditText(Context context) {
        this(context, null);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // scaledDensity includes the user's font scale, so the label follows the system text size
        // setting.
        labelPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setFloatingLabelText(CharSequence text) {
        floatingLabelText = text;
        // Room for the label is added above the text once.
        int space = TextUtils.isEmpty(text) ? 0 : (int) (labelPaint.getFontSpacing() + 0.5f);
        if (space != labelSpace) {
            // The old label space is taken back out before the new one is added, so repeated calls
            // adjust the padding rather than stack it; going from 20 to 0 pixels lowers the top
            // padding by 20.
            setPadding(getPaddingLeft(), getPaddingTop() - labelSpace + space, getPaddingRight(), getPaddingBottom());
            labelSpace = space;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(floatingLabelText)) {
            labelPaint.setColor(getCurrentHintTextColor());
            // ascent is negative, so subtracting it puts the baseline low enough for the label's
            // top to meet the gap's top. Adding the scroll offsets keeps the label fixed in view
            // while the text scrolls.
            float y = getScrollY() + getPaddingTop() - labelSpace - labelPaint.ascent();
            canvas.drawText(floatingLabelText.toString(), getScrollX() + getPaddingLeft(), y, labelPaint);
        }
    }
}
