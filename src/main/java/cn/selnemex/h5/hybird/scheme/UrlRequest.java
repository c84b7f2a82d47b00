/*
 * Holds a URL with an optional map of parameters built from alternating key/value strings, and
 * classifies the URL into a Scheme by its prefix.
 */
package cn.selnemex.h5.hybird.scheme;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Url的请求封装
 *
 */
public class UrlRequest {

    public String url;
    public Map params;

    public UrlRequest(String url, String... params) {
        this.url = url;
        // With no parameters the map stays null, and getParam then reports every key as absent.
        if (params != null && params.length > 0) {
            this.params = new HashMap();
            // 参数按 key, value 成对传入
            for (int i = 0; i < params.length; i += 2) {
                String key = params[i];
                String value = params[i + 1];
                // Pairs with a null key are dropped, a null value is stored, and a repeated key
                // keeps its last value.
                if (key != null) {
                    this.params.put(key, value);
                }
            }
        }
    }

    public Scheme getScheme() {
        return parseScheme(url);
    }

    public Object getParam(String key) {
        return params != null ? params.get(key) : null;
    }

    public static Scheme parseScheme(String url) {
        // Prefixes are tested on the lowercased URL in a fixed order and the first match wins, so
        // a URL fitting two prefixes takes the earlier one; no match gives EMPTY.
        return TextUtils.isEmpty(url) ? Scheme.EMPTY :
                (url.toLowerCase().startsWith(Scheme.HTTP.getPrefix()) ? Scheme.HTTP :
                        (url.toLowerCase().startsWith(Scheme.HTTPS.getPrefix()) ? Scheme.HTTPS :
                                (url.toLowerCase().startsWith(Scheme.TEL.getPrefix()) ? Scheme.TEL :
                                        (url.toLowerCase().startsWith(Scheme.MAIL_TO.getPrefix()) ? Scheme.MAIL_TO :
                                                (url.toLowerCase().startsWith(Scheme.COMMAND.getPrefix()) ? Scheme.COMMAND : Scheme.EMPTY)))));
    }
}
