/*
 * Turns one TextView into a sign-up entry by setting its label and a click listener that passes
 * the flag on to LoginFacade. Each show call replaces the previous listener, so the last call
 * decides what a tap does.
 */
package cn.selnemex.account.pages.entry;

import android.widget.TextView;

import cn.selnemex.R;

public class SignupStyler
{

    public SignupStyler(TextView textView)
    {
        this.textView = textView;
    }

    public void showAccountRegister(boolean flag)
    {
        textView.setText(R.string.account_password_register);
        textView.setOnClickListener(new AccountRegisterClickListener(this,flag));
    }

    public void showPhoneRegister(boolean flag)
    {
        textView.setText(R.string.phone_register);
        textView.setOnClickListener(new PhoneRegisterClickListener(this,flag));
    }

    public void showFastSignup(boolean flag)
    {
        textView.setText(R.string.fast_sign_up);
        textView.setOnClickListener(new FastSignupClickListener(this,flag));
    }

    private TextView textView;
}
