/*
 * Lazily builds one shared Apache DefaultHttpClient and hands it out through the synchronized
 * getClient. initClient sets 3-second connect and read timeouts, HTTP/1.1 with UTF-8 content, and
 * a user agent fetched once from UserAgentProvider. It also caps the pool at 6 connections in
 * total and per route, registers plain http on port 80, and installs the "easy" cookie policy and
 * RetryHandler.
 */
package cn.selnemex.account.dns;

import cn.selnemex.framework.SelnemexClientApplication;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientHolder {
	/**
	 * Cached user agent, filled on the first buildUserAgent call and reused unless forceRefresh is
	 * true.
	 */
	private static String userAgent;
	private static HttpClientHolder instance;
	private DefaultHttpClient client;

	private HttpClientHolder() {
	}

	/**
	 * Replaces instance with a fresh holder each time it runs; only getClient calls it, under the
	 * class lock.
	 */
	private static void initClient() {
		instance = new HttpClientHolder();
		HttpRequestRetryHandler retryHanlder = new RetryHandler();
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 3000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");
		HttpProtocolParams.setUserAgent(params, buildUserAgent(false));
		HttpProtocolParams.setUseExpectContinue(params, false);

		ConnManagerParams.setMaxTotalConnections(params, 6);
		// MaxConnPerRoute allows 6 per route, equal to the total cap, so a single host can take
		// the whole pool.
		ConnManagerParams.setMaxConnectionsPerRoute(params, new MaxConnPerRoute());
		SchemeRegistry registry = new SchemeRegistry();
		// Only the http scheme is registered, so this connection manager has no socket factory for
		// https URLs.
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
		DefaultHttpClient client = new DefaultHttpClient(mgr, params);
		client.getCookieSpecs().register("easy", new EasyCookieSpecFactory());
		// Selects the cookie spec registered on the line above; the register call must come first
		// for the name to resolve.
		client.getParams().setParameter("http.protocol.cookie-policy", "easy");
		instance.client = client;
		instance.client.setHttpRequestRetryHandler(retryHanlder);
	}

	public static synchronized DefaultHttpClient getClient() {
		// A holder whose client is null is rebuilt as well, not only a missing holder.
		if (instance == null || instance.client == null) {
			initClient();
		}
		return instance.client;
	}

	private static String buildUserAgent(boolean forceRefresh) {
		if ((userAgent == null) || forceRefresh) {
			userAgent = UserAgentProvider.getUserAgent(SelnemexClientApplication.getInstance());
		}
		return userAgent;
	}
}
