/*
 * Holds four process-wide static startup flags and copies them to and from a Bundle under fixed
 * keys; a null bundle is ignored in both directions.
 */
package cn.selnemex.startup;

import android.os.Bundle;

import cn.selnemex.library.diagnostics.log.Logger;

public class StartupState {

    public static boolean isActive = false;
    public static boolean isFirstShowHome = false;
    public static boolean isPullUpStartup = false;
    public static boolean isIniting = false;

    public static void saveToBundle(Bundle bundle) {
        if (null != bundle) {
            bundle.putBoolean("key_is_active", isActive);
            bundle.putBoolean("key_is_firstshowhome", isFirstShowHome);
            bundle.putBoolean("key_is_pullupstartup", isPullUpStartup);
            bundle.putBoolean("key_is_initing", isIniting);
            Logger.debug("#startup#save2Bundle->isActive:" + isActive);
        }
    }

    /**
     * These keys must match those written by saveToBundle; a key absent from the bundle reads as
     * false.
     */
    public static void restoreFromBundle(Bundle bundle) {
        if (null != bundle) {
            isActive = bundle.getBoolean("key_is_active");
            isFirstShowHome = bundle.getBoolean("key_is_firstshowhome");
            isPullUpStartup = bundle.getBoolean("key_is_pullupstartup");
            isIniting = bundle.getBoolean("key_is_initing");
            Logger.debug("#startup#restoreFromBundle->isActive:" + isActive);
        }
    }
}
