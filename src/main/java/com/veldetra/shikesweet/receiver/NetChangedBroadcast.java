/*
 * Registers a receiver for connectivity-change broadcasts and reports to a listener either a
 * connection, with whether it is wifi, or a disconnection. Each broadcast's extras are ignored;
 * wifi and mobile state are queried again from ConnectivityManager every time.
 * setOnNetChangedListener sets the listener and registers in one step. unregisterReceiver clears
 * the listener before unregistering.
 */
package com.veldetra.shikesweet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;

public class NetChangedBroadcast {
	private Context mContext;
    private OnNetChangedListener mNetChangedListener;
    private NetChangedReceiver mNetChangedReceiver;
    
    public interface OnNetChangedListener{
    	public void netConnect(boolean isWifi);
    	public void netDisconnect();
    }
    private class NetChangedReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			  // A state stays null when the device reports no network info of that type.
			  State wifiState = null;    
		      State mobileState = null;  
		      ConnectivityManager cm = (ConnectivityManager) context    
		              .getSystemService(Context.CONNECTIVITY_SERVICE);    
		      if (cm != null) {
		    	  if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
		    		  wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();    
		    	  }
		    	  if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
		    		  mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();    
		    	  }
		          // Checked in order: mobile only, then wifi connected whatever mobile is, then
		          // disconnect if neither is connected. A network type the device lacks counts
		          // as not connected.
		          if (wifiState != null && mobileState != null    
		                  && State.CONNECTED != wifiState    
		                  && State.CONNECTED == mobileState) {    
		              //手机网络连接成功  
		        	  if (null != mNetChangedListener) {
		        		  mNetChangedListener.netConnect(false);
					}
		          } else if (wifiState != null && State.CONNECTED == wifiState) {    
		              //无线网络连接成功    
		        	  if (null != mNetChangedListener) {
		        		  mNetChangedListener.netConnect(true);
					}
		          } else if (State.CONNECTED != wifiState    
		                  && State.CONNECTED != mobileState) {    
		  			  //网络断开
		        	  if (null != mNetChangedListener) {
		        		  mNetChangedListener.netDisconnect();
		        	  }
		          }
		      }
		}
    }
	/**
	 * Constructing the object does not register anything; setOnNetChangedListener does that.
	 */
	public NetChangedBroadcast(Context context) {
		mContext = context;
		mNetChangedReceiver = new NetChangedReceiver();
	}
	public void setOnNetChangedListener(OnNetChangedListener onNetChangedListener) {
		this.mNetChangedListener = onNetChangedListener;
		registerReceiver();
	}
	private void registerReceiver() {
		if (null != mNetChangedReceiver) {
			IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(mNetChangedReceiver, intentFilter);
		}
	}
	public void unregisterReceiver() {
		// With the listener cleared, any later onReceive on this instance finds it null and calls
		// nothing.
		mNetChangedListener = null;
		if (null != mNetChangedReceiver) {
			mContext.unregisterReceiver(mNetChangedReceiver);
		}
	}
}
