/*
 * Static front end that formats account log lines and hands them off asynchronously. Each public
 * method builds a "file#function'content" string, enqueue prefixes it with "Account#", and a
 * LogTask is submitted to BackgroundExecutor. Callers therefore never wait on the underlying
 * logger, and the order in which lines appear depends on that executor.
 */
package cn.selnemex.account.log;

import android.util.Log;

import cn.selnemex.library.thread.BackgroundExecutor;

public class Logger {

    public static void info(String fileName, String functionName,
                            String content) {
        // For example, info("A", "b", "c") enqueues "A#b'c", which is logged as "Account#A#b'c".
        Logger.enqueue(Log.INFO, fileName + "#" + functionName + "'" + content);
    }

    public static void debug(String fileName, String functionName,
                             String content) {
        Logger.enqueue(Log.DEBUG, fileName + "#" + functionName + "'" + content);
    }

    public static void debug(String content) {
        Logger.enqueue(Log.DEBUG, content);
    }

    public static void warnWithCause(String fileName, String functionName, String content,
                                     Exception cause) {

        // The cause's stack trace follows the message on new lines, so the whole trace is logged
        // as one WARN record.
        String warnTrace = fileName + "#" + functionName + "'" + content + "\n" + Log.getStackTraceString(cause);

        Logger.enqueue(Log.WARN, warnTrace);
    }

    public static void warn(String fileName, String functionName, String content) {
        Logger.enqueue(Log.WARN, fileName + "#" + functionName + "'" + content);
    }

    public static void error(String fileName, String functionName, String content) {
        Logger.enqueue(Log.ERROR, fileName + "#" + functionName + "'" + content);
    }

    public static void error(String content) {
        Logger.enqueue(Log.ERROR, content);
    }

    /**
     * Every caller in this class passes no format arguments, so params arrives as an empty array.
     */
    private static void enqueue(final int level, final String content,final Object... params) {
        StringBuilder logStrBuilder = new StringBuilder().append("Account").append("#")
                .append(content);

        String logStr = logStrBuilder.toString();
        BackgroundExecutor.execute(new LogTask(level, logStr, params));
    }
}
