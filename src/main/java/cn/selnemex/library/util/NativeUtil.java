/*
 * Loads a native library once, when the class loads, and declares native routines that convert
 * byte arrays and query files. m9Encode and m9Decode ask the native side for an output size,
 * allocate a buffer of that size, then run the conversion into it. They return null on null input
 * or on a non-zero status.
 */
package cn.selnemex.library.util;

import android.text.TextUtils;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.diagnostics.log.Logger;

import java.io.File;

/** 
 * <p>类名称：NativeUtil.java</p> 
 * <p>类描述：so的操作工具类</p>
 *
 */
public class NativeUtil {

    /**
     * 临时存放地址，位于应用数据目录下的lib1
     */
    public static final String UNZIPAPK_SO_TEMP_PATH = SelnemexClientApplication.getInstance().getApplicationInfo().dataDir + "/lib1";

	static {
        // A load failure, including UnsatisfiedLinkError, is logged rather than thrown; the class
        // still loads, but any later native call then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("ng_util");
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * 编码
     */
    public static native int    EbTlFbmNvZGUSize(int size);
    public static native byte[] AbTlEZWNvZGUAry(int index);
    public static native int    EbTlFbmNvZGU(byte[] oData, byte[] eData);     //编码

    /**
     * 解码
     */
    public static native int DbTlEZWNvZGUSize(int size);
    public static native int DbTlEZWNvZGU(byte[] eData, byte[] dData);     //解码

    public static native String getMd5(String filePath);

    public static native boolean fileExists(String path);

    public static native long lastAccessTime(String file);

    public static final boolean javaFileExists(String path) {
        return new File(path).exists();
    }

    public static boolean commonFileExists(String path) {
        // A null or empty path returns false without touching the file system.
        return TextUtils.isEmpty(path) ? false : javaFileExists(path);
    }
    
    /**
     * 编码
     * @param plain
     * @return
     */
    public static byte[] m9Encode(byte[] plain) {
        if (plain != null) {
            // An empty array is still passed to the native side; a status of 0 means success, and
            // any other status discards the buffer and returns null.
            int eLen = EbTlFbmNvZGUSize(plain.length);
            byte[] eData = new byte[eLen];
            if (EbTlFbmNvZGU(plain, eData) == 0) {
                return eData;
            }
        }
        return null;
    }

    /**
     * 解码
     * @param eData
     * @return
     */
    public static byte[] m9Decode(byte[] eData) {
        if (eData != null) {
            // Mirrors m9Encode: the decoded size comes from the encoded length, and only a status
            // of 0 returns the filled buffer.
            int dLen = DbTlEZWNvZGUSize(eData.length);
            byte[] dData = new byte[dLen];
            if (DbTlEZWNvZGU(eData, dData) == 0) {
                return dData;
            }
        }
        return null;
    }


}
