/*
 * Connects one download task to the service's notification: progress goes to updateNotification
 * with this download's id, name and path, and a failure replaces the notification with a failed
 * message.
 */
package cn.selnemex.download;

import android.support.v7.app.NotificationCompat;

import cn.selnemex.R;
import cn.selnemex.framework.SelnemexClientApplication;

class ServiceDownloadCallback implements DownloadCallback {
    final DownloadService service;
    final int notificationId;
    // This download's own name and file; the service's fields hold those of the latest download.
    final String appName;
    final String filePath;
    
    ServiceDownloadCallback(DownloadService service, int notificationId, String appName, String filePath) {
        this.service = service;
        this.notificationId = notificationId;
        this.appName = appName;
        this.filePath = filePath;
    }
    
    @Override
    public void onProgress(long percent) {
        service.updateNotification(percent, notificationId, appName, filePath);
    }
    
    @Override
    public void onFinished(boolean success) {
        // Success needs no work here because the 100 percent progress update has already finished
        // the notification and opened the installer.
        if (!success) {
            NotificationCompat.Builder nbFail = new NotificationCompat.Builder(
                    SelnemexClientApplication.getInstance());
            service.notification = nbFail
                    .setContentIntent(service.pendingIntent)
                    .setSmallIcon(R.drawable.logo)
                    .setAutoCancel(true)
                    .setContentTitle(appName)
                    .setContentText("下载失败")
                    .build();
            // Same id as the progress notification, so the failure message replaces it.
            service.notificationManager.notify(notificationId, service.notification);
        }
    }
}
