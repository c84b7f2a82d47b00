/*
 * Sets one TextView up as a login entry: its label, its left icon and a click listener that
 * navigates through LoginFacade with the given flag. showExistingAccountLogin uses the SMS or UC
 * setup only for its listener, then overwrites the text and icon with the existing-account ones.
 */
package cn.selnemex.account.pages.entry;

import android.widget.TextView;

import cn.selnemex.R;
import cn.selnemex.account.login.LoginFacade;
import cn.selnemex.account.database.DbHolder;

public class SmartLoginStyler
{

    public SmartLoginStyler(TextView textView)
    {
        this.textView = textView;
    }

    public void showUcLogin(boolean flag)
    {
        textView.setText("UC\u53F7\u767B\u5F55");
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_img_smarticon_uc, 0, 0, 0);
        textView.setOnClickListener(new UcLoginClickListener(this,flag));
    }

    public void showPhoneLogin(boolean flag)
    {
        // The target index is 9 by default and 3 once the account history store holds any rows.
        int i = 9;
        if (DbHolder.getAccountHistoryStore().getCount() > 0L)
            i = 3;
        textView.setText(R.string.account_phone_login);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_img_smarticon_phone, 0, 0, 0);
        textView.setOnClickListener(new PhoneLoginClickListener(this,i,flag));
    }

    private void showSmsLogin(boolean flag)
    {
        textView.setText(R.string.account_phone_login);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_img_smarticon_phone, 0, 0, 0);
        textView.setOnClickListener(new SmsLoginClickListener(this,flag));
    }

    public void showExistingAccountLogin(boolean flag)
    {
        // A stored login type of 3 picks the SMS listener, which navigates with 3; any other value
        // picks the UC listener, which navigates with 6.
        if (LoginFacade.getStoredLoginType() == 3)
        {
            showSmsLogin(flag);
        } else
        {
            showUcLogin(flag);
        }
        textView.setText(R.string.already_exist_account_login);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_img_exists, 0, 0, 0);
    }

    /**
     * Package-visible so the phone and SMS click listeners can make it clickable again.
     */
    TextView textView;
}
