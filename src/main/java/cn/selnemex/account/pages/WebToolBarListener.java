/*
 * Maps ForgotPasswordFragment's web toolbar actions. Back goes through onBackPressed and refresh
 * calls closeIfForeground. A title tap scrolls the browser tab to the top only when it is already
 * scrolled down. The more button does nothing.
 */
package cn.selnemex.account.pages;

import cn.selnemex.ui.web.ToolBarActionAdapter;

class WebToolBarListener extends ToolBarActionAdapter {

    final ForgotPasswordFragment fragment;
    
    WebToolBarListener(final ForgotPasswordFragment forgotPasswordFragment) {
        fragment = forgotPasswordFragment;
    }

    @Override
    public void onBackClick() {
        fragment.onBackPressed();
    }

    @Override
    public void onRefreshClick() {
        fragment.closeIfForeground();
    }

    @Override
    public void onTitleClick() {
        if (fragment.isScrolledDown()) {
            fragment.scrollTabToTop(fragment.browser, false);
        }
    }

    @Override
    public void onMoreClick() {

    }

}
