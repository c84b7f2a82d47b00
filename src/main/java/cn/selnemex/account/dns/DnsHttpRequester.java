/*
 * Sends a POST body and returns the response bytes, trying a request addressed by IP (with the
 * original name in a Host header) as well as a request to the plain URL. request chooses the
 * order. If DnsHelper maps the URL to an IP, that address is tried first and the plain URL second.
 * Otherwise the plain URL goes first, and on failure the host is resolved and the request is
 * retried against the IP, with the result logged. doPost picks HttpURLConnection or Apache
 * HttpClient by SDK level and proxy need. Both transports write the shared fields statusCode,
 * lastStatusCode, connection, httpClient and disconnected, and reset the last three in finally.
 */
package cn.selnemex.account.dns;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import cn.selnemex.account.model.UiHelper;
import cn.selnemex.library.diagnostics.log.Logger;

public class DnsHttpRequester {
    /**
     * Empty by default, and createHttpClient only sets the user-agent parameter when this is
     * non-empty.
     */
    protected String userAgent = "";
    /**
     * Holds the HTTP status of the last attempt, or one of these: -1 when there is no network, -2
     * when the HttpClient path got no response, and -4 when the disconnected flag was set.
     */
    protected int statusCode;
    protected HttpHost proxyHost = null;
    protected Context context = null;
    private String host = null;
    private int lastStatusCode = -1;

    // 当前请求的 httpURLConnection 和 httpClient
    private HttpURLConnection connection = null;
    private HttpClient httpClient = null;
    /**
     * Checked before the request is sent and again in finally. When it is true, the attempt's data
     * is dropped and statusCode becomes -4. It is cleared after every attempt.
     */
    private boolean disconnected = false;
    
    /**
     * One verifier instance is shared by every client that createHttpClient builds.
     */
    private static X509HostnameVerifier hostnameVerifier = new WhitelistHostnameVerifier();

    public DnsHttpRequester() {
        context = UiHelper.getContext();
        proxyHost = APNUtil.getHttpProxy(this.context);
    }
    
    public static int getTimeout(Context context) {
        // The value is in milliseconds: 40000 when a proxy is needed, otherwise 20000. Both
        // transports use it for the connect and read timeouts.
        return APNUtil.needsProxy(context) ? 40 * 1000 : 20 * 1000;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
     /**
     * 发送请求
     */
    public byte[] request(String url, byte[] body) throws ClientProtocolException, IOException {
        // The host name is taken from the original URL before any IP substitution, so it can be
        // sent as the Host header.
        String host = DnsHelper.getHostName(url);
        String ip = DnsHelper.resolveUrlToIp(url);

        if (ip != null) {
            try {
                // The first try goes to the address from resolveUrlToIp and carries the original
                // host name. Its failures are only logged, so control falls through to the
                // plain-URL attempt.
                return doPost(ip, host, body);
            } catch (ClientProtocolException e) {
                Logger.warn(e);
            } catch (IOException e) {
                Logger.warn(e);
            }
            try {
                // The fallback attempt sends no Host override, and its exceptions reach the
                // caller.
                return doPost(url, null, body);
            } catch (ClientProtocolException e) {
                throw e;
            } catch (IOException e) {
                throw e;
            }
        } else {
            try {
                // With no cached address, the plain URL is tried first.
                return doPost(url, null, body);
            } catch (ClientProtocolException e) {
                Logger.warn(e);
                // After a failure the host is resolved fresh. If that also yields null, the
                // original exception is rethrown.
                ip = DnsHelper.resolveHostToIp(DnsHelper.getHostName(url));
                if (ip == null) {
                    throw e;
                }
            } catch (IOException e) {
                Logger.warn(e);
                ip = DnsHelper.resolveHostToIp(DnsHelper.getHostName(url));
                if (ip == null) {
                    throw e;
                }
            }
            // The retry sends the original host name in the Host header, so the server still sees
            // the name it expects even though the URL now carries the IP.
            String newUrl = DnsHelper.replaceHost(url, ip);
            try {
                Logger.debug("UCDNSHelper# request add Host " + host);
                byte[] data = doPost(newUrl, host, body);
                // Each IP retry is logged once, as success or failure, with both the original and
                // the rewritten URL.
                DnsHelper.logDnsEvent(true, newUrl, url, newUrl);
                return data;
            } catch (ClientProtocolException e) {
                DnsHelper.logDnsEvent(false, newUrl, url, newUrl);
                throw e;
            } catch (IOException e) {
                DnsHelper.logDnsEvent(false, newUrl, url, newUrl);
                throw e;
            }
        }
    }
    /**
     * 构造不同的请求
     */
    private byte[] doPost(String url, String host, byte[] body) throws ClientProtocolException, IOException {
        // Build.VERSION.SDK is parsed as an integer. SDK 9 and up always use HttpURLConnection.
        // Below 9, a needed proxy or an SDK of 7 or less selects HttpClient; for example SDK 8
        // with a proxy uses HttpClient, and SDK 8 without one uses HttpURLConnection.
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            return postByUrlConnection(url, host, body);
        } else {
            if (APNUtil.needsProxy(context)) {
                return postByHttpClient(url, host, body);
            } else if (Integer.parseInt(Build.VERSION.SDK) <= 7) {
                return postByHttpClient(url, host, body);
            } else {
                return postByUrlConnection(url, host, body);
            }
        }
    }
    /**
     * 使用 httpClient 发送请求
     */
    private byte[] postByHttpClient(String url, String host, byte[] body) throws ClientProtocolException, IOException {
        byte[] data = null;
        Context context = this.context;
        // With no network this returns null without throwing, leaving statusCode at -1.
        if (!APNUtil.isNetworkConnected(context)) {
            statusCode = -1;
        } else {
            HttpResponse httpResponse = null;
            try {
                // A new client is built for each call and kept in the field until finally clears
                // it.
                httpClient = createHttpClient(context, userAgent);
                HttpPost httpPost = new HttpPost(url);
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                if (host != null) {
                    httpPost.setHeader("Host", host);
                }
                Logger.debug("UCDNSHelper# request add Host " + host);
                httpPost.setEntity(new ByteArrayEntity(body));
                if (!disconnected) {
                    httpResponse = httpClient.execute(httpPost);
                    data = EntityUtils.toByteArray(httpResponse.getEntity());
                    // The connection manager is shut down only on this success path.
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (ClientProtocolException e) {
                // Exceptions are swallowed only when disconnected is set; otherwise they propagate
                // after finally runs.
                if (disconnected) {
                    cn.selnemex.account.log.Logger.debug("HttpConnection", "getBodyStrByPostHttpClient", "主动断开HTTP连接");
                    this.statusCode = -4;
                } else {
                    throw e;
                }
            } catch (IOException e) {
                if (disconnected) {
                    cn.selnemex.account.log.Logger.debug("HttpConnection", "getBodyStrByPostHttpClient", "主动断开HTTP连接");
                    this.statusCode = -4;
                } else {
                    throw e;
                }
            } finally {
                // finally settles the status even when an exception is propagating. The response's
                // code is used if one arrived, otherwise -2, and a set disconnected flag then
                // overrides both with -4 and discards the data.
                if (httpResponse != null) {
                    this.statusCode = httpResponse.getStatusLine().getStatusCode();
                    lastStatusCode = this.statusCode;
                } else {
                    this.statusCode = -2;
                }

                if (disconnected) {
                    this.statusCode = -4;
                    data = null;
                }
                // 释放connection和httpClient
                disconnected = false;
                connection = null;
                httpClient = null;
            }
        }
        return data;
    }
    /**
     * 使用 urlConnection 发送请求
     */
    private byte[] postByUrlConnection(String url, String host, byte[] body) throws ClientProtocolException, IOException {
        byte[] data = null;

        Context context = this.context;
        // Same no-network rule as the HttpClient path: null is returned with statusCode -1.
        if (!APNUtil.isNetworkConnected(context)) {
            statusCode = -1;
        } else {
            try {
                connection = (HttpURLConnection) (new URL(url)).openConnection();
                Logger.debug("UCDNSHelper# request add Host " + host);
                if (host != null) {
                    connection.setRequestProperty("Host", host);
                }

                connection.setConnectTimeout(getTimeout(context));
                connection.setReadTimeout(getTimeout(context));
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                // These are JVM-wide system properties, so keep-alive and the proxy settings
                // chosen here also apply to other HttpURLConnection use in the process.
                System.setProperty("http.keepAlive", "false");

                // The proxy properties are set or cleared on every call, so values from an earlier
                // call do not carry over when the network no longer needs a proxy.
                if (APNUtil.needsProxy(this.context)) {
                    String proxyHostName = APNUtil.getProxyHost(this.context);
                    if (proxyHostName != null) {
                        System.setProperty("http.proxyHost", proxyHostName);
                        System.setProperty("http.proxyPort", String.valueOf(APNUtil.getProxyPort(this.context)));
                    } else {
                        System.clearProperty("http.proxyHost");
                        System.clearProperty("http.proxyPort");
                    }
                } else {
                    System.clearProperty("http.proxyHost");
                    System.clearProperty("http.proxyPort");
                }

                connection.connect();

                if (!disconnected) {
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.write(body);
                    out.flush();

                    // The response code is recorded before getInputStream is called, so a status
                    // is kept even when reading the body throws, as HttpURLConnection does for
                    // error responses.
                    statusCode = connection.getResponseCode();
                    lastStatusCode = statusCode;
                    out.close();

                    data = readStream(connection.getInputStream());

                    connection.disconnect();
                }
            } catch (ClientProtocolException e) {
                if (disconnected) {
                    cn.selnemex.account.log.Logger.debug("HttpConnection", "getBodyStrByPostHttpUrlConnection", "主动断开HTTP连接");
                    this.statusCode = -4;
                } else {
                    throw e;
                }
            } catch (IOException e) {
                if (disconnected) {
                    cn.selnemex.account.log.Logger.debug("HttpConnection", "getBodyStrByPostHttpUrlConnection", "主动断开HTTP连接");
                    this.statusCode = -4;
                } else {
                    throw e;
                }
            } finally {
                if (disconnected) {
                    this.statusCode = -4;
                    data = null;
                }
                // 释放connection和httpClient
                disconnected = false;
                connection = null;
                httpClient = null;
            }
        }

        return data;
    }
    /**
     * 读取message
     */
    private static byte[] readStream(InputStream in) throws IOException {
        // Copies the stream in chunks of up to 1024 bytes until read returns -1. For example, a
        // 2500-byte body is read as 1024, 1024 and 452 bytes. The stream is not closed here.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i = -1;
        byte[] temp = new byte[1024];
        while ((i = in.read(temp, 0, 1024)) != -1) {
            bo.write(temp, 0, i);
        }

        return bo.toByteArray();
    }
    /**
     * 创建 httpClient
     */
    protected static DefaultHttpClient createHttpClient(Context context, String userAgent) {
        // http is registered on port 80 and https on 443. If building the pinned SSL factory
        // throws, the exception is printed and only http stays registered, so https requests
        // through this client cannot connect.
        SchemeRegistry supportedSchemes = new SchemeRegistry();
        supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        try {
            KeyStore localTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore.
            localTrustStore.load(null, null);

            SSLSocketFactory sslFactory = new PinnedSSLSocketFactory(localTrustStore);
            sslFactory.setHostnameVerifier(hostnameVerifier);
            supportedSchemes.register(new Scheme("https", sslFactory, 443));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpParams params = new BasicHttpParams();
        // The same params object is filled in after the manager is created, and the client built
        // from it sees the user agent and timeouts set below.
        ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(params, supportedSchemes);
        if (userAgent.length() > 0) {
            params.setParameter("http.useragent", userAgent);
        }
        HttpConnectionParams.setConnectionTimeout(params, getTimeout(context));
        HttpConnectionParams.setSoTimeout(params, getTimeout(context));
        DefaultHttpClient client = new DefaultHttpClient(connManager, params);

        DnsHttpRequester.applyProxy(client, context);
        client.addRequestInterceptor(new RequestInterceptor());
        client.addResponseInterceptor(new ResponseInterceptor());
        return client;
    }
    /**
     * 设置代理
     */
    private static void applyProxy(DefaultHttpClient client, Context context) {
        // A proxy route is set only when one is needed and a proxy host name is known; otherwise
        // the client connects directly.
        if (APNUtil.needsProxy(context)) {
            String proxyHostName = APNUtil.getProxyHost(context);
            if (proxyHostName != null) {
                HttpHost host = new HttpHost(proxyHostName, APNUtil.getProxyPort(context));
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
            }
        }
    }
}
