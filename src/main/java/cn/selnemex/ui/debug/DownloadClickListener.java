/*
 * Click handler that starts DownloadService for a fixed test APK URL, passing an app name, a file
 * key and a notification id as intent extras.
 */
package cn.selnemex.ui.debug;

import android.content.Intent;
import android.view.View;

import cn.selnemex.download.DownloadService;

class DownloadClickListener implements View.OnClickListener {
    final TestNetPage page;

    DownloadClickListener(TestNetPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(page.getContext(), DownloadService.class);
        intent.putExtra("app_name", "游戏");
        // The key is the current time in milliseconds plus ".apk", so clicks made at different
        // times get different file keys.
        intent.putExtra("app_key", System.currentTimeMillis() + ".apk");
        intent.putExtra("down_url", "http://download.example/wm/5/21/app_debug_4_11098357_163213e3c9cb.apk");
        // Post-increment passes the page's current counter and then bumps it, so the first click
        // sends id 0, the next 1, and each download gets its own notification id.
        intent.putExtra("notification_id", page.notificationCounter++);
        page.getContext().startService(intent);
    }
}
