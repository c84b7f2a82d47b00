/*
 * Activity base for the account screens that turns a pending login into a result when the activity
 * closes. handleIntent marks auto login pending if a login has started. onDestroy then reports
 * success or failure to LoginFacade and resets it. A recover flag is saved into the instance state
 * only while the session is logged in.
 */
package cn.selnemex.account;

import android.content.Intent;
import android.os.Bundle;

import cn.selnemex.account.login.LoginFacade;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.framework.adapter.BaseActivityWrapper;
import cn.selnemex.library.diagnostics.log.Logger;

public class BaseAccountActivity extends BaseActivityWrapper {

    /**
     * Bundle key that onSaveInstanceState writes.
     */
    public static String KEY_SAVE_NEED_RECOVER = "key_save_need_recover";

    private boolean needRecover = false;

    /**
     * super.onDestroy runs before the login result is reported; an exception from either is logged
     * and not rethrown.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            checkLoginState();
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        if (LoginFacade.isLoginStarted()) {
            LoginFacade.setAutoLoginPending(true);
        }
    }

    private void checkLoginState() {
        // Success needs a logged-in session and isDebugMode false. When isDebugMode is true, the
        // result is reported as failure even with a valid session.
        if (LoginFacade.isLoginStarted() && LoginFacade.isAutoLoginPending()) {
            Logger.info("login state callback...");
            boolean isSuccessLogin = AccountInitializer.getInstance().getAccountSession().isLoggedIn()
                    && !AccountComponent.getInstance().isDebugMode();
            LoginFacade.notifyLoginResult(isSuccessLogin);
        }
        // Reset runs whether or not a result was reported.
        LoginFacade.reset();
    }

    /**
     * Clearing needRecover here means a save after the activity resumes stores no recover flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        needRecover = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug("onSaveInstanceState");
        if (needRecover && AccountInitializer.getInstance().getAccountSession().isLoggedIn()) {
            outState.putBoolean(KEY_SAVE_NEED_RECOVER, true);
        }
    }
}
