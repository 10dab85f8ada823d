/*
 * Starts and stops vibration through one shared Vibrator handle held in static state. When
 * vibratorRun is true, each start call records the repeat index and spawns a thread. That thread
 * cancels any current vibration through stop, fetches the system Vibrator, stores it and plays a
 * pattern. stop cancels the stored handle and clears it.
 */
package com.veldetra.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

/**
 * 震动提醒
 */

@SuppressWarnings("ResourceType")
public class VibratorUtil {

	private static Vibrator vibrator;
	public static boolean vibratorRun = true;//是否开启震动
	private static int playCount = -1;//重复起始下标  -1表示不重复  0表示从头循环
	
	public VibratorUtil(){
		
	}
	
	/**
	 * 开启震动
	 * @param context
	 * @param playCount 重复起始下标(-1表示不重复)
	 * @param second 周期的毫秒数
	 */
	public static void VibratorStart(final Context context,int playCount,int second){
		if (vibratorRun) {
			// Static and shared, so a later call can overwrite it before an earlier thread reads
			// it.
			VibratorUtil.playCount = playCount;
			new Thread(){
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void run() {
					VibratorUtil.stop();
					final Vibrator v = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
					vibrator = v;
					if (v != null && v.hasVibrator()) {
						// Timings in ms alternate off and on: wait second, then vibrate second;
						// with playCount 0 this pair repeats until stop.
						long pattern[] = {second,second};
						if (v != null && pattern != null) {
							v.vibrate(pattern, VibratorUtil.playCount);
						}
					}
				};
			}.start();
		}
	} 
	
	
	public static void VibratorStart(final Context context){
		if (vibratorRun) {
			VibratorUtil.playCount = -1;
			new Thread(){
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void run() {
					VibratorUtil.stop();
					final Vibrator v = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
					vibrator = v;
					if (v != null && v.hasVibrator()) {
						// Wait 200, buzz 200, pause 200, buzz 200, played once because playCount
						// is -1.
						long pattern[] = {200,200,200,200};
						if (v != null && pattern != null) {
							v.vibrate(pattern,VibratorUtil.playCount);
						}
					}
				};
			}.start();
		}
	}
	
	/**
	 * 停止震动
	 */
	public static void stop() {
		// Reads the shared field once so the null check and cancel act on the same handle.
		final Vibrator v = vibrator;
		if (v != null) {
			v.cancel();
			vibrator = null;
			System.gc();
		}
	}
	
}
