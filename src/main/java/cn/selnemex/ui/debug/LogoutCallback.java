/*
 * Receives the result of the logout message box and starts the logout only on the cancel path.
 */
package cn.selnemex.ui.debug;

import cn.selnemex.ui.dialog.MessageBoxCallback;

class LogoutCallback implements MessageBoxCallback {
    final LogoutClickListener owner;

    LogoutCallback(LogoutClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(boolean checked) {

    }

    @Override
    public void onCancel(boolean checked) {
        // LogoutClickListener puts the confirm label on the cancel button, so this is the path the
        // user takes to accept.
        owner.page.logoutWithDialog();
    }
}
