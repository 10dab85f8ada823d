/*
 * Registers one receiver for wifi scan-result, radio-state, network-state and signal-strength
 * broadcasts, maps each to a named listener callback and logs each step. The context is held
 * through a WeakReference, so registering and unregistering do nothing once that context has been
 * collected. mRegistered records whether registration succeeded, so calling
 * setOnWifiReceiverListener again does not register twice. The scan-complete and connected
 * callbacks get the current connection info from WifiManager, not data from the broadcast.
 */
package com.veldetra.shikesweet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.ref.WeakReference;

public class WifiReceiver {
	/**
	 * Weak so that this helper does not keep the context alive; every use must check get() for
	 * null.
	 */
	private final WeakReference<Context> context;
	private WifiBroadcastReceiver mWifiBroadcastReceiver;
	private OnWifiReceiverListener mOnWifiReceiverListener;
	/**
	 * True only after registerReceiver found a live context; unregisterReceiver resets it.
	 */
	private boolean mRegistered;
	private static final String TAG = "WIFI状态：";

	private class WifiBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// RSSI_CHANGED_ACTION is in the filter but matches none of these branches, so
			// signal-strength broadcasts arrive and are ignored.
			if(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)){
				//wifi扫描完成，可以通过wifiManager.getScanResults()来获得扫描结果
				Log.e(TAG, "wifi扫描完成");
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				//当前连接的wifi信息
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (null != mOnWifiReceiverListener) {
					mOnWifiReceiverListener.wifiScanComplete(wifiInfo);
				}
				
			}else if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)){
				//wifi状态
				//WIFI_STATE_DISABLED        WIFI网卡不可用 
	            //WIFI_STATE_DISABLING      WIFI网卡正在关闭 
	            //WIFI_STATE_ENABLED        WIFI网卡可用 
	            //WIFI_STATE_ENABLING        WIFI网卡正在打开 
	            //WIFI_STATE_UNKNOWN         未知网卡状态

	            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
	            Log.e(TAG, "wifiState" + wifiState);
	            // Each of the five known states logs one message and invokes one callback; any
	            // other value reaches default and does nothing.
	            switch (wifiState) {
	                case WifiManager.WIFI_STATE_DISABLED:
	                	Log.e(TAG, "wifi已关闭");
	                	if (null != mOnWifiReceiverListener) {
	                		mOnWifiReceiverListener.wifiClose();
						}
	                    break;
	                case WifiManager.WIFI_STATE_DISABLING:
	                	Log.e(TAG, "wifi正在关闭");
	                	if (null != mOnWifiReceiverListener) {
	                		mOnWifiReceiverListener.wifiCloseing();
						}
	                    break;
	                case WifiManager.WIFI_STATE_ENABLING:
	                	Log.e(TAG, "wifi正在打开");
	                	if (null != mOnWifiReceiverListener) {
	                		mOnWifiReceiverListener.wifiOpening();
						}
	                    break;
	                case WifiManager.WIFI_STATE_ENABLED:
	                    Log.e(TAG, "wifi已打开");
	                    if (null != mOnWifiReceiverListener) {
	                		mOnWifiReceiverListener.wifiOpened();
						}
	                    break;
	                case WifiManager.WIFI_STATE_UNKNOWN:
	                	Log.e(TAG, "未知网卡状态");
	                    if (null != mOnWifiReceiverListener) {
	                		mOnWifiReceiverListener.wifiUnknow();
						}
	                    break;
                default:
                	break;
	            }
			}else if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)){
				//网络状态
				//DISCONNECTED        wifi没连接上 
	            //CONNECTED             wifi连接上了 
	            //CONNECTING            wifi正在连接 
	            //DISCONNECTING      wifi正在断开
				
				 NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
	             // Only DISCONNECTED, CONNECTED, CONNECTING and DISCONNECTING produce callbacks;
	             // any other state is only logged.
	             Log.e(TAG, info.getState() + "");
	             if(NetworkInfo.State.DISCONNECTED.equals(info.getState())){  
	            	 
	                //wifi没连接上
	                Log.e(TAG, "wifi网络连接断开");  
	                if (null != mOnWifiReceiverListener) {
	    				mOnWifiReceiverListener.wifiDisconnected();  
	    			}
	            }
	            else if(NetworkInfo.State.CONNECTED.equals(info.getState())){
	            	
	            	// On CONNECTED, the connection info comes from the system service, not from
	            	// the intent.
	            	WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    			//当前连接的wifi信息
	    			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	                //wifi连接上了  
	    			Log.e(TAG, "wifi连接到网络");
	    			if (null != mOnWifiReceiverListener) {
	    				mOnWifiReceiverListener.wifiConnected(wifiInfo);
	    			}
	            }
	            else if(NetworkInfo.State.CONNECTING.equals(info.getState())){
	                //wifi正在连接
	            	Log.e(TAG, "wifi连接中...");
	            	if (null != mOnWifiReceiverListener) {
	    				mOnWifiReceiverListener.wifiConnecting();
	    			}
	            }
	            else if(NetworkInfo.State.DISCONNECTING.equals(info.getState())){
	            	//wifi正在断开
	    			Log.e(TAG, "wifi断开中...");
	    			if (null != mOnWifiReceiverListener) {
	    				mOnWifiReceiverListener.wifiDisconnecting();
	    			}
	            }
			}
		}
		
	}
	public interface OnWifiReceiverListener{
		public void wifiClose();
		public void wifiOpening();
		public void wifiOpened();
		public void wifiCloseing();
		public void wifiUnknow();
		public void wifiConnecting();
		public void wifiConnected(WifiInfo wifiInfo);
		public void wifiDisconnecting();
		public void wifiDisconnected();
		public void wifiScanComplete(WifiInfo wifiInfo);
	}
	/**
	 * The constructor only builds the receiver; nothing is registered until a listener is set.
	 */
	public WifiReceiver(Context context) {
		this.context = new WeakReference<Context>(context);
		mWifiBroadcastReceiver = new WifiBroadcastReceiver();
	}
	/**
	 * Setting the listener also registers the receiver if it is not registered yet; unregisterReceiver undoes it.
	 */
	public void setOnWifiReceiverListener(OnWifiReceiverListener onWifiReceiverListener) {
		mOnWifiReceiverListener = onWifiReceiverListener;
		if (!mRegistered) {
			registerReceiver();
		}
	}
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// All four actions go to the same receiver, which tells them apart by intent action.
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// If the context has been collected, nothing is registered and mRegistered stays false, so
		// a later setOnWifiReceiverListener call tries again.
		Context c = context.get();
		if (c != null) {
			c.registerReceiver(mWifiBroadcastReceiver, intentFilter);
			mRegistered = true;
		}
	}
	public void unregisterReceiver() {
		// If the context is gone, the unregister call is skipped and mRegistered stays true.
		Context c = context.get();
		if (c != null) {
			c.unregisterReceiver(mWifiBroadcastReceiver);
			mRegistered = false;
		}
	}
}
