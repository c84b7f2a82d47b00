/*
 * Carries one queued log record, made of a level, already-prefixed text and format arguments. When
 * run on a background thread, it forwards the record to the library logger method that matches its
 * Android log level.
 */
package cn.selnemex.account.log;

import android.util.Log;

final class LogTask implements Runnable {

    final int level;
    final String content;
    final Object[] params;

    LogTask(int level, String content,Object[] params) {
        this.level = level;
        this.content = content;
        this.params = params;
    }

    @Override
    public void run() {

        // The level values are the android.util.Log constants, so callers must pass those values
        // rather than their own numbering.
        switch (level) {
            case Log.VERBOSE:
                cn.selnemex.library.diagnostics.log.Logger.verbose(content,params);
                break;
            case Log.DEBUG:
                cn.selnemex.library.diagnostics.log.Logger.debug(content,params);
                break;
            case Log.INFO:
                cn.selnemex.library.diagnostics.log.Logger.info(content,params);
                break;
            case Log.WARN:
                cn.selnemex.library.diagnostics.log.Logger.warn(content,params);
                break;
            case Log.ERROR:
                cn.selnemex.library.diagnostics.log.Logger.error(content,params);
                break;
            // Levels outside VERBOSE through ERROR, such as Log.ASSERT, produce no output at all.
            default:
                break;
        }

    }
}
