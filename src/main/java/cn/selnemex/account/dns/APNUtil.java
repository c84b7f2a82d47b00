/*
 * Classifies the active connection into a power-of-two type code, using the network type name for
 * Wi-Fi and otherwise matching the lowercased extra info string against a list of access point
 * name prefixes. getApnName turns that code back into a label. needsProxy and getHttpProxy combine
 * it with a proxy host lookup to decide whether requests go through the system default proxy. On
 * API 16 and below the APN name, proxy host and port are read from the preferred-APN content
 * provider row; on newer releases the host and port come from android.net.Proxy defaults.
 */
package cn.selnemex.account.dns;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import org.apache.http.HttpHost;

import cn.selnemex.account.log.Logger;

public class APNUtil {
	/**
	 * Content URI of the preferred carrier APN row, queried by getDefaultApn, getProxyHost and
	 * getProxyPort on API 16 and below.
	 */
	private static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

	/**
	 * Every code getProxyType can return has a label here except 128 (no active network or no
	 * extra info), which falls through to the preferred APN name and then to "none". Example: with
	 * no active network on API 17+, getProxyType gives 128 and getDefaultApn gives null, so the
	 * result is "none".
	 */
	public static String getApnName(Context context) {
		int proxyType = getProxyType(context);
		if (proxyType == 2) {
			return "wifi";
		} else if (proxyType == 1) {
			return "cmwap";
		} else if (proxyType == 4) {
			return "cmnet";
		} else if (proxyType == 16) {
			return "uniwap";
		} else if (proxyType == 8) {
			return "uninet";
		} else if (proxyType == 64) {
			return "wap";
		} else if (proxyType == 32) {
			return "net";
		} else if (proxyType == 512) {
			return "ctwap";
		} else if (proxyType == 256) {
			return "ctnet";
		} else if (proxyType == 2048) {
			return "3gnet";
		} else if (proxyType == 1024) {
			return "3gwap";
		}
		String apnName = getDefaultApn(context);
		if (apnName != null && apnName.length() > 0) {
			return apnName;
		}
		return "none";
	}

	/**
	 * Returns the apn column of the first preferred-APN row, and only on API 16 and below; on
	 * newer releases, or when the query gives no cursor or no rows, the result is null.
	 */
	public static String getDefaultApn(Context context) {
		String result = null;
		// 如果是android 4.1系统以前的话
		if (Build.VERSION.SDK_INT <= 16) { // android.os.Build.VERSION_CODES.JELLY_BEAN
			ContentResolver contentResolver = context.getContentResolver();
			Cursor cursor = contentResolver.query(preferApnUri, null, null, null, null);
			if (cursor != null) {
				// moveToFirst on an empty cursor leaves it after the last row, so the isAfterLast
				// check is what guards the empty case.
				cursor.moveToFirst();
				if (!(cursor.isAfterLast())) {
					result = cursor.getString(cursor.getColumnIndex("apn"));
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return result;
	}

	/**
	 * On API 17 and above this is the system default proxy host. Below that it is the proxy column
	 * of the preferred APN row, or null when there is no cursor or no row.
	 */
	public static String getProxyHost(Context context) {
		if (Build.VERSION.SDK_INT >= 17) {
			return Proxy.getDefaultHost();
		} else {
			ContentResolver contentResolver = context.getContentResolver();
			Cursor cursor = contentResolver.query(preferApnUri, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				String hostName = null;
				if (!(cursor.isAfterLast())) {
					hostName = cursor.getString(cursor.getColumnIndex("proxy"));
				}
				if (cursor != null) {
					cursor.close();
				}
				return hostName;
			}
		}
		return null;
	}

	/**
	 * Port counterpart of getProxyHost: the provider's port column on API 16 and below, the system
	 * default port otherwise. On the older path, -1 marks no cursor or no row.
	 */
	public static int getProxyPort(Context context) {
		if (Build.VERSION.SDK_INT <= 16) {
			ContentResolver contentResolver = context.getContentResolver();
			Cursor cursor = contentResolver.query(preferApnUri, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				int port = -1;
				if (!(cursor.isAfterLast())) {
					port = cursor.getInt(cursor.getColumnIndex("port"));
				}
				if (cursor != null) {
					cursor.close();
				}
				return port;
			}
		} else {
			return Proxy.getDefaultPort();
		}
		return -1;
	}

	/**
	 * 根据当前手机使用的APN，判断是否需要使用代理
	 */
	public static boolean needsProxy(Context context) {
		// Type 2 never needs a proxy; any other type needs one exactly when hasProxy finds a
		// non-empty proxy host.
		return getProxyType(context) == 2 ? false : hasProxy(context);
	}

	/**
	 * True when getProxyHost yields a non-empty host, which is then logged; null or empty gives
	 * false.
	 */
	public static boolean hasProxy(Context context) {
		String hostName = getProxyHost(context);
		if (hostName == null || hostName.length() <= 0) {
			return false;
		}
		Logger.debug("APNUtil", "hasProxy", "当前网络接入点需要代理:"+hostName);
		return true;
	}

	/**
	 * Returns 2 for Wi-Fi, 128 when there is no active network or no extra info, or else the code
	 * of the first prefix that the lowercased extra info starts with. Prefixes are tried in order,
	 * so "wap" and "net" are only reached after the longer operator prefixes fail. When nothing
	 * matches or an exception is caught, the result is 64 if a proxy host exists and 32 otherwise.
	 */
	public static int getProxyType(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null) {
				return 128;
			}
			if (networkInfo.getTypeName().toUpperCase().equals("WIFI")) {
				return 2;
			}

			String extraInfo = networkInfo.getExtraInfo();
			if (extraInfo == null) {
				return 128;
			}
			extraInfo = extraInfo.toLowerCase();
			Log.d("APNUtil", "extraInfo:" + extraInfo);
			if (extraInfo.startsWith("cmwap")) {
				return 1;
			}
			if (extraInfo.startsWith("cmnet") || extraInfo.startsWith("epc.tmobile.com")) {
				return 4;
			} else if (extraInfo.startsWith("uniwap")) {
				return 16;
			} else if (extraInfo.startsWith("uninet")) {
				return 8;
			} else if (extraInfo.startsWith("3gwap")) {
				return 1024;
			} else if (extraInfo.startsWith("3gnet")) {
				return 2048;
			} else if (extraInfo.startsWith("ctwap")) {
				return 512;
			} else if (extraInfo.startsWith("ctnet")) {
				return 256;
			} else if (extraInfo.startsWith("wap")) {
				return 64;
			} else if (extraInfo.startsWith("internet")) {
				// An extra info starting with "internet" is classed like Wi-Fi, so getApnName
				// reports "wifi" and needsProxy returns false for it.
				return 2;
			} else if (extraInfo.startsWith("net")) {
				return 32;
			} else if (extraInfo.startsWith("#777")) { 
				String hostName = getProxyHost(context);
				if (hostName != null && hostName.length() > 0) {
					return 512;
				}
				return 256;
			}

		} catch (Exception e) {
			Logger.warnWithCause("APNUtil", "getMProxyType", "", e);
		}
		// Reached when no prefix matched or an exception was caught; the fallback depends only on
		// whether a proxy host exists.
		if (hasProxy(context)) {
			return 64;
		}
		return 32;
	}

	/**
	 * True only when an active network exists and its state is CONNECTED; a null network or any
	 * exception gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				NetworkInfo.State state = networkInfo.getState();
				return state == NetworkInfo.State.CONNECTED;
			}
		} catch (Exception e) {
			cn.selnemex.library.diagnostics.log.Logger.warn(e);
		}
		return false;
	}

	/**
	 * Host and port come from the system default proxy; the result is null when needsProxy is
	 * false or the default host is null.
	 */
	public static HttpHost getHttpProxy(Context context) {
		if (needsProxy(context)) {
			String defaultHost = Proxy.getDefaultHost();
			int defaultPort = Proxy.getDefaultPort();
			if (defaultHost != null) {
				return new HttpHost(defaultHost, defaultPort);
			}
		}
		return null;
	}
}
