/*
 * Broadcast receiver for package installs and removals. On an add it deletes the APK recorded in
 * apkPath, runs PackageAddedTask through TaskScheduler and sends base_biz_package_installed. On a
 * removal it runs PackageRemovedTask and sends base_biz_package_uninstalled. Both notifications
 * carry the package name under "pkgName".
 */
package cn.selnemex.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.library.thread.TaskScheduler;

/**
 * Package added / removed: re-uploads the local game list and tells the web pages.
 */
public class InstallReceiver extends BroadcastReceiver {

    // The APK that DownloadService last handed to the installer; deleted once a package is added.
    static String apkPath;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data URI has the form package:<name>, so the scheme-specific part is the bare name,
        // such as com.example.game.
        String pkg = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // apkPath is cleared after deletion, so a later add does not try to delete the same
            // file again.
            if (apkPath != null) {
                new File(apkPath).delete();
                apkPath = null;
            }
            TaskScheduler.execute(new PackageAddedTask(this, pkg));
            send("base_biz_package_installed", pkg);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            TaskScheduler.execute(new PackageRemovedTask(this));
            send("base_biz_package_uninstalled", pkg);
        }
    }

    private void send(String id, String pkg) {
        Bundle bundle = new Bundle();
        bundle.putString("pkgName", pkg);
        // The bundle holding pkgName is wrapped by Notification.obtain and sent through the
        // framework environment.
        FrameworkFacade.getInstance().getEnvironment().sendNotification(Notification.obtain(id, bundle));
    }
}
