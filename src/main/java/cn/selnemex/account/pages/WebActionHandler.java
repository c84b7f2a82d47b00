/*
 * Handles the login page's toolbar actions by calling back into the page it was built with. Back
 * closes the page with a false result, first reporting an UNLOGINED state when the account session
 * is not logged in. Sign-up records a stat event and opens the phone input page, with a bundle
 * that marks it as coming from registration.
 */
package cn.selnemex.account.pages;

import android.os.Bundle;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.account.AccountComponent;
import cn.selnemex.account.callback.LoginStatus;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.library.stat.send.ActionDispatcher;
import cn.selnemex.ui.web.ToolBarActionAdapter;

/**
 * Handles the actions triggered from the web content of the login page.
 */
class WebActionHandler extends ToolBarActionAdapter
{

    WebActionHandler(AccountLoginPage page)
    {
        this.page = page;
    }

    @Override
    public void onBack()
        {
            page.onBackPressed();
            // Only a session that is not logged in sends the UNLOGINED notification, so closing
            // after a successful login sends none.
            if (!AccountInitializer.getInstance().getAccountSession().isLoggedIn())
                AccountComponent.getInstance().notifyAccountState(LoginStatus.UNLOGINED, -1);
            page.finishWithResult(false);
        }

    @Override
    public void onSignUp()
        {
            ActionDispatcher.getInstance().dispatch("btn_signupentry");
            Bundle bundle = new Bundle();
            bundle.putString("from_page_type", "bundle_from_register");
            FrameworkFacade.getInstance().getEnvironment().startFragment(cn.selnemex.account.pages.AccountInputPhonePage.class.getName(), bundle);
        }

    final AccountLoginPage page;
}
