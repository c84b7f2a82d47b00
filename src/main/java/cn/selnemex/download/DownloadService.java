/*
 * Runs one APK download per start request and mirrors it in the notification bar. onStartCommand
 * reads the name, URL and key from the intent, posts a starting notification, then builds the
 * target path and hands it to a FileDownloadTask whose ServiceDownloadCallback feeds progress back
 * into updateNotification. At 100 percent the notification becomes tappable and the package
 * installer is opened on the file. Every start overwrites the static downloadUrl and appKey and
 * the notification fields, so only the callback keeps a download's own name and path.
 */
package cn.selnemex.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.selnemex.R;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.homepage.SelneMexMainActivity;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.AppLog;
import cn.selnemex.library.util.AppUtils;

import java.io.File;

public class DownloadService extends Service {
    private RemoteViews remoteViews;
    /**
     * Static, so every start overwrites it; startDownload reads it right away and passes it to the
     * task.
     */
    private static String downloadUrl;
    private static String appKey;
    private String filePath;
    String appName;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    Notification notification;
    PendingIntent pendingIntent;
    
    /**
     * Does nothing until showStartNotification has created the builder; onStartCommand always
     * calls that first.
     */
    void updateNotification(long percent, int notificationId, String appName, String filePath) {
        if (notificationBuilder != null) {
            remoteViews = new RemoteViews(getApplicationContext()
                    .getPackageName(), R.layout.notification_item);
            remoteViews.setImageViewResource(R.id.iv_image,
                    R.drawable.ng_toolbar_download_icon);
            remoteViews.setTextViewText(R.id.tv_name, appName);
            // FileDownloadTask reports only rising percents, so this branch runs at most once per
            // download and opens the installer once.
            if (percent >= 100) {
                remoteViews.setProgressBar(R.id.pb_progress, 100, 100, false);
                remoteViews.setTextViewText(R.id.tv_state, "下载完成");
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentIntent(buildContentIntent());
                installApk(new File(filePath), this);
                InstallReceiver.apkPath = filePath;
            } else {
                remoteViews.setTextViewText(R.id.tv_state, "进度：" + percent + "%");
                remoteViews.setProgressBar(R.id.pb_progress, 100, (int) percent,
                        false);
            }
            Notification n = notificationBuilder.build();
            // Setting contentView makes the bar draw the RemoteViews layout instead of the
            // builder's standard content.
            n.contentView = remoteViews;
            notificationManager.notify(notificationId, n);
        }
    }

    private PendingIntent buildContentIntent() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), SelneMexMainActivity.class);
        return PendingIntent.getActivity(getApplicationContext(),
                0, intent, 0);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand( final Intent intent, int flags, int startId )
    {
        // A restarted service may be handed a null intent; then no download starts.
        if( intent != null ){
            try {
                appName = intent.getStringExtra( "app_name" );
                downloadUrl = intent.getStringExtra("down_url");
                appKey = intent.getStringExtra("app_key");
                // Defaults to 0 when absent; UpgradeDownloadStarter sends none, so its downloads
                // share id 0 and each replaces the previous notification.
                int notificationId = intent.getIntExtra( "notification_id", 0 );
                showStartNotification( notificationId );
                try {
                    startDownload(notificationId);
                } catch (Exception e) {
                    Logger.error( e );
                }
            } catch (Exception e) {
                Logger.error( e );
            }
        }
        
        return super.onStartCommand( intent, flags, startId );
    }
    
    public void showStartNotification(int notificationId) {
        AppLog.d("已经进入后台下载，请在通知栏查看");
        notificationManager = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);
        notification = new Notification();
        notificationBuilder = new NotificationCompat.Builder(SelnemexClientApplication.getInstance());
        notification = notificationBuilder
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.logo)
                .setAutoCancel(true)
                .setContentTitle(appName)
                .setTicker("开始下载")
                .setContentText("下载：0%")
                .build();
        notificationManager.notify(notificationId, notification);
    }

    public void startDownload(int notificationId) {
        File file = AppUtils.getExternalDir(
                SelnemexClientApplication.getInstance(), "game");
        // Example: appKey "App2.0.apk" gives the external game directory plus "/App2.0.apk"; a
        // null appKey yields a file named "null".
        filePath = file.getPath() + File.separator + appKey;
        // The directory must exist before FileOutputStream opens the file, or the task fails with
        // an IOException.
        if (!file.exists()) {
            file.mkdirs();
        }
        FileDownloadTask downloader = new FileDownloadTask(downloadUrl, filePath,
                new ServiceDownloadCallback(this, notificationId, appName, filePath));
        downloader.execute();
    }

    public static void installApk(File file, Context context) {
        context.startActivity(buildInstallIntent(file));
    }
    
    public static Intent buildInstallIntent(File file) {
        Uri uri = Uri.fromFile(file);
        String type = getMimeType(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Required because the installer is started from a Service or other non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, type);
        return intent;
    }
    
    public static String getMimeType(File file) {
        String fileName = file.getName();
        String fileType = fileName.substring(fileName.lastIndexOf(".") + 1,
                fileName.length());
        String type = "*/*";
        if (fileType.equals("apk")) {
            type = "application/vnd.android.package-archive";
        }

        return type;
    }
}
