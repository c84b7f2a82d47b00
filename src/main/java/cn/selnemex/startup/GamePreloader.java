/*
 * onStart only hands a PreloadTask to TaskScheduler.execute; the preloading itself happens inside
 * that task.
 */
package cn.selnemex.startup;

import android.content.Context;

import cn.selnemex.library.thread.TaskScheduler;

/**
 * Uploads the installed packages at start-up so the local game list is ready for the web pages.
 */
public class GamePreloader extends Initializer {

    @Override
    protected void onStart(Context context) {
        TaskScheduler.execute(new PreloadTask(this));
    }
}
