/*
 * Reads the installed app's version name from the package manager.
 */
package com.garmetor.huikebao.version;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用的版本信息
 */
public class VersionUtil {

	/**
	 * 清单里的versionName，读不到时为""
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string, not null, lets callers send the value as is.
			return "";
		}
	}
}
