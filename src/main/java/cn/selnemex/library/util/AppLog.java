/*
 * Static helpers used across the app: logging and toasts, tolerant JSON reading and writing,
 * clock-based ids, device and storage figures, package and device parameters for requests, and
 * quiet file and stream handling. The JSON getters return a default instead of throwing when the
 * object is null. Toasts and ids can be requested from any thread, except show, which needs a
 * Looper thread. The only shared state is lastId and the stored unique id.
 */
package cn.selnemex.library.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.thread.TaskScheduler;

import java.io.Closeable;
import java.io.File;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small app-wide helpers: debug output, toasts, null-safe JSON access, device figures and
 * quiet closing.
 */
public class AppLog {
    /**
     * The last id handed out by createId; compareAndSet keeps ids unique and rising across
     * threads.
     */
    private static final AtomicLong lastId = new AtomicLong();

    /** Debug output only; nothing is shown to the user. */
    public static void d(Object message) {
        Logger.debug(String.valueOf(message));
    }

    // ------------------------------------------------------------------ toasts

    /** Shows a short toast from any thread; it is posted to the main thread. */
    public static void showMessage(final String message) {
        // Posting lets background threads show a toast, since Toast needs a Looper thread. The
        // message is captured at the time of posting.
        TaskScheduler.postToMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SelnemexClientApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showMessage(int resId) {
        // The string is resolved on the caller's thread, before posting.
        showMessage(SelnemexClientApplication.getInstance().getString(resId));
    }

    /** Toasts on the calling thread, with an optional title line and an icon left of the text. */
    public static void show(String message, String title, int iconResId, int duration) {
        Context context = SelnemexClientApplication.getInstance();
        // With an empty or null title only the message shows; otherwise title and message take two
        // lines, so title "Share" with message "Sent" gives "Share\nSent".
        String text = TextUtils.isEmpty(title) ? message : title + "\n" + message;
        Toast toast = Toast.makeText(context, text, duration);
        // An icon swaps the default toast layout for a plain TextView with the icon at its start;
        // without one, the system layout is kept.
        if (iconResId != 0) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
            toast.setView(view);
        }
        toast.show();
    }

    public static void hideSoftKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If getSystemService returns null, nothing happens.
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    // ------------------------------------------------------------------ JSON

    public static String getString(JSONObject obj, String key) {
        // An absent key gives null here, unlike optString, which gives "" by default.
        return obj == null ? null : obj.optString(key, null);
    }

    public static String optString(JSONObject obj, String key) {
        return optString(obj, key, "");
    }

    public static String optString(JSONObject obj, String key, String defValue) {
        return obj == null ? defValue : obj.optString(key, defValue);
    }

    public static JSONObject getJSONObject(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONObject(key);
    }

    public static Object getObject(JSONObject obj, String key) {
        return obj == null ? null : obj.opt(key);
    }

    public static boolean getBoolean(JSONObject obj, String key) {
        // False for a null obj or a missing key.
        return obj != null && obj.optBoolean(key);
    }

    public static void putValue(JSONObject obj, String key, Object value) {
        try {
            // A null value removes the key. A JSONException, for example on a NaN number, is
            // logged and the object is left unchanged.
            obj.put(key, value);
        } catch (JSONException e) {
            Logger.warn(e);
        }
    }

    /** True when the text parses as a JSON object. */
    public static boolean isJson(String text) {
        // Cheap pre-check: text that does not start with "{" after trimming, such as "[1]", is
        // rejected without parsing.
        if (TextUtils.isEmpty(text) || !text.trim().startsWith("{")) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Percent-encodes the text (undone with Uri.decode); null stays null. */
    public static String encode(String text) {
        return text == null ? null : Uri.encode(text);
    }

    public static StringBuilder obtainStringBuilder() {
        return new StringBuilder();
    }

    /** Increasing ids, based on the clock, for request bodies. */
    public static long createId() {
        long now = System.currentTimeMillis();
        while (true) {
            long last = lastId.get();
            // Ids follow the clock, but two calls in the same millisecond get last + 1. With last
            // 1000 and now 1000 the result is 1001, and a later now of 1001 yields 1002.
            long next = now > last ? now : last + 1;
            // If another thread changed lastId in the meantime, the loop retries with the fresh
            // value.
            if (lastId.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    // ------------------------------------------------------------------ device

    /** A random id made once and kept in preferences. */
    public static String getUniqueId() {
        Context context = SelnemexClientApplication.getInstance();
        String id = (String) SharedPreferenceUtil.get(context, "pref_unique_id", "");
        // An empty stored value means no id exists yet. The UUID without dashes is 32 hex
        // characters and is saved for later calls.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharedPreferenceUtil.put(context, "pref_unique_id", id);
        }
        return id;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** "widthxheight" in pixels. */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Gives a value such as "1080x1920"; the dimensions follow the current orientation.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** Android release and model, without spaces, e.g. "android9_Pixel_3". */
    public static String getSystemInfo() {
        return ("android" + Build.VERSION.RELEASE + "_" + Build.MODEL).replace(' ', '_');
    }

    /** Free bytes on the file system holding path; 0 when it cannot be read. */
    public static long getStorageSize(String path) {
        try {
            // Any failure, for example a missing path, is logged and counted as 0 bytes.
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            Logger.warn(e);
            return 0;
        }
    }

    public static long getInternalStorageSize() {
        return getStorageSize(Environment.getDataDirectory().getPath());
    }

    public static long getExternalStorageSize() {
        return getStorageSize(Environment.getExternalStorageDirectory().getPath());
    }

    public static long getTotalStorageSize() {
        // This is the sum of free bytes, not total bytes, on the data and external storage.
        return getInternalStorageSize() + getExternalStorageSize();
    }

    /** Free memory in bytes. */
    public static long getMemorySize(Context context) {
        return getMemoryInfo(context).availMem;
    }

    /** Total memory in bytes. */
    public static long getTotalRam() {
        // Uses the application context, so it works without a context from the caller.
        return getMemoryInfo(SelnemexClientApplication.getInstance()).totalMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /** Number of cpuN directories under /sys/devices/system/cpu; 1 when they cannot be listed. */
    public static int getCpuCores() {
        File[] files = new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter());
        // An empty match list also gives 1.
        return files == null || files.length == 0 ? 1 : files.length;
    }

    /** The installed non-system packages, {"pkgs": [name, ...]}, for getGameIdForPkg. */
    public static JSONObject getRequestParams(Context context) {
        JSONObject params = new JSONObject();
        JSONArray pkgs = new JSONArray();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // Packages without applicationInfo are included; any with FLAG_SYSTEM set are left
            // out.
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                pkgs.put(info.packageName);
            }
        }
        // The array goes under "pkgs" even when it is empty.
        putValue(params, "pkgs", pkgs);
        return params;
    }

    public static JSONObject getDeviceParams(Context context) {
        JSONObject params = new JSONObject();
        // The values come from AppUtils. A null from it removes the key, since putValue passes
        // nulls on to JSONObject.put.
        putValue(params, "imei", AppUtils.getDeviceId(context));
        putValue(params, "mac", AppUtils.getMacAddress(context));
        putValue(params, "model", Build.MODEL);
        return params;
    }

    // ------------------------------------------------------------------ files

    public static boolean moveFile(String from, String to) {
        File target = new File(to);
        // Parent directories are created first because renameTo does not create them. renameTo
        // returns false when the move fails, for example across file systems.
        target.getParentFile().mkdirs();
        return new File(from).renameTo(target);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are logged and never thrown, so this can be called from finally
                // blocks.
                closeable.close();
            } catch (Exception e) {
                Logger.warn(e);
            }
        }
    }

    public static void consumeQuietly(HttpEntity entity) {
        if (entity != null) {
            try {
                // Reads the entity to its end so its connection can be reused; errors are only
                // logged.
                EntityUtils.consume(entity);
            } catch (Exception e) {
                Logger.warn(e);
            }
        }
    }
}
