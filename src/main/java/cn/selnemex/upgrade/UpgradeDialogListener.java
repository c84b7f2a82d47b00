/*
 * Reacts to the upgrade dialog: the cancel button, labelled upgrade now, runs the network check,
 * whose approval starts the download.
 */
package cn.selnemex.upgrade;

import cn.selnemex.download.DownloadNetworkChecker;
import cn.selnemex.ui.dialog.MessageBoxCallback;

class UpgradeDialogListener implements MessageBoxCallback {
    final UpgradeDialogTask task;
    
    UpgradeDialogListener(UpgradeDialogTask task) {
        this.task = task;
    }
    
    @Override
    public void onCancel(boolean checkBox) {
        DownloadNetworkChecker.getInstance().checkNetwork(task.handler.context, new UpgradeDownloadStarter(this));
    }
    
    /**
     * Declining ends the upgrade flow with nothing more shown.
     */
    @Override
    public void onConfirm(boolean checkBox) {
        // doNothing
    }
}
