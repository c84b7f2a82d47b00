/*
 * Apache HTTP client response interceptor that swaps a gzip-encoded response body for a
 * GzipHttpEntity wrapper. Responses with no entity, no Content-Encoding header or any other
 * encoding are left as they are.
 */
package cn.selnemex.account.dns;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Wraps a gzip-encoded body in GzipHttpEntity.
 */
class ResponseInterceptor implements HttpResponseInterceptor {

    @Override
    public void process(HttpResponse response, HttpContext context) {
        HttpEntity entity = response.getEntity();
        Header encoding = entity == null ? null : entity.getContentEncoding();
        // The match ignores case, so both "gzip" and "GZIP" get wrapped.
        if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
            response.setEntity(new GzipHttpEntity(entity));
        }
    }
}
