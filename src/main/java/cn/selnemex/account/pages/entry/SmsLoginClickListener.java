/*
 * Click handler that SmartLoginStyler.showSmsLogin installs; each click makes the styler's text
 * view clickable and navigates with target 3 and the flag fixed at construction.
 */
package cn.selnemex.account.pages.entry;

import android.view.View;

import cn.selnemex.account.login.LoginFacade;

class SmsLoginClickListener
    implements android.view.View.OnClickListener
{

    SmsLoginClickListener(SmartLoginStyler styler, boolean flag)
    {
        this.styler = styler;
        this.flag = flag;
    }

    @Override
    public void onClick(View view)
    {
        styler.textView.setClickable(true);
        LoginFacade.navigateToLogin(3, flag);
    }

    final SmartLoginStyler styler;
    final boolean flag;
}
