/*
 * Fragment wrapper base for account screens hosted by DialogAccountActivity. If a login has
 * already started when the fragment is created, it marks auto login pending before super.onCreate
 * runs.
 */
package cn.selnemex.account;

import android.os.Bundle;
import android.view.ViewGroup;

import cn.selnemex.account.login.LoginFacade;
import cn.selnemex.framework.adapter.BaseFragmentWrapper;

public abstract class AbstractDialogAccountActivity extends BaseFragmentWrapper {

    protected ViewGroup.LayoutParams layoutParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (LoginFacade.isLoginStarted()) {
            LoginFacade.setAutoLoginPending(true);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Class getHostActivity() {
        return DialogAccountActivity.class;
    }
}
