/*
 * Runs an HTTP DNS query on an AsyncTask background thread and reports the outcome through a
 * callback instead of the task result. queryDns posts "1|" plus the query text to the server URL
 * using the shared client from HttpClientHolder. A 200 response with a non-empty body triggers
 * onSuccess, and any other outcome triggers onFailure. The task result is always null.
 */
package cn.selnemex.account.dns;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.AppLog;

public class DnsResolveTask extends AsyncTask<String, Integer, String> {
    /**
     * The callback is optional; when it is null the outcome is dropped. Callbacks run on the
     * background thread, not the UI thread.
     */
    private DnsResolveCallback callback;

    public DnsResolveTask() {
    }

    /**
     * <b>urls</b> [0]:dns server address [1]:query content
     */
    @Override
    protected String doInBackground(String... urls) {
        return queryDns(urls);
    }

    public void setCallback(DnsResolveCallback callback) {
        this.callback = callback;
    }

    protected String queryDns(String... urls) {
        String result = null;
        InputStream content = null;
        HttpEntity e = null;
        // If there are fewer than two arguments or either one is empty, nothing is sent and
        // neither callback fires. For example, urls {"server", "a.b"} sends the body "1|a.b".
        if (urls.length >= 2 && !TextUtils.isEmpty(urls[0]) && !TextUtils.isEmpty(urls[1])) {
            Logger.debug("UCDNSHelper# request to ucdns originUrl: " + urls[0]);
            try {
                HttpPost post = new HttpPost(urls[0]);
                post.addHeader("User-Agent", "UCWEB");
                StringBuilder query = new StringBuilder();
                query.append("1|").append(urls[1]);
                byte[] binary = query.toString().getBytes("utf-8");
                post.setHeader("Content-Type", "binary/octet-stream");
                post.setEntity(new ByteArrayEntity(binary));
                HttpResponse resp = HttpClientHolder.getClient().execute(post);
                if (resp != null && resp.getStatusLine().getStatusCode() == 200) {
                    e = resp.getEntity();
                    content = e.getContent();

                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int c = 0;
                    // Reading stops when read returns 0 or -1.
                    while ((c = content.read(buf)) > 0) {
                        bout.write(buf, 0, c);
                    }

                    // The bytes are decoded with the platform default charset.
                    result = bout.toString();
                    Logger.debug("UCDNSHelper# onComplete result: " + result);

                    if (!TextUtils.isEmpty(result)) {
                        if (this.callback != null) {
                            this.callback.onSuccess(this, result);
                        }

                        // Returning from inside try still runs finally, so the stream is closed
                        // and the entity consumed after onSuccess.
                        return null;
                    }
                }
            } catch (Exception ex) {
                Logger.warn("UCDNSHelper# errror " + ex);
            } finally {
                AppLog.closeQuietly(content);
                AppLog.consumeQuietly(e);
            }
            // Reached after an exception, a null or non-200 response, or an empty body.
            if (this.callback != null) {
                this.callback.onFailure(this);
            }
        }

        return null;
    }
}
