/*
 * Turns the non-Wi-Fi warning dialog's buttons into a WifiChoiceListener answer.
 */
package cn.selnemex.download;

import cn.selnemex.ui.dialog.MessageBoxCallback;

class WifiDialogListener implements MessageBoxCallback {
    final DownloadNetworkChecker checker;
    final WifiChoiceListener listener;
    
    WifiDialogListener(DownloadNetworkChecker downloadNetworkChecker, WifiChoiceListener wifiChoiceListener) {
        checker = downloadNetworkChecker;
        listener = wifiChoiceListener;
    }
    
    @Override
    public void onCancel(boolean checkBox) {
        // The cancel button carries the download-now label, so cancelling means proceed.
        listener.onWifiChoice(true);
    }
    
    /**
     * Declining never calls the listener.
     */
    @Override
    public void onConfirm(boolean checkBox) {
        // doNothing
    }
}
