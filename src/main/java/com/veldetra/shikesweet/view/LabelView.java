/*
 * Draws one rounded rectangle that fills the whole view in a single paint colour, grey until
 * setBgColor changes it and redraws. onMeasure asks for 24 by 16 dp.
 */
package com.veldetra.shikesweet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small rounded colour tag, its colour set with setBgColor.
 */
public class LabelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void setBgColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize keeps the wanted size when the parent leaves it open, takes the smaller one
        // under AT_MOST and the parent's size under EXACTLY; at density 2 the request is 48 by 32
        // px.
        setMeasuredDimension(resolveSize((int) (24 * d), widthMeasureSpec), resolveSize((int) (16 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // The corner radius is a quarter of the height, so a 32 px tall label gets 8 px corners
        // whatever its width.
        float r = getHeight() / 4f;
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
