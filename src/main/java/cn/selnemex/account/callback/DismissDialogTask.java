/*
 * Runnable that dismisses its dialog through dismissSafely and ignores a null dialog;
 * AccountUiHelper.dismissDialog posts it through TaskScheduler.postToMain.
 */
package cn.selnemex.account.callback;

import cn.selnemex.ui.common.SpinningDialog;

final class DismissDialogTask implements Runnable {
    final SpinningDialog dialog;
    DismissDialogTask(SpinningDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if(dialog != null) dialog.dismissSafely();
    }
}
