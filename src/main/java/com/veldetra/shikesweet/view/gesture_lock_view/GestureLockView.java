/*
 * Lays out nine dots in a centred square and turns finger movement into the ordered list of dots
 * it passes through. It judges that list when the finger lifts or the gesture is cancelled.
 * onSizeChanged fixes the dot centres and radius that hitDot tests and onDraw paints. The fields
 * selected, drawing and error are shared between the touch path and the drawing. A refused pattern
 * sets error and posts clearRunnable, and the next touch cancels that pending clear before
 * starting again.
 */
package com.veldetra.shikesweet.view.gesture_lock_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock. The user draws through the dots; the drawn key is the dots in order, one
 * digit each ('0' to '8', row by row). When the finger lifts the listener gets whether the key is
 * accepted: at least limitNum dots and, once a key is set, equal to it. A refused pattern stays
 * on screen in red for a moment. With showTrack off nothing of the pattern is drawn.
 */
public class GestureLockView extends View {
    private static final int COLOR_NORMAL = 0xFFBDBDBD;
    private static final int COLOR_SELECTED = 0xFF1E88E5;
    private static final int COLOR_ERROR = 0xFFF44336;
    /**
     * How long a refused pattern stays red before clearRunnable wipes it.
     */
    private static final long ERROR_SHOW_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot indices in the order reached, without repeats; their digits joined form the drawn key.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final float[] centerX = new float[9];
    private final float[] centerY = new float[9];
    /**
     * Radius of a selected dot's filled centre; rings are drawn at twice this, and touches count
     * within twice this.
     */
    private float dotRadius;
    private float touchX;
    private float touchY;
    /**
     * True between a down and the next up or cancel; moves outside that span are ignored.
     */
    private boolean drawing;
    /**
     * Set by a refused pattern so its track is painted red until it is cleared.
     */
    private boolean error;
    private String key;
    private boolean showTrack = true;
    private int limitNum = 4;
    private OnGestureSlidingListener slidingListener;
    private OnGestureFinishListener finishListener;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public GestureLockView(Context context) {
        super(context);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The key a drawn pattern must match; null or empty accepts any long enough pattern. */
    public void setKey(String key) {
        this.key = key;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
        invalidate();
    }

    /** The fewest dots a pattern must have. */
    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public void setOnGestureSlidingListener(OnGestureSlidingListener listener) {
        this.slidingListener = listener;
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        this.finishListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers a 280 dp square; resolveSize cuts it down to the parent's limit or takes an
        // exact size the parent gives.
        int preferred = (int) (280 * getResources().getDisplayMetrics().density);
        int w = resolveSize(preferred, widthMeasureSpec);
        int h = resolveSize(preferred, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid is a square of the shorter side, centred. In 400 by 300 px the side is 300,
        // left is 50, top is 0, each cell is 100, dotRadius is about 16.7, and dot 5 sits at (300,
        // 150).
        float side = Math.min(w, h);
        float cell = side / 3f;
        float left = (w - side) / 2f;
        float top = (h - side) / 2f;
        dotRadius = cell / 6f;
        for (int i = 0; i < 9; i++) {
            centerX[i] = left + cell * (i % 3) + cell / 2f;
            centerY[i] = top + cell * (i / 3) + cell / 2f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is disabled the event is not consumed.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a pending clear left by an earlier refusal, so it cannot wipe the
                // pattern about to be drawn.
                removeCallbacks(clearRunnable);
                clearPattern();
                drawing = true;
                hitDot();
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    hitDot();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    drawing = false;
                    finishPattern();
                }
                break;
        }
        // Redraws on every event so the loose line follows the finger.
        invalidate();
        return true;
    }

    /** Adds the dot under the finger, if it is not taken yet. */
    private void hitDot() {
        for (int i = 0; i < 9; i++) {
            float dx = touchX - centerX[i];
            float dy = touchY - centerY[i];
            // A dot is hit within twice its radius, the reach of its outer ring; with dotRadius
            // 16.7 that is about 33 px from the centre.
            if (!selected.contains(i) && dx * dx + dy * dy <= dotRadius * dotRadius * 4) {
                selected.add(i);
                if (slidingListener != null) {
                    slidingListener.gestureSliding(i);
                }
                // At most one dot is added per event; a dot the finger crosses between two sampled
                // events is not added.
                return;
            }
        }
    }

    private void finishPattern() {
        // A gesture that touched no dot calls no listener.
        if (selected.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i : selected) {
            sb.append(i);
        }
        String drawn = sb.toString();
        // With limitNum 4 and no key, 0-4-8 gives "048" and is refused for its length, while
        // 0-1-2-5 gives "0125" and is accepted. With a key set, the drawn string must also equal
        // it exactly.
        boolean correct = drawn.length() >= limitNum
                && (key == null || key.isEmpty() || key.equals(drawn));
        if (correct) {
            clearPattern();
        } else {
            error = true;
            // The refused dots stay selected, so onDraw shows them in red until clearRunnable
            // runs.
            postDelayed(clearRunnable, ERROR_SHOW_MS);
        }
        // The listener gets the drawn key whether or not it was accepted; an accepted pattern has
        // already been cleared from the screen by then.
        if (finishListener != null) {
            finishListener.OnGestureFinish(correct, drawn);
        }
    }

    private void clearPattern() {
        selected.clear();
        error = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track colour also colours the selected dots, so a refused pattern turns red as a
        // whole.
        int trackColor = error ? COLOR_ERROR : COLOR_SELECTED;
        if (showTrack && !selected.isEmpty()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dotRadius / 3f);
            paint.setColor(trackColor);
            for (int i = 1; i < selected.size(); i++) {
                int a = selected.get(i - 1);
                int b = selected.get(i);
                canvas.drawLine(centerX[a], centerY[a], centerX[b], centerY[b], paint);
            }
            // While the finger is down, a line runs from the last dot to the touch point.
            if (drawing) {
                int last = selected.get(selected.size() - 1);
                canvas.drawLine(centerX[last], centerY[last], touchX, touchY, paint);
            }
        }
        for (int i = 0; i < 9; i++) {
            // With showTrack off every dot is drawn unselected, so the pattern leaves no trace.
            boolean on = showTrack && selected.contains(i);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dotRadius / 5f);
            paint.setColor(on ? trackColor : COLOR_NORMAL);
            // The outer ring is at twice dotRadius; the filled centre is full radius when selected
            // and half radius otherwise.
            canvas.drawCircle(centerX[i], centerY[i], dotRadius * 2, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX[i], centerY[i], on ? dotRadius : dotRadius / 2f, paint);
        }
    }

    /** Told of each dot the finger reaches, with its number. */
    public interface OnGestureSlidingListener {
        void gestureSliding(Integer point);
    }

    /** Told when a pattern is finished: whether it is accepted, and its key. */
    public interface OnGestureFinishListener {
        void OnGestureFinish(boolean isCorrect, String key);
    }
}
