/*
 * Builds the User-Agent string the client sends. It has three parts: a browser-style part with OS
 * version, locale, device model, build id and package version; an app part with version name,
 * system info and screen size; and the current network type. The first two parts are built once
 * and kept in static fields, while the network type is read fresh on every call. getUserAgent is
 * synchronized, so the lazy building happens under the class lock.
 */
package cn.selnemex.account.dns;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.selnemex.library.net.NetworkMonitor;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.AppLog;
import cn.selnemex.library.util.PackageUtils;

import java.util.Locale;

/**
 * 提供默认的User-Agent字符串
 */
public final class UserAgentProvider {
    /**
     * Built on the first getUserAgent call and reused for the rest of the process.
     */
    private static String baseAgent;
    private static String appAgent;

    private static String buildBaseAgent(Context context) {
        final StringBuilder sb = new StringBuilder();
        sb.append("Mozilla/5.0 (Linux; U; Android ");
        sb.append(Build.VERSION.RELEASE);
        sb.append("; ");
        sb.append(Locale.getDefault().toString());

        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            sb.append("; ");
            sb.append(model);
        }

        // The model and build id segments are left out when empty rather than written blank.
        String id = Build.ID;
        if (!TextUtils.isEmpty(id)) {
            sb.append("; Build/");
            sb.append(id);
        }

        sb.append(") ");

        String packageName = context.getPackageName();
        // Stays 0 if the package manager does not know this package name.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore;
        }

        sb.append(packageName);
        sb.append("/");
        sb.append(versionCode);
        sb.append("; ");
        // Ends with "; " so the app part follows directly, giving "...) <package>/<versionCode>;
        // SelnemexClient/android ve/...".
        return sb.toString();
    }

    private static String buildAppAgent(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("SelnemexClient/android");
        sb.append(" ve/").append(PackageUtils.getVersionName(context));
        sb.append(" si/").append(AppLog.getSystemInfo());
        sb.append(" ss/").append(AppLog.getScreenSize(context));
        return sb.toString();
    }

    public synchronized static String getUserAgent(Context context) {
        StringBuilder sb = AppLog.obtainStringBuilder();
        if (baseAgent == null) {
            baseAgent = buildBaseAgent(context);
        }
        sb.append(baseAgent);
        if (appAgent == null) {
            appAgent = buildAppAgent(context);
        }

        sb.append(appAgent);
        // Appended on every call, since the network may change between requests.
        sb.append(" nt/").append(NetworkMonitor.getNetworkState().getTypeName());
        String result = sb.toString();
        // The builder is emptied after toString has copied its text out.
        sb.delete(0, sb.length());
        Logger.debug(result);
        return result;
    }
}
