/*
 * Builds and shows the upgrade prompt from the server's version name, description and download
 * URL; it is posted to the main thread because it creates a dialog, and the button listener and
 * download starter read its fields later.
 */
package cn.selnemex.upgrade;

import cn.selnemex.R;
import cn.selnemex.ui.dialog.MessageBoxDialog;

class UpgradeDialogTask implements Runnable {
    final UpgradeResponseHandler handler;
    final String versionName;
    final String description;
    final String downloadUrl;
    
    UpgradeDialogTask(UpgradeResponseHandler handler, String versionName, String description, String downloadUrl) {
        this.handler = handler;
        this.versionName = versionName;
        this.description = description;
        this.downloadUrl = downloadUrl;
    }
    
    @Override
    public void run() {
        MessageBoxDialog messageBox = new MessageBoxDialog(handler.context, true);
        messageBox.setTitleText(handler.context.getResources().getString(R.string.upgrade_tips, versionName));
        messageBox.setConfirmText(handler.context.getResources().getString(R.string.un_upgrade));
        // Cancel is the upgrade-now button; confirm declines.
        messageBox.setCancelText(handler.context.getResources().getString(R.string.upgrade_now));
        messageBox.setMessageText(description);
        messageBox.setCallback(new UpgradeDialogListener(this));
        messageBox.showSafely(true, false);
    }
}
