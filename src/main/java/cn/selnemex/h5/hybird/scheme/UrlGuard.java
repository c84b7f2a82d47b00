/*
 * Entry check for a URL: a null or empty URL is never intercepted; otherwise it is wrapped with
 * its key/value arguments and dispatched by scheme.
 */
package cn.selnemex.h5.hybird.scheme;

import android.text.TextUtils;

/**
 * 拦截器
 *
 */
public class UrlGuard {

    public static boolean shouldIntercept(String url, String... params) {
        return isNotEmpty(url) && SchemeDispatcher.checkRequest(new UrlRequest(url, params));
    }

    private static boolean isNotEmpty(String url) {
        return !TextUtils.isEmpty(url);
    }

}
