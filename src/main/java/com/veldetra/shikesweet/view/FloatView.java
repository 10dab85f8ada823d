/*
 * Shows a draggable overlay button in a system window and opens AlarmDisposeBaseActivity when it
 * is tapped. The view, the WindowManager and the shown flag are static, so getInstance shares one
 * button. The constructor inflates the layout and prepares the LayoutParams, and showWindow must
 * then be called to add the view. Dragging moves the window by updating mLayout.x and y, and each
 * release saves the position through SPService so a new instance starts there. removeWindow takes
 * the button off screen after a tap and whenever getInstance finds it showing.
 */
package com.veldetra.shikesweet.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity_managed.AlarmDisposeBaseActivity;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.utils.DisplayUtils;

/**
 * 描述：全局悬浮按钮<br>
 */
public class FloatView {
    private Context context;
    /**
     * Static so the static removeWindow reaches the same view that showWindow added.
     */
    private static View view;
    private RelativeLayout rl_view;
    private WindowManager.LayoutParams mLayout;
    private static WindowManager mWindowManager;
    private static FloatView floatView;
    /**
     * Set by showWindow and cleared by removeWindow; getInstance reads it to remove a shown button
     * before returning.
     */
    private static boolean isShow = false;
    private float startX, startY, x, y, screenWidth, screenHeigth;

    public FloatView(Context context) {
        this.context = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayout = new WindowManager.LayoutParams();
        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeigth = DisplayUtils.getScreenHeight(context);
        initViews(context);
        initWindow(context);
    }

    /**
     * Creates the single instance on first use; the context is used only on that first call.
     * Because a shown button is removed here, callers call showWindow again to show it.
     */
    public static FloatView getInstance(Context context) {
        if (floatView == null)
            floatView = new FloatView(context);
        if (isShow)
            removeWindow();
        return floatView;
    }

    private void initViews(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.view_float_button, null);
        rl_view = (RelativeLayout) view.findViewById(R.id.rl_view);
    }

    private void initWindow(Context context) {
        mLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // NOT_FOCUSABLE keeps key input with the windows underneath, and NOT_TOUCH_MODAL lets
        // touches outside the button reach windows behind it.
        mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayout.format = PixelFormat.TRANSLUCENT;
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner, which is
        // what the drag code writes.
        mLayout.gravity = Gravity.START | Gravity.TOP;
        // -1 in either saved coordinate means there is no saved position; the default puts x at
        // the screen width and y a third of the way down.
        if (SPService.getFloatButtonShowX(context) != -1 && SPService.getFloatButtonShowY(context) != -1) {
            mLayout.x = SPService.getFloatButtonShowX(context);
            mLayout.y = SPService.getFloatButtonShowY(context);
        } else {
            mLayout.x = (int) screenWidth;
            mLayout.y = (int) screenHeigth / 3;
        }
        mLayout.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        view.setOnTouchListener(mTouchListener);
    }

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        float mTouchStartX;
        float mTouchStartY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            x = event.getRawX();
            // Raw screen coordinates, with y shifted up by the status bar height to match window
            // offsets.
            y = event.getRawY() - SPService.getStatusBarHeigth(context);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    rl_view.setBackgroundResource(R.drawable.view_float_bg_p);
                    startX = x;
                    startY = y;
                    // Finger offset inside the button. Subtracting it from the raw position keeps
                    // the same point of the button under the finger: raw (500, 800) with offset
                    // (20, 30) puts the window at (480, 770).
                    mTouchStartX = event.getX();
                    mTouchStartY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    rl_view.setBackgroundResource(R.drawable.view_float_bg_p);
                    mLayout.x = (int) (x - mTouchStartX);
                    mLayout.y = (int) (y - mTouchStartY);
                    mWindowManager.updateViewLayout(v, mLayout);
                    break;
                case MotionEvent.ACTION_UP:
                    rl_view.setBackgroundResource(R.drawable.view_float_bg_n);
                    mLayout.x = (int) (x - mTouchStartX);
                    mLayout.y = (int) (y - mTouchStartY);
                    // The position is saved on every release, taps included.
                    SPService.setFloatButtonShowX(context, mLayout.x);
                    SPService.setFloatButtonShowY(context, mLayout.y);
                    mWindowManager.updateViewLayout(v, mLayout);
                    // 几乎没有移动时视为点击
                    if (Math.abs(x - startX) < 1 && Math.abs(y - startY) < 1) {
                        // A tap counts only when the finger moved under 1px on both axes from the
                        // down point. NEW_TASK lets the activity start from a non-activity
                        // context, SINGLE_TOP reuses it if it is already on top, and the button is
                        // then removed.
                        Intent intent = new Intent(context, AlarmDisposeBaseActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                        removeWindow();
                    }
                    mTouchStartX = mTouchStartY = 0;
                    break;
            }
            return true;
        }
    };

    /**
     * Adds the view only when the window manager, view and params all exist, then sets isShow.
     */
    public void showWindow() {
        if (mWindowManager != null && view != null && mLayout != null) {
            mWindowManager.addView(view, mLayout);
            isShow = true;
        }
    }

    /**
     * Static so it can run without the instance; clears isShow after removal.
     */
    public static void removeWindow() {
        if (mWindowManager != null && view != null) {
            mWindowManager.removeView(view);
            isShow = false;
        }
    }
}
