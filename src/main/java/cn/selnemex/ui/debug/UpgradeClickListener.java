/*
 * Click handler that starts the upgrade check by handing an UpgradeRunnable to
 * TaskScheduler.execute.
 */
package cn.selnemex.ui.debug;

import android.view.View;

import cn.selnemex.library.thread.TaskScheduler;

class UpgradeClickListener implements View.OnClickListener {
    final TestNetPage page;

    UpgradeClickListener(TestNetPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // The click runs in order: click, UpgradeRunnable, UpgradeChecker, UpgradeCallback,
        // main-thread post.
        TaskScheduler.execute(new UpgradeRunnable(this));
    }
}
