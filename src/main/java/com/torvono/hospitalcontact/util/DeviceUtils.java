/*
 * Returns the Wi-Fi adapter's MAC address as the device token, looking up the system service
 * through the application context.
 */
package com.torvono.hospitalcontact.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class DeviceUtils {

	/**
	 * 设备标识：WIFI 网卡的 MAC 地址
	 */
	public static String getDeviceToken(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getMacAddress();
	}
}
