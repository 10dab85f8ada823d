/*
 * Shows a floating image at a given screen point, with the picture chosen by a direction code.
 * getInstance keeps one instance, which registers itself with ViewObserver when built. showWindow
 * attaches the view on first use and moves it afterwards, but only when the direction differs from
 * the last one shown. removeWindow detaches the view and resets that memory, and an observer tag
 * of 17 triggers the removal through HandleUtil.
 */
package com.veldetra.shikesweet.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;

/**
 * 
 * 映 射 表 虚 拟 遥 控 类
 * 
 */

public class JoystickView implements ViewObserver.IViewObserver {
	private static JoystickView floatView = null;
	/**
	 * Records whether the view is currently attached, so that showWindow can choose between
	 * addView and updateViewLayout.
	 */
	private static boolean isShow = false;

	private Context context;
	/** View */
	private static View view;
	/** ImageView */
	private ImageView iv_icon;
	/** WindowManager */
	private static WindowManager mWindowManager;
	/** WindowManager.LayoutParams */
	private WindowManager.LayoutParams mLayout;

	private int half_width;

    /**
     * Null means no direction has been shown since the last removal, so the next showWindow always
     * draws.
     */
    private static Integer dirTypeTemp=null;

	private MyApplication myApplication;

	public JoystickView(Context ctx) {
		context = ctx;
		myApplication = (MyApplication) context.getApplicationContext();
		ViewObserver.getInstance().addObserver(this);

		// Half of an 80dp square, used to center the image on the given point. At density 3 this
		// is 120px, so x=500 puts the window's left edge at 380.
		half_width = DisplayUtils.dp2px(context, 80) / 2;

		initViews(context);
		initWindow(context);
	}

	public static JoystickView getInstance(Context context) {
		if (floatView == null) {
			floatView = new JoystickView(context);
		}
		return floatView;
	}

	/**
	 * 初始化views
	 * 
	 * @param context
	 */
	private void initViews(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.view_joystick, null);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		iv_icon.setImageResource(R.drawable.ic_joystick_center);
	}

	/**
	 * 初始化window
	 * 
	 * @param context
	 */
	private void initWindow(Context context) {
		mWindowManager = myApplication.getWindowManager();
		mLayout = myApplication.getLayoutParams();
		mLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mLayout.format = PixelFormat.TRANSLUCENT;
		// With TOP|START gravity, x and y are offsets from the top-left corner of the screen.
		mLayout.gravity = Gravity.TOP | Gravity.START;
		mLayout.x = 0;
		mLayout.y = 0;
		mLayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		mLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * 显示当前View
	 */
	public void showWindow(int x, int y, int dirType) {
		// A call with the same direction as last time changes neither the image nor the position.
		if (dirTypeTemp == null || dirType != dirTypeTemp) {
           dirTypeTemp = dirType;
			if (mWindowManager != null && view != null && mLayout != null) {
				// Codes outside 0..4 keep the current image but still move the window.
				if (dirType == 0) {
					iv_icon.setImageResource(R.drawable.ic_joystick_center);
				} else if (dirType == 1) {
					iv_icon.setImageResource(R.drawable.ic_joystick_bottom);
				} else if (dirType == 2) {
					iv_icon.setImageResource(R.drawable.ic_joystick_top);
				} else if (dirType == 3) {
					iv_icon.setImageResource(R.drawable.ic_joystick_right);
				} else if (dirType == 4) {
					iv_icon.setImageResource(R.drawable.ic_joystick_left);
				}

				mLayout.x = x - half_width;
				mLayout.y = y - half_width;

				if (!isShow) {
					mWindowManager.addView(view, mLayout);
					isShow = true;
				} else {
					mWindowManager.updateViewLayout(view, mLayout);
				}
			}
		}
	}

	/**
	 * 移除当前View
	 */
	public void removeWindow() {
		if (mWindowManager != null && view != null && mLayout != null) {
			if (isShow) {
				mWindowManager.removeView(view);
				isShow = false;
				// Resetting the direction makes the next showWindow redraw even if the direction
				// is unchanged.
				dirTypeTemp = null;
			}
		}
	}

	/**
	 * ViewObserver更新
	 * @param tag
	 * @param obj
	 */
	@Override
	public void updateView(int tag, Object obj) {
		// The removal runs through HandleUtil's executeHandleItem, not directly in this callback;
		// Get does nothing.
		HandleItem handleItem = new HandleItem();
		handleItem.handleCallBack = new HandleItem.HandleCallBack() {

			@Override
			public void Update() {
				if (tag == 17) { ///关闭遥控View
					removeWindow();
				}
			}

			@Override
			public void Get() {
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(handleItem);
	}
}
