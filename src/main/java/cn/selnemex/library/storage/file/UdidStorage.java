/*
 * Keeps one identifier string in four places under a lazily created singleton: a shared
 * preference, two key=value files on external storage, and the system settings table. saveUdid
 * writes all four once. loadUdid picks the first non-empty value among the settings entry, the
 * internal file and the global file, copies it back to whichever differ, and falls back to the
 * preference. The udid field caches the result and gates both methods, and clear empties every
 * copy and resets it.
 */
package cn.selnemex.library.storage.file;

import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.util.SharedPreferenceUtil;

import java.io.File;

public class UdidStorage {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile UdidStorage instance = null;

    /**
     * Empty means nothing has been saved or loaded yet; saveUdid refuses to replace a non-empty
     * value, and loadUdid returns it without touching storage.
     */
    private String udid = "";

    private String internalPath; // 内部文件
    private String globalPath;   // 全局共享文件

    private UdidStorage() {
        File path = Environment.getExternalStorageDirectory();  //获取外置存储卡的目录
        if (path != null) {
            String sdpath = path.getAbsolutePath();
            internalPath = sdpath + File.separator + ".NMSystemStorage/udid.conf";
            globalPath = sdpath + File.separator + ".NMSystemStorage/Global/udid.conf";

        } else {
            // 添加默认路径
            internalPath = "/sdcard/.NMSystemStorage/udid.conf";
            globalPath = "/sdcard/.NMSystemStorage/Global/udid.conf";
        }
    }

    /**
     * 根据路径打开或创建文件
     *
     * @param path 文件路径
     * @return 有可能返回空
     */
    private KeyValueFile openFile(String path) {
        KeyValueFile f = null;
        // fileExists is also true for a directory, in which case open returns null and so does
        // this method.
        if (KeyValueFile.fileExists(path)) {
            f = KeyValueFile.open(path);
        } else {
            // 不存在则新建
            f = KeyValueFile.create(path);
        }

        return f;
    }

    /**
     * 得到单例实例
     *
     * @return
     */
    public static UdidStorage getInstance() {
        if (instance == null) {
            synchronized (UdidStorage.class) {
                if (instance == null) {
                    instance = new UdidStorage();
                }
            }
        }

        return instance;
    }

    /**
     * 只存一次：依次存入包名区域、内部文件、全局文件和系统设置
     */
    public boolean saveUdid(String udid) {
        boolean ret = false;
        if (TextUtils.isEmpty(this.udid) && !TextUtils.isEmpty(udid)) {
            //0.先存在包名区域
            SharedPreferenceUtil.put(SelnemexClientApplication.getInstance(), "pref_udid", udid);

            //1.存在内部文件中
            KeyValueFile f = openFile(internalPath);
            // The put result is ignored, so a file that cannot be opened or written is skipped
            // while the other copies still proceed.
            if (f != null) {
                f.put("udid", udid);
            }

            //2.存在全局文件中
            f = openFile(globalPath);
            if (f != null) {
                f.put("udid", udid);
            }

            //3.存在系统中
            Settings.System.putString(SelnemexClientApplication.getInstance().getContentResolver(), "udid", udid);

            // The value is cached only after all writes. An exception thrown by any write escapes
            // before this line, leaving the cache empty so that a later call tries again.
            this.udid = udid;
            ret = true;
        }

        return ret;
    }

    public String loadUdid() {
        if (TextUtils.isEmpty(this.udid)) {
            try {
                //1.读取系统 SQLite,记住系统可能返回Null
                String systemUdid = Settings.System.getString(SelnemexClientApplication.getInstance().getContentResolver(), "udid");

                //2.读取全局文件
                String globalUdid = null;
                // The global file is read before the internal file, although it ranks below it in
                // the choice further down.
                KeyValueFile globalFile = openFile(globalPath);
                if (globalFile != null) {
                    globalUdid = globalFile.get("udid");
                }

                //3.读取内部文件
                String internalUdid = null;
                KeyValueFile internalFile = openFile(internalPath);
                if (internalFile != null) {
                    internalUdid = internalFile.get("udid");
                }

                //先按优先级别折算出最终的UDID
                if (!TextUtils.isEmpty(systemUdid)) {
                    // Example: settings empty, internal A, global B gives A; the write-back below
                    // then stores A in settings and in the global file and leaves the internal
                    // file untouched.
                    udid = systemUdid;

                } else if (!TextUtils.isEmpty(internalUdid)) {
                    udid = internalUdid;

                } else if (!TextUtils.isEmpty(globalUdid)) {
                    udid = globalUdid;
                }

                //UDID存在则按照顺序写一遍
                if (!TextUtils.isEmpty(udid)) {
                    // udid is already assigned at this point, so a failure in any write-back still
                    // leaves the chosen value cached, and the empty catch swallows it.
                    if (!udid.equals(systemUdid)) {
                        Settings.System.putString(SelnemexClientApplication.getInstance().getContentResolver(), "udid", udid);
                    }

                    if (internalFile != null && !udid.equals(internalUdid)) {
                        internalFile.put("udid", udid);
                    }

                    if (globalFile != null && !udid.equals(globalUdid)) {
                        globalFile.put("udid", udid);
                    }
                }

            } catch (Exception e) {

            }
        }

        //仍为空则读取包名区域上次存储的值
        if (TextUtils.isEmpty(udid)) {
            // The preference is consulted last and is never rewritten by this method.
            udid = (String) SharedPreferenceUtil.get(SelnemexClientApplication.getInstance(), "pref_udid", "");
        }

        return udid;
    }

    /**
     * 将存储的清空
     */
    public void clear() {
        // The files are emptied, not deleted; a path with no file is left alone.
        KeyValueFile.truncatePath(internalPath);
        KeyValueFile.truncatePath(globalPath);
        SharedPreferenceUtil.put(SelnemexClientApplication.getInstance(), "pref_udid", "");
        Settings.System.putString(SelnemexClientApplication.getInstance().getContentResolver(), "udid", "");
        // Resetting the cache lets saveUdid accept a new value.
        udid = "";
    }

}
