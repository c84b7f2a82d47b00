/*
 * Toolbar handler for the change-password page: back, refresh and right-button clicks are
 * forwarded to the fragment, and the more button is ignored.
 */
package cn.selnemex.account.pages;

import cn.selnemex.account.AccountComponent;
import cn.selnemex.account.callback.LoginStatus;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.ui.web.ToolBarActionAdapter;

class PageToolBarListener extends ToolBarActionAdapter {
    final ChangePasswordFragment fragment;

    PageToolBarListener(ChangePasswordFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onBackClick() {
        // When no session is logged in, leaving first broadcasts the UNLOGINED state with -1, so
        // account-state listeners are told before the page closes.
        if (!AccountInitializer.getInstance().getAccountSession().isLoggedIn()) {
            AccountComponent.getInstance().notifyAccountState(LoginStatus.UNLOGINED, -1);
        }
        fragment.onBackPressed();
    }

    @Override
    public void onRefreshClick() {
        fragment.reloadPage();
    }

    @Override
    public void onRightButtonClick() {
        // Reloads the page url only when the fragment has one; otherwise the button does nothing.
        if (fragment.hasPageUrl()) {
            fragment.loadPage(fragment.url, false);
        }
    }

    @Override
    public void onMoreClick() {
    }
}
