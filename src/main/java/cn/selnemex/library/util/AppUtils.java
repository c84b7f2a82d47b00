/*
 * Static helpers for an Android client: URL query parsing and building, app and device
 * identifiers, hardware details read from sysfs and procfs, WebView setup, storage directories and
 * a double-press exit. Several lookups (unique id, version name, device id, subscriber id, channel
 * id, image cache directory) keep their result in static fields, so a value found once is reused
 * for the rest of the process. getQuery feeds parseParams, which in turn backs getPageType and
 * isMsgUrl. The channel id is looked up in memory, then in shared preferences, then in a bundled
 * encrypted asset, all under one lock so concurrent callers see a single result.
 */
package cn.selnemex.library.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.alvotec.CipherDecoder;
import cn.selnemex.R;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.diagnostics.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    private static String uniqueId;
    private static String versionName;
    private static String channelId;
    /**
     * Starts as "" rather than null; getDeviceId treats empty as not yet loaded and queries again.
     */
    private static String deviceId = "";
    private static String subscriberId;
    private static File imageCacheDir;

    /**
     * channelLock serialises the whole channel id lookup; configLock guards only the in-place
     * decryption of the asset bytes.
     */
    private static final Object channelLock = new Object();
    private static final Object configLock = new Object();

    // key for decrypting the bundled channel config; set the real key here
    static int[] cipherKey = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Time of the last back press that showed the exit hint; it is static, so it is shared by
     * every activity that calls exitApp.
     */
    private static long lastBackPressTime = 0;

    public static String getQuery(String url) {
        String query = null;
        if (url != null) {
            int numIndex = url.indexOf(':');
            int qIndex = url.indexOf('?', numIndex);
            if (qIndex != -1) {
                int hIndex = url.indexOf('#', numIndex);
                // A '#' before the '?' or no '#' at all (index -1) both land here, so the query
                // runs to the end of the string.
                if (hIndex < qIndex) {
                    query = url.substring(qIndex + 1);
                } else {
                    query = url.substring(qIndex + 1, hIndex);
                }
            }
        }
        return query;
    }

    /**
     * The argument must be a full URL: it goes through getQuery first, so a bare "a=1&b=2" with no
     * '?' gives an empty object. For "?a=1&b&c=2" the loop yields {a:"1", c:"2"}: "b" has no '='
     * before the next '&' and is skipped. Only the first '=' splits a pair, so later '=' stay in
     * the value, and a repeated key keeps its last value.
     */
    public static JSONObject parseParams(String query, boolean itemDecode) {
        query = getQuery(query);
        if (query == null)
            return new JSONObject();
        JSONObject maps = new JSONObject();
        int len = query.length();
        for (int i = 0; ; ) {
            int sep = query.indexOf('&', i);
            if (sep == -1) {
                sep = len;
            }
            int eq = query.indexOf('=', i);
            // An '=' found past the next '&' belongs to a later pair, so this pair is treated as
            // having no value.
            if (eq > sep || eq == -1) {
                eq = sep;
            }
            if (eq != sep) {
                String key = query.substring(i, eq);
                String value = query.substring(eq + 1, sep);
                try {
                    if (itemDecode) {
                        value = Uri.decode(value);
                        // With decoding on, a value that AppLog.isJson accepts is stored as a
                        // nested JSONObject instead of a string.
                        if (AppLog.isJson(value)) {
                            maps.put(key, new JSONObject(value));
                        } else {
                            maps.put(key, value);
                        }
                    } else {
                        maps.put(key, value);
                    }
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }
            // Steps past the '&'; once this reaches the query length there is no further pair,
            // which also ends the loop for an empty query.
            i = sep + 1;
            if (i >= len) {
                break;
            }
        }
        return maps;
    }

    /**
     * 采用就近原则确定pageType jsObject的优先级最高 其次为url
     */

    public static String getPageType(String url, JSONObject params, JSONObject jsObject) {
        // Falls back to "common" when neither source has a value or a JSON read fails.
        String pageType = null;
        try {
            if (jsObject != null && jsObject.has("target")) {
                pageType = jsObject.getString("target");
            } else if (url != null && url.contains("pageType")) {
                // Caller-supplied params are used as they are; the URL is parsed only when none
                // are given, so a params object without "pageType" also gives "common".
                params = params != null ? params : parseParams(url, true);
                if (params != null && params.has("pageType")) {
                    pageType = params.getString("pageType");
                }
            }
        } catch (JSONException e) {
            Logger.warn(e);
        }
        return pageType == null ? "common" : pageType;
    }

    /**
     * Nothing happens for a null or empty URL; NEW_TASK is added because the intent is started
     * from the application context, not an activity.
     */
    public static void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                SelnemexClientApplication.getInstance().startActivity(i);
            } catch (Exception e) {
                Logger.warn(e);
            }
        }
    }

    /**
     * Only a non-empty cached id skips the call to AppLog.getUniqueId.
     */
    public static String getUniqueId(Context context) {
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = AppLog.getUniqueId();
        }
        return uniqueId;
    }

    public static String getVersionName(Context ctx) {
        // With no cached name and no context, the name becomes "" below; because this check is
        // against null, that "" is then kept for later calls.
        if (versionName == null && ctx != null) {
            PackageManager pkg = ctx.getPackageManager();
            try {
                versionName = pkg.getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS)
                        .versionName;
            } catch (NameNotFoundException e) {
                Logger.warn(e);
                // This return leaves the field null, so the next call with a context asks the
                // package manager again.
                return "unknown version";
            }
        }
        if (TextUtils.isEmpty(versionName)) {
            versionName = "";
        }
        return versionName;
    }

    /**
     * Returns "" when the package manager cannot resolve the app's own package.
     */
    public static String getPackageName(Context ctx) {
        String packageName = "";
        try {
            packageName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).packageName;
        } catch (NameNotFoundException e) {
            Logger.warn(e);
            e.printStackTrace();
        }
        return packageName;
    }

    public static Uri getResourceUri(Context ctx, int id) {
        return Uri.parse("android.resource://" + getPackageName(ctx) + "/" + id);
    }

    //获取版本号
    public static int getVersionCode(Context context) {
        // -1 is returned whenever the lookup throws.
        int versionCode = -1;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getDeviceId(Context ctx) {
        try {
            // An empty result, including one left by a thrown SecurityException, is asked for
            // again on the next call.
            if (TextUtils.isEmpty(deviceId)) {
                TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
            Logger.warn(e);
        } catch (IllegalArgumentException e) {
            Logger.warn(e);
        }
        if (TextUtils.isEmpty(deviceId))
            deviceId = "";
        return deviceId;
    }

    /**
     * 获得设备的MAC地址
     */
    public static String getMacAddress(Context ctx) {
        // Returns "" when the Wi-Fi service or its connection info is missing or the lookup
        // throws.
        try {
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null && wifi.getConnectionInfo() != null) {
                return wifi.getConnectionInfo().getMacAddress();
            }
        } catch (Exception e) {
            Logger.warn(e);
        }
        return "";
    }

    public static String getChannelId(Context ctx) {
        synchronized (channelLock) {
            // A channel id from an earlier call or from preferences skips the asset read.
            if (TextUtils.isEmpty(channelId)) {
                channelId = (String) SharedPreferenceUtil.get(ctx, "pref_channel_id", "");
                if (TextUtils.isEmpty(channelId)) {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open("UCGameConfig" +
                                ".ini")));
                        String line;
                        // Only the first line of the asset is used.
                        if ((line = reader.readLine()) != null) {
                            synchronized (configLock) {
                                // The Base64 bytes are decrypted in place with cipherKey; the 8
                                // leading bytes and 2 trailing bytes are then dropped, and the
                                // text between the first and second '=' is the id. Input shorter
                                // than 10 bytes or without an '=' throws, is logged, and leads to
                                // "unknown".
                                byte[] data = Base64.decode(line, Base64.DEFAULT);
                                CipherDecoder.decrypt(data, cipherKey);

                                String tempString = new String(data, 8, data.length - 10);
                                String[] array = tempString.split("=");
                                channelId = array[1];
                            }
                        }
                    } catch (Exception e) {
                        Logger.warn(e);
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (Exception e) {
                                Logger.warn(e);
                            }
                        }
                    }

                    // An empty or null result becomes "unknown", and it is not stored, so a later
                    // process tries again. Any other value is written to preferences and later
                    // starts skip the asset.
                    if (TextUtils.isEmpty(channelId)) {
                        channelId = "unknown";
                    } else {
                        SharedPreferenceUtil.put(ctx, "pref_channel_id", channelId);
                    }
                }
            }
            return channelId;
        }
    }

    /**
     * Returns "" when the telephony service is missing or the call throws.
     */
    public static String getSimSerial(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null ? tm.getSimSerialNumber() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        return Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
    }

    /**
     * Unlike the other identifier lookups, this returns null, not "", when there is no adapter or
     * the call fails.
     */
    public static String getBluetoothMac() {
        try {
            final BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBtAdapter != null) {
                return mBtAdapter.getAddress();
            }
        } catch (Exception e) {
            Logger.warn(e);
        }
        return null;
    }

    /**
     * Reads the single value in the Linux cpufreq file for cpu0, which the kernel gives in kHz; 0
     * means it could not be read or parsed.
     */
    public static int getCpuMaxFreq() {
        int freq = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))));
            freq = Integer.parseInt(reader.readLine());
        } catch (Exception e) {
            Logger.warn(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return freq;
    }

    /**
     * Only the first line of /proc/cpuinfo is read; for "Processor\t: ARMv7 rev 4" it returns
     * "ARMv7 rev 4". The split limit of 2 keeps later colons in the value, and a line with no
     * colon gives "".
     */
    public static String getCpuInfo() {
        String cpuInfo = "";

        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fr);
            String line = reader.readLine();
            reader.close();
            String[] array = line.split(":\\s+", 2);
            if (array.length >= 2) {
                return array[1];
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cpuInfo;
    }

    /**
     * Joins every line of the file with no separator; null means the file could not be opened or
     * read. The next two methods do the same for the cid and csd files.
     */
    public static String getEmmcSerial() {
        String serial = null;
        FileReader fr = null;
        BufferedReader reader = null;
        try {
            File file = new File("/sys/block/mmcblk0/device/serial");
            fr = new FileReader(file);
            reader = new BufferedReader(fr);
            StringBuilder stringBuilder = new StringBuilder();

            String temp;
            while ((temp = reader.readLine()) != null) {
                stringBuilder.append(temp);
            }

            serial = stringBuilder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both readers are closed quietly, so a failed close cannot hide the value already
            // read.
            AppLog.closeQuietly(fr);
            AppLog.closeQuietly(reader);
        }
        return serial;
    }

    public static String getEmmcCid() {
        String cid = null;
        FileReader fr = null;
        BufferedReader reader = null;
        try {
            File file = new File("/sys/block/mmcblk0/device/cid");
            fr = new FileReader(file);
            reader = new BufferedReader(fr);
            StringBuilder stringBuilder = new StringBuilder();

            String temp;
            while ((temp = reader.readLine()) != null) {
                stringBuilder.append(temp);
            }

            cid = stringBuilder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            AppLog.closeQuietly(fr);
            AppLog.closeQuietly(reader);
        }

        return cid;
    }

    public static String getEmmcCsd() {
        String csd = null;
        FileReader fr = null;
        BufferedReader reader = null;
        try {
            File file = new File("/sys/block/mmcblk0/device/csd");
            fr = new FileReader(file);
            reader = new BufferedReader(fr);
            StringBuilder stringBuilder = new StringBuilder();

            String temp;
            while ((temp = reader.readLine()) != null) {
                stringBuilder.append(temp);
            }

            csd = stringBuilder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            AppLog.closeQuietly(fr);
            AppLog.closeQuietly(reader);
        }

        return csd;
    }

    public static String getSubscriberId(Context ctx) {
        try {
            // The TelephonyManager comes from the application instance, not from ctx; an empty
            // result is asked for again on the next call.
            if (TextUtils.isEmpty(subscriberId)) {
                TelephonyManager telephonyManager = (TelephonyManager) SelnemexClientApplication.getInstance()
                        .getSystemService(
                                Context.TELEPHONY_SERVICE);
                subscriberId = telephonyManager.getSubscriberId();
            }
        } catch (SecurityException e) {
            Logger.warn(e);
        }
        if (TextUtils.isEmpty(subscriberId))
            subscriberId = "";
        return subscriberId;
    }

    /**
     * Returns true once the chooser was started without an exception, not whether the user shared
     * anything.
     */
    public static boolean shareText(Context context, String title, String text) {
        boolean isSuc = false;

        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/*");
            // The "sms_body" extra is added next to EXTRA_TEXT so messaging apps that read that
            // key get the text as well.
            if (!TextUtils.isEmpty(text)) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.putExtra("sms_body", text);
            }
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            Intent chooserIntent = Intent.createChooser(shareIntent, title);
            // Android requires NEW_TASK when starting an activity from a context that is not an
            // Activity.
            if (!(context instanceof Activity)) {
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooserIntent);

            isSuc = true;
        } catch (Exception e) {
            Logger.error(e);
        }

        return isSuc;
    }

    private static void setUserAgent(WebSettings ws) {
        String userAgent = UserAgentProvider.getUserAgent(SelnemexClientApplication.getInstance());
        ws.setUserAgentString(userAgent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void configureWebView(WebView webView) {
        WebSettings ws = webView.getSettings();

        setUserAgent(ws);
        if (!ws.getJavaScriptEnabled()) {
            try {
                ws.setJavaScriptEnabled(true);
            } catch (Exception e) {
                Logger.warn(e);
            }
        }
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(false);
        ws.setBuiltInZoomControls(false);
        ws.setSupportZoom(false);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setAppCachePath(webView.getContext().getFilesDir() + "/webcache");
        ws.setAppCacheEnabled(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setLightTouchEnabled(false);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setDatabasePath(webView.getContext().getFilesDir() + "/localstorage");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ws.setAllowUniversalAccessFromFileURLs(false);
        }

        ws.setSavePassword(false);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is turned on only in builds flagged debuggable.
            if ((SelnemexClientApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    /**
     * Returns null when external storage is not mounted and writable. If the system gives no
     * directory, a path under /sdcard/Android/data is built and created, and null is returned if
     * it still does not exist.
     */
    public static File getExternalDir(Context context, String type) {
        if (!isExternalStorageWritable()) {
            return null;
        }
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File("/sdcard/Android/data/" + context.getPackageName() + "/files/" + type);
            dir.mkdirs();
        }
        return dir.exists() ? dir : null;
    }

    /**
     * Prefers the external downloads directory and falls back to files/cache in internal storage;
     * the images subdirectory is cached, and mkdirs runs on each call so it is recreated if
     * deleted.
     */
    public static File getImageCacheDir(Context context) {
        if (imageCacheDir == null) {
            File imageDirFile = getExternalDir(context, Environment.DIRECTORY_DOWNLOADS);
            if (imageDirFile == null) {
                imageDirFile = new File(context.getFilesDir(), "cache");
            }
            imageDirFile.mkdirs();
            imageCacheDir = new File(imageDirFile, "images");
        }
        imageCacheDir.mkdirs();
        return imageCacheDir;
    }

    /**
     * Returns true when a Build fingerprint, model, product, manufacturer, brand or device string
     * matches a known emulator pattern.
     */
    public static boolean isEmulator() {
        boolean check = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT
                .startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.PRODUCT.contains("x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || "sdk_google_phone_x86".equals(Build.PRODUCT) || "sdk"
                .equals(Build.PRODUCT) || "vbox86p"
                .equals(Build.PRODUCT) || Build.FINGERPRINT
                .contains("generic");

        if (!check)
            check |= Build.BRAND.startsWith("generic") &&
                    Build.DEVICE.startsWith("generic");

        if (!check)
            check |= "google_sdk".equals(Build.PRODUCT);

        return check;
    }

    /**
     * Builds "?k=v&k2=v2" in the key order the JSONObject gives, e.g. {a:1, b:"x"} gives
     * "?a=1&b=x"; keys and values are not URL-encoded. A null or empty object gives "".
     */
    public static String buildQueryString(JSONObject params) {
        String queryStr = "";
        StringBuilder sb = null;
        if (null != params && params.length() > 0) {
            sb = new StringBuilder("?");
            Iterator<String> iter = params.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    sb.append(key + "=" + params.getString(key) + "&");

                } catch (JSONException e) {
                    Logger.warn(e);
                }
            }
        }
        if (null != sb) {
            queryStr = sb.toString();
        }
        if (!TextUtils.isEmpty(queryStr)) {
            // Drops the '&' left after the last pair.
            if (queryStr.endsWith("&")) {
                queryStr = queryStr.substring(0, queryStr.length() - 1);
            }
        }
        return queryStr;
    }

    public static String extractDomain(String url) {
        String domain = "";
        if (null != url && !url.trim().equals("")) {
            String REGEX = "(?<=//|)((\\w)+\\.)+\\w+";
            Pattern p = Pattern.compile(REGEX);
            Matcher matcher = p.matcher(url);
            if (matcher.find()) {
                domain = matcher.group();
            }
        }
        return domain;
    }

    public static boolean isMsgUrl(String url) {

        // Values are not decoded here, so only a literal "from=msg" in the query matches.
        JSONObject params = parseParams(url, false);
        if (params != null && params.has("from") && "msg".equals(AppLog.optString(params, "from"))) {
            return true;
        }

        return false;
    }

    /**
     * True only when the storage state is MEDIA_MOUNTED and the storage root is writable; an
     * exception while reading the state gives false.
     */
    public static boolean isExternalStorageWritable() {
        boolean basicState = Environment.getExternalStorageDirectory().canWrite();

        boolean extendState = false;
        try {
            extendState = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && basicState;
        } catch (Exception e) {

        }

        return extendState;
    }

    public static void exitApp(Activity activity) {
        // The first press, or one more than 2000 ms after the last, only shows the hint and
        // records the time; a second press within 2000 ms finishes the activity and ends the
        // process.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            AppLog.showMessage(activity.getString(R.string.app_again_to_exit_program));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            activity.finish();
            System.exit(0);
        }
    }
}
