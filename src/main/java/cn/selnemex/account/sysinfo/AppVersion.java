/*
 * Version helpers: the app's version name from AppUtils, and a user agent suffix built from it.
 */
package cn.selnemex.account.sysinfo;

import android.content.Context;

import cn.selnemex.library.util.AppUtils;

public class AppVersion {

    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    public static String buildUserAgentSuffix(Context context) {
        // For version name X the result is " SelnemexClient/android ve/X". The leading space lets
        // it be appended straight to a user agent.
        return " SelnemexClient/android ve/" + getVersionName(context);
    }
}
