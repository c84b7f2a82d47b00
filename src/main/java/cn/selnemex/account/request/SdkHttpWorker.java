/*
 * Sends an account service call and turns the reply into an SdkResponse. The static entry points
 * build a RequestParams body. postToUrl then resolves the endpoint from an explicit url or from
 * the host registered for the service prefix, and appends the service name. sendPost encodes the
 * body with NativeCodec and posts it through DnsHttpRequester. A reply carrying the codec's header
 * is decoded and parsed; any other reply is classified by status code and body text, and some
 * categories get one retry. Every failure ends as SdkResponse.ofService.
 */
package cn.selnemex.account.request;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

import cn.selnemex.account.log.Logger;
import cn.selnemex.account.model.ConfigSource;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.account.dns.DnsHttpRequester;
import cn.selnemex.library.util.crypto.NativeCodec;
import cn.selnemex.library.util.crypto.PayloadCodec;

public class SdkHttpWorker {

	/**
	 * postToUrl is synchronized on the worker, so calls through one instance run one at a time and
	 * the status read after a request is not overwritten by another call on the same worker.
	 */
	private DnsHttpRequester client = null;

	public SdkHttpWorker() {
		client = new DnsHttpRequester();
	}

	/**
	 * A null or empty url falls back to the service's configured host; withExtra decides whether
	 * ex_ pack parameters are added to the client block.
	 */
	public static SdkResponse postRequest(String url, String service, ConfigSource dataSource, boolean withExtra,String appId) {
		RequestParams requestParams = new RequestParams(service, withExtra,appId);
		requestParams.setData(dataSource);
		return new SdkHttpWorker().postToUrl(url, requestParams.toString(), service);
	}

	/**
	 * Always routes by service name, because it passes no explicit url.
	 */
	public static SdkResponse postParams(String service, ConfigSource dataSource,String appId) {
		RequestParams requestParams = new RequestParams(service, appId);
		requestParams.setData(dataSource);
		return new SdkHttpWorker().postToUrl(null, requestParams.toString(), service);
	}

	/**
	 * If dataJsonStr is not valid JSON, the request is still sent, with an empty "data".
	 */
	public static SdkResponse postJson(String url,String service, String dataJsonStr, String appId) {
		RequestParams requestParams = new RequestParams(service, appId);
		requestParams.setDataJson(dataJsonStr);
		return new SdkHttpWorker().postToUrl(url, requestParams.toString(), service);
	}

	/**
	 * Instance variant of postParams that reuses this worker and its requester.
	 */
	public SdkResponse postByService(String service, ConfigSource dataSource,String appId) {
		RequestParams requestParams = new RequestParams(service, appId);
		requestParams.setData(dataSource);
		return postToUrl(null, requestParams.toString(), service);
	}

	private synchronized SdkResponse postToUrl(String url, String content, String service) {

		String serviceUrl = url;

		// An explicit url wins. Otherwise the text before the first dot selects the host, for
		// example "user.login" looks up "user".
		if (StringUtils.isEmpty(serviceUrl)) {
			serviceUrl = ServerUrl.getServiceUrlByName(service);
		}

		String realUrl = serviceUrl + "/" + service;

		SdkResponse parsed = null;
		if (StringUtils.isEmpty(realUrl) == false) {
			parsed = sendPost(realUrl, content, service, true);
		}

		if (parsed == null) {
			parsed = SdkResponse.ofService(service);
		}

		return parsed;
	}

	/**
	 * needTry allows exactly one retry. The retry passes false, so a second unrecognised reply is
	 * logged at error level and abandoned.
	 */
	private SdkResponse sendPost(String url, String content, String service, boolean needTry) {

		String requestInfo = " url=" + url + ",service=" + service;
		// errorMsg is a prefix for log lines; the non-codec branch replaces it with a version that
		// also carries the status code.
		String errorMsg = requestInfo + ",errorMsg=";
		// 日志中隐藏密码和登录名
		Logger.debug("SdkHttpWorker", "parsePost", "request:"
				+ requestInfo
				+ ",content="
				+ (content.contains("\"password\":\"") ? content.replaceAll("\"password\":\".*?\"",
						"\"password\":\"*\"") : content).replaceAll("\"loginName\":\".*?\"", "\"loginName\":\"*\""));

		// The whole body is encoded before sending, and the same codec decodes replies that it
		// recognises by their header.
		byte[] requestBuffer = NativeCodec.encode(content.getBytes());
		SdkResponse parsed;
		try {
			byte[] responseBuffer = client.request(url, requestBuffer);

			String responseString = "";
			int statusCode = client.getStatusCode();

			// Only a body recognised by PayloadCodec.hasMagicHeader counts as a service reply. If
			// decoding returns null, the string stays empty, which SdkResponse then fails to parse
			// and turns into a failure code.
			if (PayloadCodec.hasMagicHeader(responseBuffer)) {
				byte[] decodeByte = NativeCodec.decode(responseBuffer);
				if (decodeByte != null) {
					responseString = new String(decodeByte);
				}
				Logger.debug("SdkHttpWorker", "parsePost", "response:"
						+ requestInfo
						+ ",content="
						+ (responseString.contains("\"password\":\"") ? responseString.replaceAll(
								"\"password\":\".*?\"", "\"password\":\"*\"") : responseString));
				parsed = new SdkResponse(service, responseString);
			} else if (statusCode == -4) {
				Logger.debug("SdkHttpWorker", "parsePost", "用户主动断开HTTP连接");
				parsed = SdkResponse.ofCode(-11, "");
			} else {
				errorMsg = requestInfo + ",responseCode=" + statusCode + ",errorMsg=";
				// Per the comment below, status -1 means the phone has no network; a null result
				// lets the final line build the failure response.
				if (statusCode == -1) {
					// 手机没有联网
					Logger.debug("SdkHttpWorker", "parsePost",

							errorMsg + "client not network" + ",content="
									+ (responseBuffer == null ? null : new String(responseBuffer)));
					parsed = null;
				} else {
					// The body is lowercased once, so the keyword checks below are
					// case-insensitive; "Authentication is required" in a page still matches the
					// lowercase literal.
					String respStr = new String(responseBuffer).toLowerCase();
					if (respStr != null) {
						// HTML or XML bodies are pages rather than service replies. Pages
						// mentioning "wlan" or "authentication is required" are abandoned
						// immediately, and any other page gets the single retry.
						if (respStr.indexOf("<html") != -1 || respStr.indexOf("<?xml") != -1) {
							if (respStr.indexOf("wlan") != -1) {
								Logger.debug(
										"SdkHttpWorker",
										"parsePost",
										errorMsg + "response m9decode failed" + "，category = wlan"
												+ "， content="
												+ (responseBuffer == null ? null : new String(
														responseBuffer)));
								parsed = null;
							} else if (respStr.indexOf("authentication is required") != -1) {
								Logger.debug(
										"SdkHttpWorker",
										"parsePost",
										errorMsg + "response m9decode failed"
												+ "，category = Authentication is required" + "， content="
												+ (responseBuffer == null ? null : new String(
														responseBuffer)));
								parsed = null;
							} else {
								if (needTry) {
									Logger.debug("SdkHttpWorker", "parsePost",
											errorMsg + "response m9decode failed" + ",content="
													+ (responseBuffer == null ? null : new String(
															responseBuffer)));
									parsed = sendPost(url, content, service, false);
								} else {
									Logger.error("SdkHttpWorker", "parsePost",
											errorMsg + "response m9decode failed" + ",content="
													+ (responseBuffer == null ? null : new String(
															responseBuffer)));
									parsed = null;
								}
							}
						} else if (respStr.indexOf("auth") != -1) {

							// Non-page bodies containing "auth" anywhere are also abandoned
							// without a retry.
							Logger.debug(
									"SdkHttpWorker",
									"parsePost",
									errorMsg + "response m9decode failed" + "，category = auth"
											+ "， content="
											+ (responseBuffer == null ? null : new String(
													responseBuffer)));
							parsed = null;
						} else {
							// Any other unrecognised body is retried once with needTry false.
							if (needTry) {
								Logger.debug("SdkHttpWorker", "parsePost",
										errorMsg + "response m9decode failed" + ",content="
												+ (responseBuffer == null ? null : new String(
														responseBuffer)));
								parsed = sendPost(url, content, service, false);
							} else {
								Logger.error("SdkHttpWorker", "parsePost",
										errorMsg + "response m9decode failed" + ",content="
												+ (responseBuffer == null ? null : new String(
														responseBuffer)));
								parsed = null;
							}
						}
					} else {
						parsed = null;
					}
				}
			}
		} catch (ConnectTimeoutException e) {
			// Timeouts, protocol errors and I/O errors log at warn level, other exceptions log at
			// error level, and all of them fall through to the failure response.
			Logger.warn("SdkHttpWorker", "parsePost", errorMsg
					+ e.getMessage());
			parsed = null;
		} catch (ClientProtocolException e) {
			Logger.warn("SdkHttpWorker", "parsePost", errorMsg
					+ e.getMessage());
			parsed = null;
		} catch (IOException e) {
			Logger.warn("SdkHttpWorker", "parsePost", errorMsg
					+ e.getMessage());
			parsed = null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Logger.error("SdkHttpWorker", "parsePost", errorMsg
					+ e.getMessage());
			parsed = null;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("SdkHttpWorker", "parsePost", errorMsg
					+ e.getMessage());
			parsed = null;
		}

		// Every path returns a non-null result. A null becomes ofService(service), whose code
		// SdkResponse then picks as -3, -5 or -4.
		return parsed == null ? SdkResponse.ofService(service) : parsed;
	}
}
