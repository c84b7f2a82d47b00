/*
 * Computes a screen size class once, when the class loads, from the display's longer side, and
 * offers helpers that recycle a bitmap or write it to a file as PNG. The static initializer needs
 * the application instance to exist already, because it gets the window service from it.
 */
package cn.selnemex.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.diagnostics.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public static final int screenSizeClass;
    static {
        // 给出一个屏幕大小等级的分类；
        SelnemexClientApplication application = SelnemexClientApplication.getInstance();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // 使用长边；
        int size = Math.max(dm.widthPixels, dm.heightPixels);
        // Buckets the longer side: 1920x1080 gives 1920, so 1280; 1024x600 gives 960; exactly 800
        // still gives 960; 720 gives 640.
        if (size >= 1280) {
            screenSizeClass = 1280;
        } else if (size >= 800) {
            screenSizeClass = 960;
        } else {
            screenSizeClass = 640;
        }
    }

    /**
     * 
     * recycleBitmap:(回收bitmap). <br/> 
     *
     * @param bitmap void
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // Null and already-recycled bitmaps are skipped, so calling this twice on the same bitmap
        // is harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }


    /**
     * 
     * saveBitmap:(保存bitmap为png图片). <br/> 
     *
     * @param bitmap
     * @param path void
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            // createNewFile returns false if the file already exists; a failure here is only
            // printed, and the stream below is still opened, truncating any existing file.
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            Logger.warn(e);
        } finally {
            // out stays null if the FileOutputStream constructor threw; otherwise the stream is
            // closed here whether compression succeeded or not.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.warn(e);
                }
            }
        }
    }
}
