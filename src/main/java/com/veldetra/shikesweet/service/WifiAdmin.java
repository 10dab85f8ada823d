package com.veldetra.shikesweet.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi control over Android's WifiManager: scan, join the host's access point, state of the
 * current connection.
 */
public class WifiAdmin {
	/** getCipherType results (17, no password, makes UDPUtil send the MAC packet) */
	private static final int CIPHER_UNKNOWN = 0, CIPHER_WEP = 16, CIPHER_NOPASS = 17, CIPHER_WPA = 18;

	private final Context context;
	private final WifiManager wifiManager;

	public WifiAdmin(Context context) {
		this.context = context;
		this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	public void openWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	public void startScan() {
		wifiManager.startScan();
	}

	/** The last scan's results, never null. */
	public List<ScanResult> getWifiList() {
		List<ScanResult> results = wifiManager.getScanResults();
		return results != null ? results : new ArrayList<ScanResult>();
	}

	public boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	public WifiInfo getWifiInfo() {
		return wifiManager.getConnectionInfo();
	}

	/** The joined network's SSID (quoted as Android gives it), "" when none. */
	public String getSSID() {
		WifiInfo info = wifiManager.getConnectionInfo();
		return info == null || info.getSSID() == null ? "" : info.getSSID();
	}

	public int getNetWordId() {
		WifiInfo info = wifiManager.getConnectionInfo();
		return info == null ? -1 : info.getNetworkId();
	}

	public int getIpAddress() {
		WifiInfo info = wifiManager.getConnectionInfo();
		return info == null ? 0 : info.getIpAddress();
	}

	public void disConnectionWifi(int netId) {
		wifiManager.disableNetwork(netId);
		wifiManager.disconnect();
	}

	public int calculateSignalLevel(int rssi, int levels) {
		return WifiManager.calculateSignalLevel(rssi, levels);
	}

	/** The cipher of the scanned network with that SSID. */
	public int getCipherType(Context context, String ssid) {
		for (ScanResult result : getWifiList()) {
			if (result.SSID != null && result.SSID.equals(ssid)) {
				return cipherOf(result.capabilities);
			}
		}
		return CIPHER_UNKNOWN;
	}

	/**
	 * Adds (replacing an earlier one) the configuration for the scanned network ssid/bssid with
	 * password pwd; its network id, or -1 when the network is not in the list or Android refuses.
	 */
	public int addWifiConfig(List<ScanResult> scanResults, String bssid, String ssid, String pwd, int encryptionType) {
		if (scanResults == null || ssid == null) {
			return -1;
		}
		for (ScanResult result : scanResults) {
			if (!ssid.equals(result.SSID) || (bssid != null && result.BSSID != null && !bssid.equalsIgnoreCase(result.BSSID))) {
				continue;
			}
			List<WifiConfiguration> existing = wifiManager.getConfiguredNetworks();
			if (existing != null) {
				for (WifiConfiguration c : existing) {
					if (("\"" + ssid + "\"").equals(c.SSID)) {
						wifiManager.removeNetwork(c.networkId);
					}
				}
			}
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = "\"" + ssid + "\"";
			int cipher = encryptionType != CIPHER_UNKNOWN ? encryptionType : cipherOf(result.capabilities);
			if (cipher == CIPHER_WPA) {
				config.preSharedKey = "\"" + pwd + "\"";
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			} else if (cipher == CIPHER_WEP) {
				config.wepKeys[0] = "\"" + pwd + "\"";
				config.wepTxKeyIndex = 0;
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			} else {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			}
			return wifiManager.addNetwork(config);
		}
		return -1;
	}

	/** False when Android refuses to enable the network. */
	public boolean connectWifi(int netId) {
		boolean enabled = wifiManager.enableNetwork(netId, true);
		wifiManager.reconnect();
		return enabled;
	}

	private static int cipherOf(String capabilities) {
		if (capabilities == null) {
			return CIPHER_NOPASS;
		}
		if (capabilities.contains("WPA")) {
			return CIPHER_WPA;
		}
		return capabilities.contains("WEP") ? CIPHER_WEP : CIPHER_NOPASS;
	}
}
