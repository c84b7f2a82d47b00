/*
 * Static helpers over the shared AccountConfig.appContext. Error and status messages become toasts
 * posted through TaskScheduler, asset files are opened by relative path, and the context itself is
 * handed out.
 */
package cn.selnemex.account.model;

import android.content.Context;

import cn.selnemex.R;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.library.thread.TaskScheduler;

import java.io.IOException;
import java.io.InputStream;

/**
 * ui 工具类：全局提示、读取 assets 文件、获取 Context
 * */

public class UiHelper {

    public static void showError(String message) {
        showMessage(message, ResultStatus.ERROR);
    }

    public static void showMessage(String message, ResultStatus state) {
        // Both states reach the default branch, so SUCCESS and ERROR show the same icon toast.
        switch (state) {
            case ERROR:
            default:
                TaskScheduler.postToMain(new ToastTask(message, R.drawable.more_icon_follow));
                break;
        }
    }

    public static InputStream openAsset(String path) throws IOException {
        return AccountConfig.appContext.getAssets().open(path);
    }

    public static Context getContext() {
        return AccountConfig.appContext;
    }

}
