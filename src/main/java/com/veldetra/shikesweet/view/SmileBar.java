/*
 * Keeps a rating clamped to 0..5 and draws five circles in a row, faceSize wide with gap between
 * them. Circles below the rating are filled in colour and the rest in grey, each with two white
 * eyes and an arc mouth. onMeasure sizes the row from the same faceSize and gap that onTouchEvent
 * uses to turn an x position into a face, so the size, the drawing and the touch handling agree.
 */
package com.veldetra.shikesweet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rating of 0 to 5 shown as five faces, the first "rating" of them smiling in colour. While
 * enabled, touching a face sets the rating to it.
 */
public class SmileBar extends View {
    private static final int COUNT = 5;
    private static final int COLOR_ON = 0xFFFFA000;
    private static final int COLOR_OFF = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mouth = new RectF();
    private final int faceSize;
    private final int gap;
    private int rating;

    public SmileBar(Context context) {
        this(context, null);
    }

    public SmileBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        faceSize = (int) (24 * d);
        gap = (int) (6 * d);
    }

    public void setRating(int rating) {
        // Clamps the value, so 7 becomes 5 and -1 becomes 0; every touch result passes through
        // here.
        this.rating = Math.max(0, Math.min(COUNT, rating));
        invalidate();
    }

    public int getRating() {
        return rating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2, faces are 48 px and gaps 12 px, so the width is 5*48 + 4*12 = 288 px plus
        // padding.
        int w = getPaddingLeft() + getPaddingRight() + COUNT * faceSize + (COUNT - 1) * gap;
        int h = getPaddingTop() + getPaddingBottom() + faceSize;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Each face and the gap after it span 60 px at density 2, so x=130 past the padding
            // gives 2+1=3, and a touch in a gap counts for the face on its left. Up to 60 px left
            // of the padding the division truncates to 0 and gives 1. Beyond the last face the
            // result exceeds 5 and is clamped.
            int face = (int) ((event.getX() - getPaddingLeft()) / (faceSize + gap)) + 1;
            setRating(face);
        }
        // Returning true while enabled keeps MOVE events coming, so dragging updates the rating.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = faceSize / 2f;
        float cy = getPaddingTop() + r;
        for (int i = 0; i < COUNT; i++) {
            boolean on = i < rating;
            float cx = getPaddingLeft() + i * (faceSize + gap) + r;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(on ? COLOR_ON : COLOR_OFF);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(cx - r * 0.35f, cy - r * 0.25f, r * 0.12f, paint);
            canvas.drawCircle(cx + r * 0.35f, cy - r * 0.25f, r * 0.12f, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r * 0.12f);
            mouth.set(cx - r * 0.5f, cy - r * 0.3f, cx + r * 0.5f, cy + r * 0.5f);
            // An arc from 20 degrees sweeping 140 degrees traces the lower part of the oval, a
            // smile; starting at 200 it traces the upper part, a frown.
            canvas.drawArc(mouth, on ? 20 : 200, 140, false, paint);
        }
    }
}
