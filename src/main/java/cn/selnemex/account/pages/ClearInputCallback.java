/*
 * Login listener that empties the page's password field after a login succeeds or fails; a
 * cancelled login leaves the field unchanged.
 */
package cn.selnemex.account.pages;

import cn.selnemex.account.callback.LoginListener;

class ClearInputCallback implements LoginListener {

    final AccountLoginPage fragment;

    ClearInputCallback(AccountLoginPage fragment) {
        this.fragment = fragment;
    }

    /** @see cn.selnemex.account.callback.LoginListener#onFailure() */
    @Override
    public void onFailure() {
        this.fragment.passwordEdit.setText("");
    }

    /** @see cn.selnemex.account.callback.LoginListener#onSuccess() */
    @Override
    public void onSuccess() {
        this.fragment.passwordEdit.setText("");
    }

    /** @see cn.selnemex.account.callback.LoginListener#onCancel() */
    @Override
    public void onCancel() {
    }
}
