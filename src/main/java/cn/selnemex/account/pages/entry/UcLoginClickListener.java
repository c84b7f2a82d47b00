/*
 * Click handler that SmartLoginStyler.showUcLogin installs; each click calls
 * LoginFacade.navigateToLogin with target 6 and the flag fixed at construction.
 */
package cn.selnemex.account.pages.entry;

import android.view.View;

import cn.selnemex.account.login.LoginFacade;

class UcLoginClickListener
    implements android.view.View.OnClickListener
{

    UcLoginClickListener(SmartLoginStyler styler, boolean flag)
    {
        this.styler = styler;
        this.flag = flag;
    }

    @Override
    public void onClick(View view)
    {
        LoginFacade.navigateToLogin(6, flag);
    }

    final SmartLoginStyler styler;
    final boolean flag;
}
