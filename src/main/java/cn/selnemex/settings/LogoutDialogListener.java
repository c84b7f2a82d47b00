package cn.selnemex.settings;

import cn.selnemex.ui.dialog.MessageBoxExCallback;

class LogoutDialogListener implements MessageBoxExCallback {
    final SettingsPresenter presenter;

    LogoutDialogListener(SettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm(boolean confirmed) {
        // Any confirm call logs out, because the confirmed flag is not checked. Cancelling leaves
        // the session as it is.
        presenter.performLogout();
    }

    @Override
    public void onCancel(boolean canceledOnTouchOutside) {
    }
}
