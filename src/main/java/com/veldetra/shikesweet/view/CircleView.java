/*
 * Draws a round direction pad: a ring split into four quadrant keys around an optional center
 * button. It also reports which key a finger is on. onDraw derives centerX, centerY, radius and
 * innerRadius from the current size and stores them in fields. The touch listener attached in
 * onMeasure reads those same fields in checkDir, so hit testing only matches the picture after a
 * draw. The chosen key lives in dir, which onDraw highlights and responseListener passes to
 * OnTouchSelectedListener, while currentDir remembers the last reported key when repeats are
 * suppressed.
 */
package com.veldetra.shikesweet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veldetra.shikesweet.R;
import com.veldetra.utils.DisplayUtils;

/**
 * 描述：自定义SB方向按钮<br>
 */
public class CircleView extends View {
    public enum Direction {
        TOP, DOWN, LEFT, RIGHT, CENTER, UNDEFINE
    }

    /**
     * Key currently pressed; onDraw highlights it, it is passed to cancelTouch on release, and the
     * release path resets it to UNDEFINE.
     */
    private Direction dir = Direction.UNDEFINE;
    /**
     * Last key passed to touchSelected while isEnableBreakSame is false, so a finger staying in
     * one quadrant is reported once; reset to UNDEFINE on release.
     */
    private Direction currentDir = Direction.UNDEFINE;

    // 分别是正常、点击、分割线的颜色
    private int normalColor = Color.parseColor("#4a4a4a");
    private int pressColor = Color.parseColor("#373737");
    private int spaceColor = Color.parseColor("#555555");

    // 分割线宽度
    private float spaceWidth;

    // 上下左右中图标
    private Bitmap centerBitmap = null;
    private Bitmap topBitmap = null;
    private Bitmap bottomBitmap = null;
    private Bitmap leftBitmap = null;
    private Bitmap rightBitmap = null;
    // 图标宽高
    private int iconWidth;
    private int iconHeight;
    /**
     * One Paint shared by every draw step; each step sets the color, style and stroke width it
     * needs, because the previous step leaves its own values behind.
     */
    private Paint paint = new Paint();


    /**
     * Geometry written in onDraw and read by checkDir; until the first draw all of it is 0, so
     * innerRadius is 0 and no touch can count as CENTER.
     */
    private float centerX = 0;
    private float centerY = 0;
    private float radius = 0;
    private float margin = 0;
    private float innerRadius = 0;

    // 开启/禁用中心圈
    private boolean isEnableCenterCircle = true;
    // 滑动选择功能
    private boolean isEnableMoveSelected = true;
    // 断点不重复选取
    private boolean isEnableBreakSame = true;

    /**
     * touchSelected fires when checkDir picks a key, subject to the center and repeat rules.
     * cancelTouch fires with the held key for every event other than down and move, such as
     * release or cancel.
     */
    public interface OnTouchSelectedListener {
        void touchSelected(Direction dir);

        void cancelTouch(Direction dir);
    }

    private OnTouchSelectedListener mTouchSelectedListener = null;

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Converts the dp sizes to pixels and decodes the five icons once, scaled to 50dp squares,
     * with the center icon 15dp smaller on each side. onDraw's icon offsets rely on these same
     * sizes.
     */
    private void init() {
        spaceWidth = DisplayUtils.dp2px(getContext(), 2);
        margin = DisplayUtils.dp2px(getContext(), 10);

        iconWidth = DisplayUtils.dp2px(getContext(), 50);
        iconHeight = DisplayUtils.dp2px(getContext(), 50);
        // 初始化上下左右中的图标
        topBitmap = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_control_top), iconWidth, iconHeight, false);
        bottomBitmap = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_control_bottom), iconWidth, iconHeight, false);
        leftBitmap = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_control_left), iconWidth, iconHeight, false);
        rightBitmap = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_control_right), iconWidth, iconHeight, false);

        centerBitmap = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_control_center), iconWidth - DisplayUtils.dp2px(getContext(), 15), iconHeight - DisplayUtils.dp2px(getContext(), 15), false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量自身宽高
        int measureHeight = measureHeight(heightMeasureSpec);
        int measureWidth = measureWidth(widthMeasureSpec);
        // The touch listener is attached on every measure pass, so touches are handled only once
        // the view has been measured.
        setOnTouchListener(onTouchListener);
        // 设置宽和高
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Under AT_MOST this returns the spec size, as EXACTLY does.
     * UNSPECIFIED gives 0.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;

    }

    /**
     * Same rule as measureWidth, applied to the height spec.
     */
    private int measureHeight(int heightMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer halves of the size, so a width of 301 gives centerX 150.
        centerX = this.getWidth() / 2;
        centerY = this.getHeight() / 2;

        // The ring fits the shorter side: for a 300x400 view with a 30px margin, centerX 150 <
        // centerY 200 gives radius 120 and then innerRadius 40.
        if (centerX < centerY) {
            radius = centerX - margin;
        } else {
            radius = centerY - margin;
        }
        innerRadius = radius / 3.0f;

        // All drawing below is around the origin, which translate moves to the view center; the
        // final restore undoes it.
        canvas.save();
        canvas.translate(centerX, centerY);

        // A stroke is centered on its path, so an arc at the band midpoint with width radius -
        // innerRadius fills exactly innerRadius..radius. With radius 120 and innerRadius 40, the
        // path sits at 80 and the 80px stroke covers 40 to 120.
        float temp = innerRadius + (radius - innerRadius) / 2.0f;           // 圆环半径
        RectF rectF = new RectF(-temp, -temp, temp, temp);  //定义的圆弧的形状和大小的界限

        // 绘制圆环
        canvas.save();
        paint.setColor(normalColor);        // 设置圆环的颜色
        paint.setAntiAlias(true);
        paint.setStrokeWidth(radius - innerRadius);// 设置圆环的宽度,画笔的宽度
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        canvas.drawArc(rectF, -90, 360, false, paint);  // 画圆弧
        canvas.restore();

        // 画半径为innerRadius的填充圆形做底图
        canvas.save();
        // The spaceColor disc, followed by a normalColor disc spaceWidth smaller, leaves a
        // spaceWidth-wide separator ring around the center button.
        paint.setColor(spaceColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, 0, innerRadius, paint);    // 画圆 圆心在(0,0)
        canvas.restore();

        canvas.save();
        paint.setColor(normalColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, 0, innerRadius - spaceWidth, paint);    // 同上
        canvas.restore();

        // 绘制选中部分的圆弧
        canvas.save();
        paint.setColor(pressColor);
        paint.setStrokeWidth(radius - innerRadius);// 设置圆环的宽度,画笔的宽度
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        // drawArc angles run clockwise from the positive x axis because canvas y points down, so
        // each 90° sweep is centered on its key. TOP spans 225–315 around 270 (straight up), DOWN
        // 45–135 around 90, LEFT 135–225 around 180, and RIGHT -45–45 around 0.
        switch (dir) {
            case TOP:
                canvas.drawArc(rectF, 225, 90, false, paint);  // 画圆弧
                break;
            case DOWN:
                canvas.drawArc(rectF, 45, 90, false, paint);  // 画圆弧
                break;
            case LEFT:
                canvas.drawArc(rectF, 135, 90, false, paint);  // 画圆弧
                break;
            case RIGHT:
                canvas.drawArc(rectF, -45, 90, false, paint);  // 画圆弧
                break;
            case CENTER:
                // With the center disabled, a CENTER selection draws no highlight.
                if (isEnableCenterCircle) {
                    paint.setColor(pressColor);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(0, 0, innerRadius - spaceWidth, paint);    // 同上
                }
                break;
            default:
                break;
        }
        canvas.restore();

        // 绘制分割线
        drawDivider(canvas);

        // 图标画笔颜色
        paint.setColor(Color.WHITE);
        // 绘制上图标
        canvas.save();
        Matrix topMatrix = new Matrix();
        // Each side icon is centered on the band midpoint along its own axis. With midpoint 80,
        // the top icon's top-left corner goes to (-iconWidth/2, -80 - iconHeight/2).
        topMatrix.postTranslate(-(iconWidth / 2), -((innerRadius + (radius - innerRadius) / 2.0f)) - iconHeight / 2);
        canvas.drawBitmap(topBitmap, topMatrix, paint);
        canvas.restore();
        // 绘制左图标
        canvas.save();
        Matrix leftMatrix = new Matrix();
        leftMatrix.postTranslate(-((innerRadius + (radius - innerRadius) / 2.0f)) - iconWidth / 2, -(iconHeight / 2));
        canvas.drawBitmap(leftBitmap, leftMatrix, paint);
        canvas.restore();
        // 绘制下图标
        canvas.save();
        Matrix bottomMatrix = new Matrix();
        bottomMatrix.postTranslate(-(iconHeight / 2), (innerRadius + (radius - innerRadius) / 2.0f) - iconHeight / 2);
        canvas.drawBitmap(bottomBitmap, bottomMatrix, paint);
        canvas.restore();
        // 绘制右图标
        canvas.save();
        Matrix rightMatrix = new Matrix();
        rightMatrix.postTranslate((innerRadius + (radius - innerRadius) / 2.0f) - iconWidth / 2, -(iconHeight / 2));
        canvas.drawBitmap(rightBitmap, rightMatrix, paint);
        canvas.restore();

        // The center icon is drawn only while the center button is enabled; the offset is half the
        // reduced icon size, so the icon sits on the origin.
        if (isEnableCenterCircle) {
            // 绘制中间图标
            canvas.save();
            Matrix centerMatrix = new Matrix();
            centerMatrix.postTranslate(-((iconWidth - DisplayUtils.dp2px(getContext(), 15)) / 2), -((iconHeight - DisplayUtils.dp2px(getContext(), 15)) / 2));
            canvas.drawBitmap(centerBitmap, centerMatrix, paint);
            canvas.restore();
        }

        canvas.restore();
    }

    /**
     * 绘制分割线
     */
    private void drawDivider(Canvas canvas) {
        paint.setColor(spaceColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(spaceWidth);// 设置宽度,画笔的宽度
        // Ends of each divider on the 45° diagonals: a point (l, l) lies at distance r when l =
        // r/√2. So lenght1 puts the outer end on radius and lenght2 the inner end on innerRadius;
        // radius 120 gives about 84.85.
        float lenght1 = (float) Math.sqrt(radius * radius / 2.f);
        float lenght2 = (float) Math.sqrt(innerRadius * innerRadius / 2.f);

        canvas.save();
        // The four lines lie on the diagonals, the same lines checkDir uses to separate the
        // quadrant keys.
        canvas.drawLine(-lenght2, -lenght2, -lenght1, -lenght1, paint);
        canvas.restore();

        canvas.save();
        canvas.drawLine(lenght2, -lenght2, lenght1, -lenght1, paint);
        canvas.restore();

        canvas.save();
        canvas.drawLine(-lenght2, lenght2, -lenght1, lenght1, paint);
        canvas.restore();

        canvas.save();
        canvas.drawLine(lenght2, lenght2, lenght1, lenght1, paint);
        canvas.restore();

    }

    /**
     * 触摸事件监听
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        // Every event is consumed by returning true. ACTION_MOVE has its own case label, so the
        // default branch does not catch it even though that label comes first. Any other action,
        // such as a second pointer, is handled like a release.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    checkDir(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                default:
                    if (mTouchSelectedListener != null) {
                        if (isEnableCenterCircle) {
                            // Release reports the held key, but a CENTER hold is not reported
                            // while the center is disabled, matching checkDir, which never reports
                            // CENTER then.
                            mTouchSelectedListener.cancelTouch(dir);
                        } else {
                            if (dir != Direction.CENTER) {
                                mTouchSelectedListener.cancelTouch(dir);
                            }
                        }
                    }
                    // Clearing both fields means a direction preset with
                    // setDefaultSelectedDirection stays highlighted only until the first release.
                    currentDir = Direction.UNDEFINE;
                    dir = Direction.UNDEFINE;
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (isEnableMoveSelected) {
                        checkDir(event.getX(), event.getY());
                    }
                    break;
            }
            return true;
        }

        private void checkDir(float x, float y) {
            // Hit test in view coordinates against the drawn center: inside innerRadius is CENTER.
            // There is no check against the outer radius, so any point outside the inner circle
            // maps to a quadrant.
            if (Math.sqrt(Math.pow(y - centerY, 2) + Math.pow(x - centerX, 2)) < innerRadius) {
                dir = Direction.CENTER;
            } else {
                // With dx = x - centerX and dy = y - centerY, the diagonals dy = dx and dx + dy =
                // 0 split the plane. TOP needs dy < dx and dx + dy < 0, e.g. dx 10, dy -50. A
                // point exactly on a diagonal matches no branch and keeps the previous dir.
                if ((y - centerY < x - centerX && y + x < centerX + centerY)) {
                    dir = Direction.TOP;
                } else if ((y - centerY < x - centerX && y + x > centerX + centerY)) {
                    dir = Direction.RIGHT;
                } else if ((y - centerY > x - centerX && y + x < centerX + centerY)) {
                    dir = Direction.LEFT;
                } else if ((y - centerY > x - centerX && y + x > centerX + centerY)) {
                    dir = Direction.DOWN;
                }
            }
            // dir stays UNDEFINE only for a point on a diagonal with no earlier key; CENTER is
            // reported only while the center button is enabled.
            if (dir != Direction.UNDEFINE) {
                if (isEnableCenterCircle) {
                    responseListener();
                } else {
                    if (dir != Direction.CENTER) {
                        responseListener();
                    }
                }

            }
            invalidate();
        }
    };

    /**
     * 监听响应
     */
    private void responseListener() {
        // With isEnableBreakSame set, every down and move event inside a key reports it again.
        // Otherwise a key is reported only when it differs from currentDir, so sliding within one
        // quadrant reports once.
        if (isEnableBreakSame) {
            if (mTouchSelectedListener != null) {
                mTouchSelectedListener.touchSelected(dir);
            }
        } else {
            if (currentDir != dir) {
                currentDir = dir;
                if (mTouchSelectedListener != null) {
                    mTouchSelectedListener.touchSelected(dir);
                }
            }
        }

    }

    /**
     * 开启/禁用中心圆形部分
     */
    public void  enableCenterCircle(boolean isEnable) {
        this.isEnableCenterCircle = isEnable;
        invalidate();
    }

    /**
     * 开启/禁用滑动选择
     */
    public void enableMoveSelected(boolean isEnable) {
        this.isEnableMoveSelected = isEnable;
    }

    /**
     * 开启/禁用断点不重复选择
     */
    public void enableBreakSame(boolean isEnable) {
        this.isEnableBreakSame = isEnable;
    }

    /**
     * 设置正常的颜色
     */
    public void setNormalColor(int color) {
        // The argument is a color resource id, resolved to a color value here; setPressColor and
        // setSpaceColor work the same way.
        this.normalColor = getContext().getResources().getColor(color);
        invalidate();
    }

    /**
     * 设置点击时的颜色
     */
    public void setPressColor(int color) {
        this.pressColor = getContext().getResources().getColor(color);
        invalidate();
    }

    /**
     * 设置分割线的颜色
     */
    public void setSpaceColor(int color) {
        this.spaceColor = getContext().getResources().getColor(color);
        invalidate();
    }

    /**
     * 设置分割线的宽度
     */
    public void setSpaceWidth(int width) {
        // width is in dp and converted to pixels here; setMargin converts its argument the same
        // way.
        this.spaceWidth = DisplayUtils.dp2px(getContext(), width);
        invalidate();
    }

    /**
     * 设置外圆到边距离
     */
    public void setMargin(int margin) {
        this.margin = DisplayUtils.dp2px(getContext(), margin);
        invalidate();
    }

    /**
     * 设置默认方向
     */
    public void setDefaultSelectedDirection(Direction dir) {
        // Sets the highlighted key without notifying the listener; the next release clears it.
        this.dir = dir;
        invalidate();
    }

    /**
     * 设置触碰监听
     */
    public void setOnTouchSelectedListener(OnTouchSelectedListener listener) {
        this.mTouchSelectedListener = listener;
    }
}
