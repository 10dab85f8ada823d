/*
 * Draws a thin circle outline plus three arcs of tick marks, and fills each arc by the same 0–100
 * progress value. onMeasure takes the exact size and derives the inner tick radius, and onDraw
 * rotates the canvas for each tick. The setters clamp or store their values and invalidate.
 * setAnimProgress animates the "progress" property through setProgress.
 */
package com.veldetra.shikesweet.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.veldetra.utils.DisplayUtils;

public class HProgressCircle extends View {
	/**
	 * Default lengths are replaced with dp-based values in init.
	 */
	private int mLength = 20;
	private int mPointerWidth = 5; // 进度条宽度
	private int mLineWidth = 5; // 实线宽度

	private Paint mPaint;
	private float mRadius; // 圆半径
	private int progress = 0;

    ///每隔2个单位画一条刻度线
	private int mRange = 2;

    ///每段总角度,默认120度,从-60度开始画
	private float mTotalRotation = 120;
	/**
	 * Used only as an extra pixel margin taken off the size in onMeasure.
	 */
	private int mArcRotation = 5;
	private float mStartRotation = -60;

	/**
	 * Alpha-carrying ARGB values; the setters below replace them with resource colors.
	 */
	private int mShadowColor = 0x33ffffff; // 进度条暗部颜色
	private int mColor = 0x99ffffff; // 进度条颜色
	private int hColor = 0x22ffffff; // 外边框颜色

	public static final int MAX_PROGRESS = 100;
	private ObjectAnimator mAnimator;

	public HProgressCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public HProgressCircle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HProgressCircle(Context context) {
		this(context, null);
	}

	private void init() {
		mLineWidth = DisplayUtils.dp2px(getContext(), 1); ///实线宽度
		mPointerWidth = DisplayUtils.dp2px(getContext(), 2); ///刻度线宽度

		mLength = DisplayUtils.dp2px(getContext(),12); ///刻度长度

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mColor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = 0;
		int height = 0;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		}
		// Only EXACTLY specs give a size; in other modes width and height stay 0 and the radius
		// comes out negative.
		int widthRadius = (int) (width - mLength - mLength*0.5 - mArcRotation);

		int heightRadius = (int) (height - mLength - mLength*0.5 - mArcRotation);

		int tmpRadius = widthRadius > heightRadius ? heightRadius : widthRadius;

		// For a 600×600 view with mLength 24px, this gives 600-24-12-5=559, then 559/2 as an
		// integer is 279, and 279-36 gives a radius of 243. The ticks then span 243 to 267, and
		// the outline sits at 291, inside the 300 half-width.
		mRadius = tmpRadius / 2 - mLength * 1.5f;

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 设置环盘中点坐标
		canvas.save();
		canvas.translate(getWidth() / 2, getHeight() / 2);
		canvas.save();
		// The outline square reaches 2*mLength beyond the inner radius, one tick length outside
		// the outer end of the ticks.
		RectF rectF = new RectF(-mRadius - mLength*2, -mRadius - mLength*2, mRadius +mLength*2, mRadius +mLength*2);
		mPaint.setColor(hColor);
		mPaint.setStrokeWidth(mLineWidth);
		canvas.drawArc(rectF, -90, 360, false, mPaint);
		canvas.restore();

		mPaint.setStrokeWidth(mPointerWidth);
		// This rotation stays in effect for all three loops and is undone only by the final
		// restore.
		canvas.rotate(mStartRotation); ///根据角度确定开始画的位置,默认从-60度开始画
		// With the default 120 degrees, each unit is 1.2 degrees, so the 50 ticks of the first
		// loop cover offsets 0 to 117.6 degrees from the start.
		float everySpace = mTotalRotation / 100; ///每个单位占据的角度

		///0~98每隔mRange画一条刻度线
		int i = 0;
		for (i = 0; i <= 98; i += mRange) {
			canvas.save();

			///已达进度画亮色,否则画暗部
			if (progress > 0 && progress >= i) {
				mPaint.setColor(mColor);
			} else {
				mPaint.setColor(mShadowColor);
			}

			float degrees = i * everySpace;
			canvas.rotate(degrees);

			// After the rotation, the tick is a radial segment pointing up (negative y), from
			// mRadius out to mRadius+mLength.
			canvas.drawLine(0, -(mRadius + mLength), 0, -mRadius, mPaint);
			canvas.restore();
		}

		everySpace = mTotalRotation / 100;

		///100~199
		for (i = 100; i <= 199; i += mRange) {
			canvas.save();
			// Subtracting 100 makes this arc light the same ticks as the first one; its angles
			// start 120 degrees further on.
			if (progress > 0 && progress >= i-100) {
				mPaint.setColor(mColor);
			} else {
				mPaint.setColor(mShadowColor);
			}

			float degrees = i * everySpace;
			canvas.rotate(degrees);

			canvas.drawLine(0, -(mRadius + mLength), 0, -mRadius, mPaint);
			canvas.restore();
		}

		everySpace = mTotalRotation / 100;

		///200~299
		for (i = 200; i <= 299; i += mRange) {
			canvas.save();
			// At the defaults, this third arc covers 240 to 357.6 degrees past the start,
			// completing three evenly spaced arcs.
			if (progress > 0 && progress >= i-200) {
				mPaint.setColor(mColor);
			} else {
				mPaint.setColor(mShadowColor);
			}

			float degrees = i * everySpace;
			canvas.rotate(degrees);

			canvas.drawLine(0, -(mRadius + mLength), 0, -mRadius, mPaint);
			canvas.restore();
		}

		mPaint.setColor(mColor);
		canvas.restore();
	}

	/**
	 * 设置画布旋转角度
	 * 
	 * @param startRotation 初始角度
	 */
	public void setStartRotation(float startRotation) {
		mStartRotation = startRotation;
		invalidate();
	}

	/**
	 * 设置总旋转角度
	 * 
	 * @param totalRotation 每段的总角度
	 */
	public void setTotalRotation(float totalRotation) {
		mTotalRotation = totalRotation;
		invalidate();
	}

	/**
	 * 获取当前的进度值
	 * 
	 * @return 当前进度值
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * 设置进度
	 * 
	 * @param progress 进度值 0-100
	 */
	public void setProgress(int progress) {
		// Values are clamped into 0..MAX_PROGRESS, so 150 is stored as 100 and -5 as 0.
		if (progress < 0)
			progress = 0;
		this.progress = progress > MAX_PROGRESS ? MAX_PROGRESS : progress;
		invalidate();
	}

	/**
	 * 平滑动画到某个位置
	 * 
	 * @param progress 目标进度值
	 * @param animTime 滚动时间
	 */
	public void setAnimProgress(int progress, int animTime) {
		// While an animation is running, further requests are ignored rather than queued.
		if (mAnimator == null || !mAnimator.isRunning()) {
			// The "progress" property name resolves to setProgress, so every animated frame is
			// clamped and invalidated.
			mAnimator = ObjectAnimator.ofInt(this, "progress", this.progress,
					progress);
			mAnimator.setDuration(animTime);
			mAnimator.start();
		}
	}

	/**
	 * 格式化比例为整数百分比
	 * 
	 * @param up 分子
	 * @param down 分母
	 * @return 返回整数百分比
	 */
	public static int formatProgress(float up, float down) {
		// Float division: formatProgress(1, 3) gives 33.33, which floors to 33. A zero denominator
		// gives infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
		float f = up / down;
		return (int) Math.floor(f * 100);
	}

	public void setShadowColor(int color) {
		// The argument is a color resource id and is resolved here, not a raw color value.
		mShadowColor = getContext().getResources().getColor(color);
		invalidate();
	}

	public void setRunColor(int color) {
		mColor = getContext().getResources().getColor(color);
		invalidate();
	}

	public void setLineColor(int color) {
		hColor = getContext().getResources().getColor(color);
		invalidate();
	}
}
