/*
 * Writes and clears WebView cookies through the platform CookieManager, adding CookieSyncManager
 * setup and a manual sync on API 10 and older. Both methods log and swallow any exception, so
 * callers get no signal when a cookie was not stored or cleared.
 */
package cn.selnemex.library.util;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.diagnostics.log.Logger;

public class CookieHelper {

    @SuppressWarnings("deprecation")
    public static void setCookie(String url, String name, String value) {
        try {
            // Builds a single pair with no attributes, e.g. name "sid" and value "42" give
            // "sid=42".
            String cookieStr = String.format("%s=%s", name, value);

            // API 10 及以下需要提前初始化 CookieSyncManager
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                CookieSyncManager.createInstance(SelnemexClientApplication.getInstance());
            }

            CookieManager cookieManager = CookieManager.getInstance();
            // Turns global cookie acceptance on before storing.
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, cookieStr);

            // API 10 及以下需要手动 sync
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                CookieSyncManager.getInstance().sync();
            }
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    @SuppressWarnings("deprecation")
    public static void clearCookies() {
        try {
            // Unlike setCookie, this creates the sync manager on every API level and syncs after
            // removal.
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(SelnemexClientApplication.getInstance());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Only session cookies are removed here; persistent cookies are left in place.
            cookieManager.removeSessionCookie();
            cookieSyncManager.sync();
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

}
