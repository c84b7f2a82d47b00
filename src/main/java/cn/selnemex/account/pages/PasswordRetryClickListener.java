package cn.selnemex.account.pages;

import android.view.View;

/**
 * page reload click listener.
 */
class PasswordRetryClickListener implements View.OnClickListener {

    final ChangePasswordFragment2 fragment;
    
    PasswordRetryClickListener(final ChangePasswordFragment2 changePasswordFragment) {
        fragment = changePasswordFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadFailed = false;
        fragment.updateState();
        fragment.browser.reload();
    }
}
