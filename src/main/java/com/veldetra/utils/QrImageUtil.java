/*
 * Rotates bitmaps and turns any drawable into a bitmap, returning the input itself where no new
 * bitmap is needed.
 */
package com.veldetra.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers.
 */
public class QrImageUtil {

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		// A null bitmap, or any multiple of 360 (0, 360 and -360 included), returns the same
		// object rather than a new bitmap.
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// The filter flag smooths the rotated pixels; at 90 or 270 degrees the result has width
		// and height swapped.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/** Null for a null drawable. */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// A bitmap-backed drawable hands back its own bitmap, so the caller shares it with the
		// drawable.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size reports -1 and is drawn at 1x1, so createBitmap always
		// gets a positive size.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
