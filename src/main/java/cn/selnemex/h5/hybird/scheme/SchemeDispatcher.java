/*
 * Routes a request by scheme: only HTTP requests go on to referrer validation, and every other
 * scheme yields false.
 */
package cn.selnemex.h5.hybird.scheme;

/**
 * Scheme分发器
 *
 */
class SchemeDispatcher {

    public static boolean checkRequest(UrlRequest request) {
        boolean result = false;
        switch (request.getScheme()) {
            case HTTP:
                result = ReferrerValidator.validateReferrer(request);
                break;
        }

        return result;
    }
}
