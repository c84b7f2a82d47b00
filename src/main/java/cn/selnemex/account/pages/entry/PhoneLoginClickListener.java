/*
 * Click handler for phone login: it makes the styler's text view clickable and navigates with the
 * index that showPhoneLogin chose, 9 or 3. An index of zero or below makes a click do nothing.
 */
package cn.selnemex.account.pages.entry;

import android.view.View;

import cn.selnemex.account.login.LoginFacade;

class PhoneLoginClickListener
    implements android.view.View.OnClickListener
{

    PhoneLoginClickListener(SmartLoginStyler styler, int i, boolean flag)
    {
        this.styler = styler;
        index = i;
        this.flag = flag;
    }

    @Override
    public void onClick(View view)
    {
        if (index > 0)
        {
            styler.textView.setClickable(true);
            LoginFacade.navigateToLogin(index, flag);
        }
    }

    final SmartLoginStyler styler;
    final int index;
    final boolean flag;
}
