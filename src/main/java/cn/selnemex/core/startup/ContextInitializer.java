/*
 * Lazily created singleton whose init starts NetworkMonitor, so network state is watched from then
 * on. The context argument is not used by init.
 */
package cn.selnemex.core.startup;

import android.content.Context;

import cn.selnemex.library.net.NetworkMonitor;

/**
 * Starts the services that watch the device's state (network).
 */
public class ContextInitializer {

    private static ContextInitializer instance;

    public static ContextInitializer getInstance() {
        if (instance == null) {
            instance = new ContextInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        NetworkMonitor.init();
    }
}
