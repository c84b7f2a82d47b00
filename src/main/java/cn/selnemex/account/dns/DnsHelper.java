/*
 * Resolves host names to IP addresses by racing three configured DNS endpoints, and rewrites URLs
 * to use cached IPs. resolveHostToIp starts one DnsResolveTask per endpoint, all sharing a
 * DnsRequestCollector that writes answers into MemoryCache and wakes the waiting caller. The
 * caller then reads its answer back through getCachedIp. resolveUrlToIp and replaceHost only swap
 * the host text of a URL and never start network work, so a cache hit there depends on an earlier
 * resolve. Hosts that are already IP literals are passed through everywhere.
 */
package cn.selnemex.account.dns;

import android.text.TextUtils;

import cn.selnemex.account.dns.config.DnsConfig;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.storage.db.CacheEntry;
import cn.selnemex.library.storage.db.MemoryCache;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DnsHelper {

    /**
     * Dotted IPv4 with a first octet of 1 to 255 and later octets of 0 to 255, with no leading
     * zeros in any octet.
     */
    private static Pattern ipv4Pattern = Pattern
			.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");

	// No-op
	public static void logDnsEvent(boolean hitCache, String hostName, String responseIP, String out) {
	}

    /**
     * 检查是否是ip
     */
    public static boolean isIpAddress(String ip) {
        if (!TextUtils.isEmpty(ip) && ip.length() >= 7 && ip.length() <= 15) {
            Matcher matcher = ipv4Pattern.matcher(ip);
            return matcher.find();
        }
        return false;
	}

    /**
     * Returns the cached IP only while its entry has not expired, with expiry compared in whole
     * seconds; a missing cache, a missing entry or an expired entry all give null.
     */
    public static String getCachedIp(String hostName) {
        String ip = null;
        MemoryCache cache = MemoryCache.getInstance();
        if (cache != null) {
            CacheEntry entry = cache.getEntry(hostName);
            if (entry != null) {
                long nowTime = System.currentTimeMillis() / 1000;
                if (entry.expireTime < nowTime) {
                    // Status 0 marks an expired entry; 1 below marks a hit and 2 a miss.
                    Logger.print("UCDNS#DN2IP,0");
                } else {
                    Logger.print("UCDNS#DN2IP,1");
                    ip = entry.ip;
                }
            } else {
                Logger.print("UCDNS#DN2IP,2");
            }
        }
        return ip;
    }

    /**
     * 向UCDNS请求ip
     *
     * @param hostName 域名
     * @return ip
     */
    public static String resolveHostToIp(String hostName) {
        Logger.debug("UCDNSHelper# requestUCDNSForIP hostName: " + hostName);

        // An IP literal needs no lookup, so null is returned rather than the input.
        if (isIpAddress(hostName)) {
            return null;
        }
        // 转换IP
        DnsResolveTask telecomTask = new DnsResolveTask();
        DnsResolveTask mobileTask = new DnsResolveTask();
        DnsResolveTask unicomTask = new DnsResolveTask();
        // Shared monitor that the collector notifies once a task succeeds or all three fail.
        Object lock = new Object();

        DnsRequestCollector callback = new DnsRequestCollector(telecomTask, mobileTask, unicomTask, lock);
        telecomTask.setCallback(callback);
        mobileTask.setCallback(callback);
        unicomTask.setCallback(callback);

        try {
            telecomTask.executeOnExecutor(DnsResolveTask.THREAD_POOL_EXECUTOR,
                    DnsConfig.getInstance().getTelecomDns(), hostName);
            mobileTask.executeOnExecutor(DnsResolveTask.THREAD_POOL_EXECUTOR,
                    DnsConfig.getInstance().getMobileDns(), hostName);
            unicomTask.executeOnExecutor(DnsResolveTask.THREAD_POOL_EXECUTOR,
                    DnsConfig.getInstance().getUnicomDns(), hostName);
            // Waits until pendingCount drops to 0 (all failed) or -1 (first success); the while
            // loop re-checks after each wake-up, and a count already at or below zero skips
            // waiting.
            synchronized (lock) {
                while (callback.pendingCount > 0) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            Logger.error(e);
        }

        // The answer travels through MemoryCache, not a return value, so a success that cached
        // nothing for this exact host still yields null.
        return getCachedIp(hostName);
    }

    /**
     * Returns an empty string rather than null when urlStr cannot be parsed.
     */
    public static String getHostName(String urlStr) {
        String hostName = "";
        try {
            URL url = new URL(urlStr);
            hostName = url.getHost();
        } catch (MalformedURLException e) {
            Logger.warn("UCDNSHelper# getHostName urlStr: " + urlStr);
            Logger.warn(e);
        }
        return hostName;
    }

	public static String resolveUrlToIp(String originUrlStr) {
		URL originUrl = null;
		try {
			originUrl = new URL(originUrlStr);
		} catch (MalformedURLException e) {
			Logger.warn("UCDNSHelper# replaceHostURLToIpURL originUrlStr: " + originUrlStr);
			Logger.warn(e);
			return null;
		}
		String host = originUrl.getHost();
		// Already an IP, so the URL is returned as is.
		if (isIpAddress(host)) {
			return originUrlStr;
		}

        String replacementIP = getCachedIp(host);
		if (replacementIP == null) {
			return null;
		}
        return originUrlStr.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(replacementIP));

	}

	/**
	 * Unlike resolveUrlToIp, every failure path here returns the original URL instead of null.
	 */
	public static String replaceHost(String originUrlStr, String replacementIP) {
		if (replacementIP == null) {
			return originUrlStr;
		} else {
			URL originUrl = null;
			try {
				originUrl = new URL(originUrlStr);
			} catch (MalformedURLException e) {
				Logger.warn("UCDNSHelper# replaceHostURLToIpURL originUrlStr: " + originUrlStr + " replacementIP: " + replacementIP);
				Logger.warn(e);
				return originUrlStr;
			}
			String host = originUrl.getHost();
			if (isIpAddress(host)) {
				return originUrlStr;
			}
			return originUrlStr.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(replacementIP));
		}
	}
}
