/*
 * Click handler that SignupStyler.showPhoneRegister installs; each click calls
 * LoginFacade.navigateToLogin with target 9 and the flag fixed at construction.
 */
package cn.selnemex.account.pages.entry;

import android.view.View;

import cn.selnemex.account.login.LoginFacade;

class PhoneRegisterClickListener
    implements android.view.View.OnClickListener
{

    PhoneRegisterClickListener(SignupStyler styler, boolean flag)
    {
        this.styler = styler;
        this.flag = flag;
    }

    @Override
    public void onClick(View view)
    {
        LoginFacade.navigateToLogin(9, flag);
    }

    final SignupStyler styler;
    final boolean flag;
}
