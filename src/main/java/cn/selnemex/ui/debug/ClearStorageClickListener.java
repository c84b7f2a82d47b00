/*
 * Click handler for the debug page that clears all data held by the UdidStorage singleton.
 */
package cn.selnemex.ui.debug;

import android.view.View;

import cn.selnemex.library.storage.file.UdidStorage;

class ClearStorageClickListener implements View.OnClickListener {
    final TestNetPage page;

    ClearStorageClickListener(TestNetPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // UdidClickListener reads from this same storage, so logging after a clear shows the
        // result.
        UdidStorage.getInstance().clear();
    }
}
