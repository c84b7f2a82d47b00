/*
 * Static logging front end over android.util.Log. Each method checks its bit in DebugConfig,
 * formats the message with String.format only when it will be written, and tags the line with the
 * calling class, method and line number.
 */
package cn.selnemex.library.diagnostics.log;

import android.util.Log;
import android.webkit.ConsoleMessage;

/*
 * 按位掩码判断是否输出：VERBOSE 1，DEBUG 2，INFO 4，WARN 8，ERROR 16，PRINT 64
 */
public class Logger {

  private final static int debugLevel = ConsoleMessage.MessageLevel.DEBUG.ordinal();
  private final static int logLevel = ConsoleMessage.MessageLevel.LOG.ordinal();
  private final static int tipLevel = ConsoleMessage.MessageLevel.TIP.ordinal();
  private final static int warningLevel = ConsoleMessage.MessageLevel.WARNING.ordinal();
  private final static int errorLevel = ConsoleMessage.MessageLevel.ERROR.ordinal();

  public static void debug(String text, Object... args) {
    if (DebugConfig.isLevelEnabled(2)) {
      text = format(text, args);
      Log.d(getCallerTag(), text);
    }
  }

  public static void info(String text, Object... args) {
    if (DebugConfig.isLevelEnabled(4)) {
      text = format(text, args);
      Log.i(getCallerTag(), text);
    }
  }

  public static void warn(String text, Object... args) {
    if (DebugConfig.isLevelEnabled(8)) {
      text = format(text, args);
      Log.w(getCallerTag(), text);
    }
  }

  /**
   * The Throwable variants skip formatting and pass the exception on, so Log prints its stack
   * trace.
   */
  public static void warn(Throwable e) {
    if (DebugConfig.isLevelEnabled(8))
      Log.w(getCallerTag(), "Throwable:", e);

  }

  public static void error(String text, Object... args) {
    if (DebugConfig.isLevelEnabled(16)) {
      text = format(text, args);
      Log.e(getCallerTag(), text);
    }
  }

  public static void error(Throwable e) {
    if (DebugConfig.isLevelEnabled(16))
      Log.e(getCallerTag(), "Throwable:", e);
  }

  public static void verbose(String text, Object... args) {
    if (DebugConfig.isLevelEnabled(1)) {
      text = format(text, args);
      Log.v(getCallerTag(), text);
    }
  }

  /**
   * Writes at info priority but is gated by its own bit, so it can be turned on without info.
   */
  public static void print(String text, Object... args) {
    if (DebugConfig.isLevelEnabled(64)) {
      text = format(text, args);
      Log.i(getCallerTag(), text);
    }

  }

  private static String format(String text, Object... args) {
    // Null text becomes empty, and text with no arguments is returned unchanged, so a literal %
    // never reaches String.format. If formatting fails, the unformatted text is returned; for
    // example, format("%d", "x") keeps "%d".
    if (text == null)
      text = "";
    else if (args != null && args.length > 0) {
      try {
        text = String.format(text, args);
      } catch (Exception e) {
        e.printStackTrace();
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
      }
    }
    return text;
  }

  public static boolean isEnabled() {
    return DebugConfig.isMaxLevel();

  }

  private static String getCallerTag() {
    int skip = 4;
    // Index 4 skips the frames of the stack-trace call, getCallerTag and the public Logger method,
    // leaving the caller. The tag reads like Foo.run#12 for com.example.Foo.run, and this holds
    // only while getCallerTag is called directly from a public method.
    StackTraceElement stackCaller = Thread.currentThread().getStackTrace()[skip];
    String className = stackCaller.getClassName();
    className = className.substring(className.lastIndexOf('.') + 1);
    String methodName = stackCaller.getMethodName();
    return className + "." + methodName + "#" + stackCaller.getLineNumber();
  }
}
