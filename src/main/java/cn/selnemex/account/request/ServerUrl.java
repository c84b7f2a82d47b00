/*
 * Resolves the base URL for a service. A host registered in AccountConfig.serviceHosts for the
 * service prefix takes priority; otherwise the shared baseUrl set by setHost is used, and null is
 * returned when neither exists.
 */
package cn.selnemex.account.request;

import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.account.session.AccountConfig;

public class ServerUrl {

	private static String baseUrl = null;

	public static String getBaseUrl() {
		return baseUrl;
	}

	public static void setHost(String host) {
		if (StringUtils.isEmpty(host) == false) {
			baseUrl = "http://" + host + "/account/client";
		}
	}

	public static String getServiceUrl(String serviceName) {
		// 有为该服务缓存的域名时优先使用, 否则用baseUrl
		String host = (String) AccountConfig.serviceHosts.get(serviceName);
		String serUrl = null;
        if(StringUtils.isNotEmpty(host)) {
			serUrl = "http://" + host;
		} else {
			serUrl = baseUrl;
		}
        return serUrl;
	}

	public static String getServiceUrlByName(String serviceName) {

		if (serviceName != null && serviceName.length() > 0) {
			// Only the text before the first dot is used, so "user.login" looks up "user", while a
			// name without a dot is used whole.
			String prefix = serviceName.split("\\.", 2)[0];
			return getServiceUrl(prefix);
		}
		return null;
	}

}
