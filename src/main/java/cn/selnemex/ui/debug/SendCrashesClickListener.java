/*
 * Click handler from the debug TestNetPage; it calls the CrashHandler singleton inside onClick
 * itself, unlike the upload button, which goes through TaskScheduler.
 */
package cn.selnemex.ui.debug;

import android.view.View;

import cn.selnemex.library.crash.CrashHandler;

class SendCrashesClickListener implements View.OnClickListener {
    final TestNetPage page;

    SendCrashesClickListener(TestNetPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // Wired to btn_upload_crash2; sends the crash reports cached by CrashHandler.
        CrashHandler.getInstance().sendCachedCrashes();
    }
}
