/*
 * Retry handler for ChangePasswordFragment's load-error view.
 */
package cn.selnemex.account.pages;

import android.view.View;

/**
 * page reload click listener.
 */
class ReloadClickListener implements View.OnClickListener {

    final ChangePasswordFragment fragment;
    
    ReloadClickListener(final ChangePasswordFragment changePasswordFragment) {
        fragment = changePasswordFragment;
    }

    /**
     * loadFailed is cleared and updateLoadState called before reloading, so the error state is
     * left first; if loading fails again, ChangePasswordWebViewClient sets the flag back.
     */
    @Override
    public void onClick(View v) {
        fragment.loadFailed = false;
        fragment.updateLoadState();
        fragment.browser.reload();
    }
}
