/*
 * Retry handler for ForgotPasswordFragment's load-error view.
 */
package cn.selnemex.account.pages;

import android.view.View;

/**
 * page reload click listener.
 */
class PasswordRetryClickListener implements View.OnClickListener {

    final ForgotPasswordFragment fragment;
    
    PasswordRetryClickListener(final ForgotPasswordFragment forgotPasswordFragment) {
        fragment = forgotPasswordFragment;
    }

    /**
     * loadFailed is cleared and updateState called before reloading, so the fragment leaves its
     * error state first; if the reload fails again, PasswordWebViewClient sets the flag back.
     */
    @Override
    public void onClick(View v) {
        fragment.loadFailed = false;
        fragment.updateState();
        fragment.browser.reload();
    }
}
