package cn.selnemex.settings;

import cn.selnemex.ui.dialog.MessageBoxExCallback;

class LogoutDialogListener implements MessageBoxExCallback {
    final SettingsPresenter presenter;

    LogoutDialogListener(SettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm(boolean confirmed) {
    }

    /**
     * Reached from the button labelled confirm (the dialog's cancel button); the one labelled
     * cancel leaves the session as it is.
     */
    @Override
    public void onCancel(boolean canceledOnTouchOutside) {
        presenter.performLogout();
    }
}
