package cn.selnemex.account.callback;

import cn.selnemex.ui.common.SpinningDialog;

/**
 * Runnable that calls showSafely on its dialog; the dialog must be non-null, since run does not
 * check it.
 */
final class ShowDialogTask implements Runnable {
    final SpinningDialog dialog;
    ShowDialogTask(SpinningDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.showSafely();
    }
}
