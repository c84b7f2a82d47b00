/*
 * Click handler that opens AccountLoginPage through the framework environment's fragment starter.
 */
package cn.selnemex.ui.debug;

import android.os.Bundle;
import android.view.View;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.account.pages.AccountLoginPage;

class OpenAccountClickListener implements View.OnClickListener {
    final TestNetPage page;

    OpenAccountClickListener(TestNetPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // The Bundle stays empty, so the login page is started with no arguments.
        Bundle bundle = new Bundle();
        FrameworkFacade.getInstance().getEnvironment().startFragment(AccountLoginPage.class.getName(), bundle);
    }
}
