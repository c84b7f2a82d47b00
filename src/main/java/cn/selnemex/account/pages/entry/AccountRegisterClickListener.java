/*
 * Click handler that SignupStyler.showAccountRegister installs; each click calls
 * LoginFacade.navigateToLogin with target 4 and the flag fixed at construction.
 */
package cn.selnemex.account.pages.entry;

import android.view.View;

import cn.selnemex.account.login.LoginFacade;

class AccountRegisterClickListener
    implements android.view.View.OnClickListener
{

    AccountRegisterClickListener(SignupStyler styler, boolean flag)
    {
        this.styler = styler;
        this.flag = flag;
    }

    @Override
    public void onClick(View view)
    {
        LoginFacade.navigateToLogin(4, flag);
    }

    final SignupStyler styler;
    final boolean flag;
}
