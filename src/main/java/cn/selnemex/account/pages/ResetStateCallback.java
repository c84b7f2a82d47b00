package cn.selnemex.account.pages;

import cn.selnemex.account.callback.LoginListener;

/**
 * Leaves saved-password mode after success or failure; cancel keeps the current mode.
 */
class ResetStateCallback implements LoginListener {

    final AccountLoginPage fragment;

    ResetStateCallback(AccountLoginPage fragment) {
        this.fragment = fragment;
    }

    /** @see cn.selnemex.account.callback.LoginListener#onSuccess() */
    @Override
    public void onSuccess() {
        this.fragment.setSavedPasswordMode(false);
    }

    /** @see cn.selnemex.account.callback.LoginListener#onCancel() */
    @Override
    public void onCancel() {
    }

    /** @see cn.selnemex.account.callback.LoginListener#onFailure() */
    @Override
    public void onFailure() {
        this.fragment.setSavedPasswordMode(false);
    }

}
