// Stand-in for the ESPTouch library's Wi-Fi helper: reads the current network from Android's WifiManager.
package com.espressif.iot.esptouch.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** Stand-in for the ESPTouch library's Wi-Fi helper: reads the current network from Android's WifiManager. */
public class EspWifiAdminUtil {
    private final WifiManager wifiManager;

    public EspWifiAdminUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private WifiInfo connection() {
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return null;
        }
        return wifiManager.getConnectionInfo();
    }

    /** The SSID without quotes, or null when no Wi-Fi network is joined. */
    public String getWifiConnectedSsid() {
        WifiInfo info = connection();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || ssid.isEmpty() || "<unknown ssid>".equals(ssid)) {
            return null;
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public String getWifiConnectedBssid() {
        WifiInfo info = connection();
        return info == null ? null : info.getBSSID();
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
