/*
 * Reads this app's versionCode from the package manager by looking up its own package name. If the
 * lookup fails, the error is logged and 0 is returned.
 */
package com.torvono.hospitalcontact.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class GlobalUtils {

	/**
	 * 当前应用的 versionCode，取不到时为 0
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
