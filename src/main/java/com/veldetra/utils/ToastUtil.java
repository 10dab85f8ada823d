package com.veldetra.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows one toast at a time (a new one replaces the last), from any thread.
 */
public class ToastUtil {
	private static Toast toast;

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	public static void show(Context context, String text) {
		show(context, text, 2000);
	}

	public static void show(Context context, int resId, int durationMs) {
		show(context, context.getString(resId), durationMs);
	}

	/** Durations of 3 s and more show as a long toast, shorter ones as a short toast. */
	public static void show(final Context context, final String text, final int durationMs) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					show(context, text, durationMs);
				}
			});
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), text,
				durationMs >= 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}
}
