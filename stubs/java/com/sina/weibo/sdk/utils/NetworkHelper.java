package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for the Weibo SDK's network helper: clears the cookies of the OAuth page, and posts an
 * API request (form fields; a byte[] field makes it multipart) on a worker thread, handing the reply
 * to the RequestListener on the main thread (HTTP 2xx: onComplete, else onWeiboException with the
 * reply body as message).
 */
public class NetworkHelper {

    public static void clearCookies(Context context, String url) {
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static void request(final String url, final Map<String, Object> params, final RequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                boolean ok;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    writeBody(conn, params);
                    ok = conn.getResponseCode() / 100 == 2;
                    InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    body = out.toString("UTF-8");
                } catch (Exception e) {
                    ok = false;
                    body = String.valueOf(e.getMessage());
                }
                final boolean success = ok;
                final String reply = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onComplete(reply);
                        } else {
                            listener.onWeiboException(new WeiboException(reply));
                        }
                    }
                });
            }
        }, "weibo-request").start();
    }

    private static void writeBody(HttpURLConnection conn, Map<String, Object> params) throws Exception {
        boolean multipart = false;
        for (Object v : params.values()) {
            multipart |= v instanceof byte[];
        }
        if (!multipart) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.getOutputStream().write(sb.toString().getBytes("UTF-8"));
            return;
        }
        String boundary = "----weibo" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, Object> e : params.entrySet()) {
            out.writeBytes("--" + boundary + "\r\n");
            if (e.getValue() instanceof byte[]) {
                out.writeBytes("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"pic.jpg\"\r\n");
                out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
                out.write((byte[]) e.getValue());
            } else {
                out.writeBytes("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n");
                out.write(String.valueOf(e.getValue()).getBytes("UTF-8"));
            }
            out.writeBytes("\r\n");
        }
        out.writeBytes("--" + boundary + "--\r\n");
        out.flush();
    }
}
