/*
 * Click handler from the debug TestNetPage; each click builds a fresh UploadGameInfoRunnable and
 * hands it to TaskScheduler.execute, so every click starts its own upload.
 */
package cn.selnemex.ui.debug;

import android.view.View;

import cn.selnemex.library.thread.TaskScheduler;

class UploadGameInfoClickListener implements View.OnClickListener {
    final TestNetPage page;

    UploadGameInfoClickListener(TestNetPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // The upload runs as a TaskScheduler task, not inside the click handler.
        TaskScheduler.execute(new UploadGameInfoRunnable(this));
    }
}
