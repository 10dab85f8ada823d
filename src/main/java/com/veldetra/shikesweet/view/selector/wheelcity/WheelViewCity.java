/*
 * Shows a wheel picker: the adapter's items drawn in a column, with currentItem centred between
 * two lines. The column's position is currentItem plus a pixel offset. A drag adds to the offset,
 * and dragBy converts every half row of it into a step of currentItem. A release snaps the offset
 * back to 0, and a tap jumps straight to the row under the finger. Every change goes through
 * change(), which clamps to the items and notifies the changing listeners only when the index
 * actually differs. Rows for which the adapter returns null text are skipped.
 */
package com.veldetra.shikesweet.view.selector.wheelcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.veldetra.shikesweet.view.wheel.adapter.TimeWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: the adapter's items in a column, the current one in the middle between two
 * lines. Dragging moves the column a row at a time, a tap on a row above or below the middle
 * moves to it; each change of the current item is told to the changing listeners.
 */
public class WheelViewCity extends View {
    /** Rows shown when no positive count is set. */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    /**
     * Copied before each notification, so a listener may add listeners during its callback.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Movement up to this distance from the down point still counts as a tap.
     */
    private final int touchSlop;
    private TimeWheelAdapter adapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int currentItem;
    /** How far the column is dragged off the current item, in pixels (down is positive). */
    private float offset;
    /**
     * The previous move's y; each move drags by the difference from it.
     */
    private float lastY;
    /**
     * Where the finger went down, used to decide between a tap and a drag.
     */
    private float downY;
    private boolean moved;

    public WheelViewCity(Context context) {
        this(context, null);
    }

    public WheelViewCity(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffcccccc);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(TimeWheelAdapter adapter) {
        this.adapter = adapter;
        // Clamps the current item to the new adapter. With no items, the upper bound is -1, and
        // the max brings it back to 0.
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Removes any leftover drag offset so the chosen item draws centred. An empty adapter
        // leaves currentItem unchanged.
        offset = 0;
        change(index);
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int rows() {
        int n = visibleItems > 0 ? visibleItems : DEFAULT_VISIBLE_ITEMS;
        // An even count gets one more row so a row can sit in the middle: 4 becomes 5.
        return n % 2 == 0 ? n + 1 : n;
    }

    private float itemHeight() {
        // Before layout the height is 0, so a 40 dp row is assumed.
        return getHeight() > 0 ? (float) getHeight() / rows() : 40 * getResources().getDisplayMetrics().density;
    }

    /** Makes index (clamped to the items) current and tells the listeners if it changed. */
    private void change(int index) {
        int count = count();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // With 5 rows and density 2, the height asked for is 400 px plus padding.
        int height = (int) (rows() * 40 * d) + getPaddingTop() + getPaddingBottom();
        int width = (int) (80 * d) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float cy = getHeight() / 2f;
        float cx = getWidth() / 2f;
        canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, linePaint);
        canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, linePaint);
        // One extra row on each side, so rows sliding in during a drag are drawn. With 5 rows, i
        // runs from -3 to 3.
        int half = rows() / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = adapter == null ? null : adapter.getItemText(currentItem + i);
            if (text == null) {
                continue;
            }
            float y = cy + i * h + offset;
            boolean middle = i == 0;
            textPaint.setTextSize(h * (middle ? 0.5f : 0.42f));
            textPaint.setColor(middle ? Color.BLACK : Color.GRAY);
            // The ascent is negative, so this places the text's visual centre on y.
            float baseline = y - (textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(text, cx, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touches pass to other views when the wheel is disabled or
        // empty.
        if (!isEnabled() || count() == 0) {
            return false;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                downY = y;
                moved = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has gone beyond the slop, the gesture counts as a drag even if
                // it comes back.
                if (Math.abs(y - downY) > touchSlop) {
                    moved = true;
                }
                dragBy(y - lastY);
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // A tap: the row under the finger becomes current.
                    float h = itemHeight();
                    // Example: height 500 with 5 rows gives h = 100. A tap at y 420 is (420 - 250)
                    // / 100 = 1.7, which rounds to 2 rows below the current one.
                    change(currentItem + Math.round((y - getHeight() / 2f) / h));
                    performClick();
                }
                // Snaps the column back so the current item is centred.
                offset = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Moves the column by dy pixels, stepping the current item each half row. */
    private void dragBy(float dy) {
        float h = itemHeight();
        offset += dy;
        // Example: with h = 100, an offset of 70 exceeds 50, becomes -30 and moves to the previous
        // item. Dragging down brings earlier items into the middle.
        while (offset > h / 2 && currentItem > 0) {
            offset -= h;
            change(currentItem - 1);
        }
        while (offset < -h / 2 && currentItem < count() - 1) {
            offset += h;
            change(currentItem + 1);
        }
        // At the first or last item the loops stop, so this keeps the column within half a row of
        // the end.
        offset = Math.max(-h / 2, Math.min(h / 2, offset));
        invalidate();
    }
}
