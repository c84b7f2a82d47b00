/*
 * Reads package metadata from the PackageManager: info for any named package, and the calling
 * app's own version code and name. Every lookup returns null instead of throwing when it fails.
 */
package cn.selnemex.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.selnemex.library.diagnostics.log.Logger;

public class PackageUtils {
	public static PackageInfo getInstalledPackageInfo(Context context, String packageName) {
		PackageInfo packageinfo;

		try {
			// Flags 0 asks for basic info only; a package that is not installed yields null.
			packageinfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageinfo = null;
			return packageinfo;
		}

		return packageinfo;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		return getInstalledPackageInfo(context, packageName) != null;
	}

	public static String getVersionCode(Context context) {
		String versionCode = null;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			// The int version code is returned as text, e.g. 57 becomes "57"; any failure leaves
			// null.
			versionCode = String.valueOf(info.versionCode);
		} catch (Exception e) {
			Logger.warn(e);
		}
		return versionCode;
	}

	public static String getVersionName(Context context) {
		String versionName = null;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionName = info.versionName;
		} catch (Exception e) {
			Logger.warn(e);
		}

		return versionName;
	}
}
