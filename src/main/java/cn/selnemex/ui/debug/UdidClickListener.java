/*
 * Click handler that writes the UDID loaded from the UdidStorage singleton to AppLog's debug
 * output.
 */
package cn.selnemex.ui.debug;

import android.view.View;

import cn.selnemex.library.storage.file.UdidStorage;
import cn.selnemex.library.util.AppLog;

class UdidClickListener implements View.OnClickListener {
    final TestNetPage page;

    UdidClickListener(TestNetPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // Loads the value again on each click, so a clear made with btn_test shows up on the next
        // press.
        AppLog.d(UdidStorage.getInstance().loadUdid());
    }
}
