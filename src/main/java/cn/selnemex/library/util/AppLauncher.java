/*
 * Starts another installed app from its package name, and checks whether a named activity can be
 * resolved. launchApp uses the caller's context only to compare package names and starts the app
 * from the application context. Failures are shown through AppLog messages or logged.
 */
package cn.selnemex.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import cn.selnemex.R;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.diagnostics.log.Logger;

public class AppLauncher {
    public static String gameIdKey = "gameId";
    public static String packageNameKey = "packageName";
    public static String stateKey = "state";
    public static String orientationKey = "orientation";

    public static boolean launchApp(Context activity, String packageName) {
        Context context = SelnemexClientApplication.getInstance();
        // packageName must not be null, or this throws before the try; naming the caller's own
        // package shows a message and returns false without starting anything.
        if (packageName.equals(activity.getPackageName())) {
            AppLog.showMessage(R.string.already_start_nine_game);
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    // Clears the package on the launch intent; the component that PackageManager
                    // chose still points at the app's launch activity.
                    intent.setPackage(null);
                    context.startActivity(intent);
                } else {
                    // A package with no launchable activity gets a fixed message and returns
                    // false.
                    AppLog.showMessage("\u542f\u52a8\u5e94\u7528\u5931\u8d25!");
                    return false;
                }
                return true;
            } catch (Exception e) {
                // Any exception from starting the activity is logged and falls through to return
                // false.
                Logger.warn(e);
            }
        }
        return false;

    }

    public static boolean isActivityAvailable(Context context, String packageName, String activityName) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(activityName)) {
            return false;
        }

        Intent intent = new Intent();
        intent.setClassName(packageName, activityName);
        PackageManager pm = context.getPackageManager();
        // With an explicit component, resolveActivity returns null when no installed activity
        // matches, so the result is true only if that exact activity exists.
        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
        if (resolveInfo != null) {
            return true;
        }
        return false;
    }
}
