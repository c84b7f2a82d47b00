/*
 * Startup singleton whose init registers an InstallReceiver for package added and package removed
 * broadcasts, then starts a GamePreloader with the same context.
 */
package cn.selnemex.core.startup;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.selnemex.download.InstallReceiver;
import cn.selnemex.startup.GamePreloader;

/**
 * Registers the package install/remove receiver and starts the local game list preload.
 */
public class ServiceRegistrar {

    private static ServiceRegistrar instance;

    public static ServiceRegistrar getInstance() {
        if (instance == null) {
            instance = new ServiceRegistrar();
        }
        return instance;
    }

    public void init(Context context) {
        // Package broadcasts are implicit, so the receiver is registered here rather than in the manifest.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter matches them only once this data
        // scheme is added.
        filter.addDataScheme("package");
        // Each call to init registers another new receiver; nothing here unregisters it.
        context.registerReceiver(new InstallReceiver(), filter);
        new GamePreloader().start(context);
    }
}
