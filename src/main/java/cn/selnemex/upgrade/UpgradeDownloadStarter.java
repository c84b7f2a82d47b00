/*
 * Once the network check approves, starts DownloadService with the app name plus version as the
 * notification title, the same text plus .apk as the file name, and the server's URL.
 */
package cn.selnemex.upgrade;

import android.content.Intent;

import cn.selnemex.R;
import cn.selnemex.download.DownloadService;
import cn.selnemex.download.WifiChoiceListener;
import cn.selnemex.library.util.AppLog;

class UpgradeDownloadStarter implements WifiChoiceListener {
    final UpgradeDialogListener dialogListener;
    
    UpgradeDownloadStarter(UpgradeDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }
    
    @Override
    public void onWifiChoice(boolean proceed) {
        AppLog.d("\u5f00\u59cb\u66f4\u65b0");
        Intent intent = new Intent(dialogListener.task.handler.context, DownloadService.class);
        intent.putExtra("app_name", dialogListener.task.handler.context.getResources()
                .getString(R.string.app_name) + dialogListener.task.versionName);
        // Example: app name "App" and version "2.0" give key "App2.0.apk", which getMimeType maps
        // to the package-installer type.
        intent.putExtra("app_key", dialogListener.task.handler.context.getResources()
                .getString(R.string.app_name) + dialogListener.task.versionName + ".apk");
        intent.putExtra("down_url", dialogListener.task.downloadUrl);
        // No notification_id is sent, so the service uses 0.
        dialogListener.task.handler.context.startService(intent);
    }
}
