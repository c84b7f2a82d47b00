/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it records
 * package and device details plus the stack traces into a report, encrypts the report and saves it
 * as a file, then passes the exception on to the handler that was installed before it. init must
 * run first: it stores the application and the previous handler that uncaughtException later
 * needs, and it schedules CrashUploader to send reports saved by earlier runs. deviceInfo is
 * shared state that each crash refills under the same keys, so values from an earlier crash are
 * overwritten, not kept.
 */
package cn.selnemex.library.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.library.util.AppLog;
import cn.selnemex.library.util.AppUtils;
import cn.selnemex.library.util.crypto.AesCipher;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// 程序的Crash会在下一次启动的时候发送给服务器
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Directory for saved reports on external storage. It ends in "/" because writeFile appends
     * the file name directly, and CrashUploader reads the same path.
     */
    static String crashDir = Environment.getExternalStorageDirectory().getPath() + "/selnemex/crash/";

    /**
     * Created when the class loads, and nothing shown resets it, so getInstance returns this
     * object.
     */
    private static CrashHandler instance = new CrashHandler();

    /**
     * Set by init. It is package-visible so CrashUploader can build its request from it, and it
     * supplies the system services used while collecting device details.
     */
    SelnemexClientApplication application;

    /**
     * The handler in place before init. After a report is saved, the crash is still handed to it
     * so the usual crash handling goes on.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Maps string keys to string values, later written as key=value lines; it is refilled on each
     * crash.
     */
    private Map deviceInfo = new HashMap();

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(SelnemexClientApplication app) {
        application = app;
        // The previous handler is read before it is replaced so it stays available; in the reverse
        // order this object would capture itself as its own successor.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        sendCachedCrashes();
    }

    /**
     * Wraps the upload in a CrashUploader Runnable given to TaskScheduler; the uploader removes
     * only the files the server accepts.
     */
    public void sendCachedCrashes() {
        CrashUploader cu = new CrashUploader(this);
        TaskScheduler.execute(cu);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.error(ex);
        // The report is written before delegating, since the previous handler may end the process.
        handleException(ex);
        defaultHandler.uncaughtException(thread, ex);
    }

    private boolean handleException(Throwable ex) {
        // A null throwable produces no report; uncaughtException does not use the boolean result.
        if (ex == null) {
            return false;
        }
        collectDeviceInfo(application);
        saveCrashInfo(ex);
        return true;
    }

    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // If the app's own package cannot be found, NameNotFoundException skips every field in
            // this block, but the Build fields below are still gathered.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
                // Crash time is taken from the clock at collection and formatted with dateFormat
                // as year-month-day hours:minutes:seconds.
                deviceInfo.put("crashTime", dateFormat.format(new Date()));
                deviceInfo.put("UUID", AppUtils.getUniqueId(application));
                deviceInfo.put("Model", Build.MODEL);
                deviceInfo.put("OS Version", Build.VERSION.RELEASE);
                deviceInfo.put("SDK Version", Build.VERSION.SDK);
                deviceInfo.put("Device Name", Build.DEVICE);
                deviceInfo.put("Product Name", Build.PRODUCT);
                deviceInfo.put("Display", Build.DISPLAY);
                deviceInfo.put("Brand", Build.BRAND);
                WindowManager manager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
                Display d = manager.getDefaultDisplay();
                deviceInfo.put("Screen Resolution", d.getWidth() + " x " + d.getHeight());
                // Numbers are stored as decimal strings because saveCrashInfo casts every value to
                // String.
                deviceInfo.put("Available ROM", getAvailableRom() + "");
                deviceInfo.put("Total ROM", getTotalRom() + "");
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
                am.getMemoryInfo(mi);
                deviceInfo.put("Available RAM", mi.availMem + "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler", "an error occured when collect package info", e);
        }
        // Reads every static field of Build by reflection, where get(null) needs no instance. Keys
        // use the raw field names, such as MODEL, so they sit beside the readable keys above
        // rather than replacing them.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // A field whose value is null makes toString throw. The per-field catch logs it
                // and moves on, so one bad field never stops the loop.
                deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d("CrashHandler", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e("CrashHandler", "an error occured when collect crash info", e);
            }
        }
    }

    private long getAvailableRom() {
        return AppLog.getStorageSize(Environment.getDataDirectory().getPath());
    }

    /**
     * Total size in bytes of the file system that holds the data directory.
     */
    private long getTotalRom() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    private void saveCrashInfo(Throwable ex) {
        // Report layout: one key=value line per map entry in HashMap order, followed by the
        // printed stack traces.
        StringBuffer sb = new StringBuffer();
        Iterator iter = deviceInfo.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        Writer w = new StringWriter();
        PrintWriter p = new PrintWriter(w);
        ex.printStackTrace(p);
        // Walks the cause chain from ex.getCause(), printing each cause's trace into the same
        // writer until getCause returns null.
        for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(p);
        }
        p.close();
        sb.append(w.toString());
        try {
            // The report is turned into UTF-8 bytes, encrypted with AesCipher under keyText and
            // Base64-encoded; CrashUploader reverses these steps with the same key.
            String result = AesCipher.encryptToBase64(sb.toString().getBytes("utf-8"), AesCipher.keyText);
            // Without mounted external storage, the encrypted report is not saved at all.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                writeFile(result, crashDir);
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error(e);

        }

    }

    private String writeFile(String data, String path) {
        // Names follow crash<milliseconds>.log, so a clock reading of 1234567 ms gives
        // crash1234567.log. The name is joined directly to path, which must end with a separator.
        String fileName = "crash" + System.currentTimeMillis() + ".log";
        fileName = path + fileName;
        File file = new File(fileName);
        // Creates crashDir and any missing parent directories on the first report.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            file.createNewFile();
            FileWriter fileWriter = new FileWriter(file, true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            // Writes the data followed by a line break. CrashUploader drops line breaks when
            // reading, so the trailing one never reaches the Base64 decoder.
            bufferedWriter.write(data);
            bufferedWriter.newLine();
            bufferedWriter.close();
            fileWriter.close();
        } catch (IOException e) {
            Log.e("CrashHandler", "an error occured while writing file...", e);
            e.printStackTrace();
            fileName = null;
        }
        // Returns the full path, or null when writing fails; saveCrashInfo ignores the result.
        return fileName;
    }

}
