/*
 * Builds the HTTP User-Agent from a cached browser-style device prefix, a cached app suffix and
 * the current network type. Both cached parts are computed on the first call from the context
 * given then, so later contexts do not change them; only the network suffix is recomputed each
 * time. getUserAgent is synchronized, so first-time initialization of the cached fields happens
 * once.
 */
package cn.selnemex.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.selnemex.library.net.NetworkMonitor;
import cn.selnemex.library.diagnostics.log.Logger;

import java.util.Locale;

// 构建客户端的 User-Agent
public final class UserAgentProvider {

	/**
	 * Both stay null until the first getUserAgent call fills them.
	 */
	private static String baseUserAgent;
	private static String appUserAgent;

	private static String buildBaseUserAgent(Context context) {
		final StringBuilder builder = new StringBuilder();

		builder.append("Mozilla/5.0 (Linux; U; Android ");
		builder.append(Build.VERSION.RELEASE);
		builder.append("; ");
		builder.append(Locale.getDefault().toString());

		String model = Build.MODEL;
		// Model and build ID are each appended only when non-empty, so a device missing both ends
		// the parenthesis right after the locale.
		if (!TextUtils.isEmpty(model)) {
			builder.append("; ").append(model);
		}

		String id = Build.ID;
		if (!TextUtils.isEmpty(id)) {
			builder.append("; Build/").append(id);
		}

		builder.append(") ");

		String packageName = context.getPackageName();
		// If the app's own package can't be found the version stays 0, giving "<package>/0; ".
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}

		builder.append(packageName).append("/").append(versionCode).append("; ");

		return builder.toString();
	}

	private static String buildAppUserAgent(Context context) {
		final StringBuilder builder = new StringBuilder();

		builder.append("ShopClient/android");

		// The app part joins version name, system info and screen size as space-separated tagged
		// fields.
		builder.append(" ve/").append(PackageUtils.getVersionName(context));
		builder.append(" si/").append(AppLog.getSystemInfo());
		builder.append(" ss/").append(AppLog.getScreenSize(context));

		return builder.toString();
	}

	public static synchronized String getUserAgent(Context context) {
		StringBuilder builder = AppLog.obtainStringBuilder();

		if (baseUserAgent == null) {
			baseUserAgent = buildBaseUserAgent(context);
		}
		builder.append(baseUserAgent);

		if (appUserAgent == null) {
			appUserAgent = buildAppUserAgent(context);
		}
		builder.append(appUserAgent);

		// 追加网络状态信息
		builder.append(" nt/").append(NetworkMonitor.getNetworkState().getTypeName());

		String userAgent = builder.toString();

		// Empties the builder after copying out the text, so it carries no leftover content into
		// its next use.
		builder.delete(0, builder.length());

		Logger.debug(userAgent);
		return userAgent;
	}
}
