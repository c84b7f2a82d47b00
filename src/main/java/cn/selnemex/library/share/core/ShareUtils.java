/*
 * Static helpers for the share flow. share reads the comma-separated "platform" value from
 * ShareParams, and filterPlatforms keeps only channels that are in the configured "list" or in
 * ShareFactory.fallbackChannels. dispatchShare then shares directly when exactly one channel
 * remains, and otherwise opens a ShareDialog. The remaining helpers cover bitmap size and saving,
 * the Wi-Fi IP, last location, stream reading, a clock-derived string, and app id and secret
 * lookup.
 */
package cn.selnemex.library.share.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.share.listener.AuthListener;
import cn.selnemex.library.share.ShareDialog;
import cn.selnemex.library.share.ShareFactory;
import cn.selnemex.library.share.ShareMode;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.AppUtils;
import cn.selnemex.library.util.BitmapUtils;
import cn.selnemex.library.util.crypto.PayloadCodec;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareUtils {

	/**
	 * 获取bitmap的文件大小
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static int getBitmapSize(Bitmap bitmap) {
		// getByteCount is unavailable before API 12, so the size is computed from row bytes; a
		// 100×50 ARGB_8888 bitmap gives 400 × 50 = 20000.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
		return bitmap.getByteCount();
	}

	/**
	 * 将bitmap保存为磁盘上的文件并返回文件路径
	 * 
	 * @param context
	 * @param bitmap
	 * @return String 返回保存文件的具体路径
	 */
	public static String saveBitmapToFile(Context context, Bitmap bitmap) {
		File cacheDir = AppUtils.getImageCacheDir(SelnemexClientApplication
				.getInstance());
		// The path is <cacheDir>/share/share<millis>.png; the context argument is not used, since
		// the directory comes from the application instance.
		String fileName = String.format("%1$s/share/share%2$s.png",
				cacheDir.getAbsolutePath(), String.valueOf(System
						.currentTimeMillis()));
		// The share subdirectory is created first so that saveBitmap has a folder to write into.
		new File(cacheDir.getAbsolutePath() + "/share").mkdirs();
		BitmapUtils.saveBitmap(bitmap, fileName);
		return fileName;
	}

	/**
	 * 获取ip地址
	 */
	public static String getIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		String ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
				+ ((ipAddress >> 16) & 0xFF) + "."
				+ (ipAddress >> 24 & 0xFF);
		return ip;
	}

	/**
	 * 获取最后的location
	 */
	public static Location getLastLocation(Context context) {
		Location lastLocation = null;

		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_HIGH);
			criteria.setSpeedRequired(false);

			// With enabledOnly true this can return null, and any exception from the lookup,
			// including a missing permission, leaves the result null.
			String currentProvider = locationManager
					.getBestProvider(criteria, true);
			Log.d("Location", "currentProvider: " + currentProvider);

			lastLocation = locationManager
					.getLastKnownLocation(currentProvider);
		} catch (Exception e) {
		}

		return lastLocation;
	}
	
	/**
     * 读取stream
     * 
     * @param inStream
     * @return string
     * @throws IOException
     */
    public static String readStream(InputStream inStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                inStream), 1000);
        // Line terminators are dropped, so "a\nb" becomes "ab"; the stream is closed only when
        // reading finishes without an exception.
        for (line = reader.readLine(); line != null; line = reader.readLine()) {
            sb.append(line);
        }
        inStream.close();
        return sb.toString();
    }

	/**
	 * 随机字符串
	 * 
	 */
	public static String randomString() {
		StringBuffer buffer = new StringBuffer();
		// Builds 11 characters from currentTimeMillis()+i, choosing by the value mod 3: 1 gives an
		// uppercase letter, 2 a lowercase letter, and 0 a digit.
		for (int i = 1; i < 12; i++) {
			long result = System.currentTimeMillis() + i;
			if (result % 3 == 0) {
				// The cast binds before %, so an int from 0 to 8 is appended as its decimal digit.
				buffer.append((char) ((int) result) % 9);
			} else if (result % 3 == 1) {
				buffer.append((char) ((int) (result % 26) + 65));
			} else {
				buffer.append((char) ((int) (result % 26) + 97));
			}
		}
		return buffer.toString();
	}

	private static String cachedValue = null;

	public static String resolveAppSecret(String plat, String defValue) {
		String prop = null;
		// Reads "appSecret" from the platform's JSON config and falls back to defValue when it is
		// missing or empty; the result is then passed through PayloadCodec.decodeText, unlike
		// resolveAppId.
		Object config = ShareParams.getConfigValue(plat);
		if (config != null && config instanceof JSONObject) {
			prop = ((JSONObject) config).optString("appSecret");
		}

		if (TextUtils.isEmpty(prop)) {
			prop = defValue;
		}

		return PayloadCodec.decodeText(prop);
	}

	public static String resolveAppId(String plat, String defValue) {
		String prop = null;
		Object config = ShareParams.getConfigValue(plat);
		if (config != null && config instanceof JSONObject) {
			prop = ((JSONObject) config).optString("appId");
		}

		if (TextUtils.isEmpty(prop)) {
			prop = defValue;
		}
		return prop;
	}

	/**
	 * A null parameter does nothing, and cb is never called in that case.
	 */
	public static void share(Activity activity, ShareParams parameter,
			AuthListener cb) {
		if (parameter != null) {
			if (parameter.getValues() != null)
				Logger.debug("ShareParameter: %s", parameter.getValues()
						.toString());

			final String platform = (String) parameter.get("platform");
			dispatchShare(activity, parameter, platform, cb);
		}
	}

	private static void dispatchShare(final Context context,
			ShareParams parameter, final String platform,
			final AuthListener cb) {

		// An empty platform or no supported channel opens the dialog with a null channel list; one
		// channel shares directly, and several limit the dialog to those channels. For example,
		// "a, b" splits into "a" and " b", which are trimmed before matching.
		if (TextUtils.isEmpty(platform)) {
			shareToDefault(context, parameter, cb);
		} else {
			String[] arr = platform.split(",");
			ArrayList channels = filterPlatforms(arr);
			int size = channels != null ? channels.size() : 0;

			if (size == 1) {
				shareToGame(context, parameter, (String) channels.get(0), cb);
			} else if (size > 1) {
				shareToMultiple(context, parameter, channels, cb);
			} else {
				shareToDefault(context, parameter, cb);
			}
		}
	}

	public static ArrayList toStringList(JSONArray arr) {
		// A null or empty array returns null rather than an empty list, but empty entries are
		// skipped, so the result can still be empty.
		int size = arr != null ? arr.length() : 0;
		if (size == 0)
			return null;

		ArrayList list = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			String item = arr.optString(i);
			if (!TextUtils.isEmpty(item))
				list.add(item);
		}
		return list;
	}

	private static void shareToMultiple(Context context,
			ShareParams parameter, ArrayList arr, AuthListener cb) {
		showShareDialog(context, parameter, arr, cb);
	}

	private static void shareToGame(Context context, ShareParams params,
			String channel, AuthListener cb) {
		AbstractShare impl = ShareFactory.create(context, params, channel,
				ShareMode.GAME, cb);
		impl.startShare(new ShareResultHandler(impl));
	}

	private static void showShareDialog(Context context,
			ShareParams parameter, ArrayList arr, AuthListener cb) {
		ShareDialog dialog = new ShareDialog(context, parameter, cb);
		dialog.setChannels(arr);
		// Exceptions from show are logged and swallowed, and cb is not notified.
		try {
			dialog.show();
		} catch (Exception exception) {
			Logger.error(exception);
		}
	}

	private static void shareToDefault(Context context, ShareParams parameter,
			AuthListener cb) {

		showShareDialog(context, parameter, null, cb);
	}

	public static ArrayList filterPlatforms(String[] pla) {
		if (pla == null)
			return null;

		// The cast throws if the config holds anything other than a JSONArray under "list".
		JSONArray arr = (JSONArray) ShareParams.getConfigValue("list");
		ArrayList list = toStringList(arr);

		if (list == null)
			list = new ArrayList();

		String[] fallback = ShareFactory.fallbackChannels;
		for (String plat : fallback)
			list.add(plat);

		ArrayList supported = new ArrayList();
		// Matching is exact and case-sensitive after trimming. Results keep request order and keep
		// duplicates, so "a,a" yields two entries and opens the dialog.
		for (String key : pla) {
			if (TextUtils.isEmpty(key))
				continue;
			key = key.trim();
			for (Object support : list) {
				if (!TextUtils.isEmpty((String) support) && key.equals(support)) {
					supported.add(key);
					break;
				}
			}
		}
		return supported;
	}
}
