/*
 * Draws a translucent disc over the layout that grows from the centre and fades while an animator
 * runs. startRippleAnimation replaces any earlier animator with a fresh 0-to-1 animator of 2
 * seconds that repeats without end. Each frame stores the value in fraction and redraws. onDraw
 * paints the disc only while that animator is running.
 */
package com.veldetra.shikesweet.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 波纹布局：动画运行时从中心向外画一圈扩散的波纹（配网等待时的提示）。
 */
public class WareLayout extends RelativeLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public WareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this the ripple is never painted.
        setWillNotDraw(false);
        paint.setColor(0x661E88E5);
    }

    public boolean isRippleAnimationRunning() {
        return animator != null && animator.isRunning();
    }

    public void startRippleAnimation() {
        // The old animator is cancelled first, so two animators never write fraction at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After a stop the animator is null, so the redraw that stop asks for paints no disc.
        if (isRippleAnimationRunning()) {
            // At fraction 0.5 the radius is a quarter of the shorter side and the alpha is 51; it
            // fades to 0 as the disc reaches the edge.
            float radius = fraction * Math.min(getWidth(), getHeight()) / 2f;
            paint.setAlpha((int) (102 * (1f - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
