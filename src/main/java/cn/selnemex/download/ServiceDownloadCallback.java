package cn.selnemex.download;

import android.support.v7.app.NotificationCompat;

import cn.selnemex.R;
import cn.selnemex.framework.SelnemexClientApplication;

class ServiceDownloadCallback implements DownloadCallback {
    final DownloadService service;
    final int notificationId;
    
    ServiceDownloadCallback(DownloadService service, int notificationId) {
        this.service = service;
        this.notificationId = notificationId;
    }
    
    @Override
    public void onProgress(long percent) {
        service.updateNotification(percent, notificationId);
    }
    
    @Override
    public void onFinished(boolean success) {
        if (!success) {
            NotificationCompat.Builder nbFail = new NotificationCompat.Builder(
                    SelnemexClientApplication.getInstance());
            service.notification = nbFail
                    .setContentIntent(service.pendingIntent)
                    .setSmallIcon(R.drawable.logo)
                    .setAutoCancel(true)
                    .setContentTitle(service.appName)
                    .setContentText("下载失败")
                    .build();
            service.notificationManager.notify(notificationId, service.notification);
        }
    }
}
