/*
 * Device description strings computed at class initialisation: an OS line joining SDK level,
 * manufacturer and release, the model, and a user-agent suffix built from the app context.
 */
package cn.selnemex.account.model;

import android.os.Build;

public final class DeviceInfo {

	public static String userAgent = "";

	public static String userAgentSuffix = cn.selnemex.account.sysinfo.AppVersion.buildUserAgentSuffix(cn.selnemex.account.session.AccountConfig.appContext);

	public static final String osVersion = "API Level-" + Build.VERSION.SDK + " - " + Build.MANUFACTURER + "-"
			+ Build.VERSION.RELEASE;

	public static final String deviceModel = Build.MODEL;
}
