/*
 * Click handler for fast sign-up. With the disableSmsCode switch off it navigates with target 9.
 * With the switch on it navigates with target 4 and shows the SMS-disabled toast text from
 * resources. The flag from construction is passed either way.
 */
package cn.selnemex.account.pages.entry;

import android.view.View;

import cn.selnemex.R;
import cn.selnemex.account.login.LoginFacade;
import cn.selnemex.account.model.FeatureSwitch;
import cn.selnemex.account.model.UiHelper;

class FastSignupClickListener
    implements android.view.View.OnClickListener
{

    FastSignupClickListener(SignupStyler styler, boolean flag)
    {
        this.styler = styler;
        this.flag = flag;
    }

    @Override
    public void onClick(View view)
    {
        if (!FeatureSwitch.isSwitchOn("disableSmsCode"))
        {
            LoginFacade.navigateToLogin(9, flag);
        } else
        {
            LoginFacade.navigateToLogin(4, flag);
            UiHelper.showError(view.getContext().getString(R.string.account_sms_disable_toast));
        }
    }

    final SignupStyler styler;
    final boolean flag;
}
