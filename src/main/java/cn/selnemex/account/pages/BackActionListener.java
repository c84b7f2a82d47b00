/*
 * Handles toolbar actions for AccountInputPhonePage. Back runs the page's back handling and then,
 * when the session is not logged in, reports the UNLOGINED state with -1. Option and title taps do
 * nothing.
 */
package cn.selnemex.account.pages;

import cn.selnemex.account.AccountComponent;
import cn.selnemex.account.callback.LoginStatus;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.ui.web.ToolBarActionAdapter;

class BackActionListener extends ToolBarActionAdapter {
    final AccountInputPhonePage page;

    BackActionListener(AccountInputPhonePage page) {
        this.page = page;
    }

    @Override
    public void onBackClicked() {
        this.page.onBackPressed();
        if (!AccountInitializer.getInstance().getAccountSession().isLoggedIn()) {
            AccountComponent.getInstance().notifyAccountState(LoginStatus.UNLOGINED, -1);
        }
    }

    @Override
    public void onOptionClicked() {
    }

    @Override
    public void onTitleClicked() {
    }
}
