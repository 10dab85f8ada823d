/*
 * Splits its height into 26 equal slots, draws letter i centred in slot i, and maps the y of a
 * touch to a slot index. The chosen index drives both the highlight in onDraw and the listener
 * calls, so onTouchEvent sets it before invalidating. A gesture ends by resetting it and calling
 * onCancel.
 */
package com.veldetra.shikesweet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical A-Z index. Touching or sliding over it reports each letter reached; lifting the
 * finger reports onCancel.
 */
public class MyLetterListView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * Index into LETTERS of the highlighted letter; -1 means none is highlighted.
     */
    private int choose = -1;

    public MyLetterListView(Context context) {
        this(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? 0xFF1E88E5 : 0xFF666666);
            paint.setFakeBoldText(i == choose);
            // Moves the baseline by half of ascent plus descent (ascent is negative), so each
            // glyph sits vertically centred in its slot.
            canvas.drawText(LETTERS[i], getWidth() / 2f, slot * i + slot / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // y divided by height times 26: y=150 in a 520 px view gives 7.5, which truncates to 7,
        // the letter H. A y slightly above the view, such as -10, gives -0.5, which truncates to
        // 0, the letter A. A y at or below the bottom gives 26 or more, which the range check
        // ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0x22000000);
                // Reports only when the slot changes, so sliding within one letter calls the
                // listener once.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(0);
                choose = -1;
                invalidate();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
        // Consumes every event, so after ACTION_DOWN the view keeps receiving MOVE and UP.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);

        void onCancel();
    }
}
