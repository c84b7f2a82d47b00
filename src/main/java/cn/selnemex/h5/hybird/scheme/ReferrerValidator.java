/*
 * Decides whether a request passes by handing its URL and its optional "ref" value, as text or
 * null, to the URL router; a null request is rejected.
 */
package cn.selnemex.h5.hybird.scheme;

import cn.selnemex.h5.hybird.rules.UrlRouter;

/**
 * 跳转链接合法性判断
 */
public class ReferrerValidator {

    public static boolean validateReferrer(UrlRequest request) {

        if (request == null) {
            return false;
        } else {
            String refer = null;
            if (request.getParam("ref") != null) {
                refer = String.valueOf(request.params.get("ref"));
            }
            boolean result = UrlRouter.handleUrl(request.url, refer);

            return result;
        }
    }

}
