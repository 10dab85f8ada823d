/*
 * Wraps a runtime receiver for battery-change broadcasts and turns each broadcast into at most one
 * listener callback. No callbacks arrive until setOnBatteryStateListener registers the receiver,
 * and unregisterReceiver removes it through the same context. Overheat health takes priority over
 * charge status. Otherwise the status selects the callback, and only the discharging and
 * not-charging states pass on the computed percentage.
 */
package com.veldetra.shikesweet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryBroadcast {
    private Context mContext;
    private BatteryBroadcastReceiver mBatteryReceiver;
    private OnBatteryStateListener mOnBatteryStateListener;
    
    public interface OnBatteryStateListener{
    	public void onBatteryOverheat();
    	public void onBatteryCharging();
    	public void onBatteryLevel(int percent);
    	public void onBatteryNone();
    	public void onBatteryFull();
    	public void onBatteryStatusUnknow();
    }
    private class BatteryBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any missing extra reads as -1.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);

			int percent = -1;//电量百分比
			// percent stays -1 when level is missing or scale is missing or 0, so onBatteryLevel
			// can receive -1. Examples: level 45 and scale 100 give 45; level 3 and scale 4 give
			// 300/4 = 75.
			if (level >= 0 && scale > 0) {
			    percent = (level * 100) / scale;
			}
			// Overheat is checked first, so an overheating battery never reports its charge status
			// or level.
			if (BatteryManager.BATTERY_HEALTH_OVERHEAT == health) {
				//“电池过热”
				if (null != mOnBatteryStateListener) {
					mOnBatteryStateListener.onBatteryOverheat();
				}
			} else {
			    // Despite its name, plugged holds the EXTRA_STATUS value; a missing extra (-1)
			    // matches no case and goes to default.
			    switch (plugged) {
			    // The unknown status is reported through onBatteryNone, not onBatteryStatusUnknow.
			    case BatteryManager.BATTERY_STATUS_UNKNOWN:
			    	//"未知电池状态"，按无电池处理
			    	if (null != mOnBatteryStateListener) {
						mOnBatteryStateListener.onBatteryNone();
					}
			        break;
			    case BatteryManager.BATTERY_STATUS_CHARGING:
			    	//“正在充电"
			    	if (null != mOnBatteryStateListener) {
						mOnBatteryStateListener.onBatteryCharging();
					}
			        break;
			    case BatteryManager.BATTERY_STATUS_DISCHARGING:
			    	//“放电"
			    	if (null != mOnBatteryStateListener) {
						mOnBatteryStateListener.onBatteryLevel(percent);
					}
			        break;
			    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			    	//“未充电"
			    	if (null != mOnBatteryStateListener) {
						mOnBatteryStateListener.onBatteryLevel(percent);
					}
			        break;
			    case BatteryManager.BATTERY_STATUS_FULL:
			    	//"充满"
			    	if (null != mOnBatteryStateListener) {
						mOnBatteryStateListener.onBatteryFull();
					}
			        break;
		        default:
		        	//其他状态
		        	if (null != mOnBatteryStateListener) {
						mOnBatteryStateListener.onBatteryStatusUnknow();
					}
		        	break;
			    }
			}
		}
    
    }
	public BatteryBroadcast(Context context) {
		mContext = context;
		mBatteryReceiver = new BatteryBroadcastReceiver();
	}
	/**
	 * Setting the listener is what registers the receiver.
	 */
	public void setOnBatteryStateListener(OnBatteryStateListener onBatteryStateListener) {
		mOnBatteryStateListener = onBatteryStateListener;
		registerReceiver();
	}
	/**
	 * Calling this before any listener has been set, or calling it twice, makes the framework
	 * throw IllegalArgumentException because the receiver is not registered.
	 */
	public void unregisterReceiver() {
		if (null != mBatteryReceiver) {
			mContext.unregisterReceiver(mBatteryReceiver);
		}
	}
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state is delivered
		// as soon as the receiver is registered.
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		mContext.registerReceiver(mBatteryReceiver, intentFilter);
	}
}
