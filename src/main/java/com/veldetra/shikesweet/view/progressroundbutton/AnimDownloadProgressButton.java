/*
 * Draws a TextView as a rounded button. The button has an outline and a fill clipped from the
 * left, with the text on top. The caller sets the state and the progress. The width of the fill
 * follows from them: none when normal, the progress percentage while downloading, and full while
 * installing. Disabled buttons draw the fill and outline more transparent.
 */
package com.veldetra.shikesweet.view.progressroundbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A rounded button that shows a text and, while downloading, how far the progress has got as a
 * fill from the left. States: 0 normal, 1 downloading (fill = progress), 2 installing (full).
 */
public class AnimDownloadProgressButton extends TextView {
    private static final int NORMAL = 0;
    private static final int DOWNLOADING = 1;
    private static final int INSTALLING = 2;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The preferred corner radius is 24 dp. onDraw lowers it to half the height for short buttons.
     */
    private final float corner;
    private int state = NORMAL;
    private float progress;

    public AnimDownloadProgressButton(Context context) {
        this(context, null);
    }

    public AnimDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        corner = 24 * d;
        setGravity(Gravity.CENTER);
        setClickable(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * d);
        borderPaint.setColor(0xff3f9ae0);
        fillPaint.setColor(0xff3f9ae0);
        setTextColor(Color.DKGRAY);
    }

    /** The text size in pixels. */
    @Override
    public void setTextSize(float size) {
        // Sizes passed to this overload are taken as pixels instead of the usual scaled units.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    /** Shows the text followed by the progress in percent (0-100), which also sets the fill. */
    public void setProgressText(String text, float progress) {
        // Clamped to 0..100. An input of 120 shows "text 100%" and fills completely, and 42.7
        // shows 42%.
        this.progress = Math.max(0, Math.min(100, progress));
        setText(text + " " + (int) this.progress + "%");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Moves the outline in by half its stroke so the outer half is not cut off at the view's
        // edges.
        float inset = borderPaint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Never more than half the height, so a short button becomes a pill shape.
        float r = Math.min(corner, rect.height() / 2);
        // Example: DOWNLOADING at progress 40 gives 0.4, which clips the fill to the left 40 % of
        // the width.
        float part = state == DOWNLOADING ? progress / 100f : state == INSTALLING ? 1f : 0f;
        if (part > 0) {
            canvas.save();
            // Clipping a full rounded rectangle keeps the rounded left end while the right edge of
            // the fill stays straight.
            canvas.clipRect(0, 0, getWidth() * part, getHeight());
            fillPaint.setAlpha(isEnabled() ? 255 : 160);
            canvas.drawRoundRect(rect, r, r, fillPaint);
            canvas.restore();
        }
        borderPaint.setAlpha(isEnabled() ? 255 : 120);
        canvas.drawRoundRect(rect, r, r, borderPaint);
        // Drawn last so the text sits above the fill and the outline.
        super.onDraw(canvas);
    }
}
