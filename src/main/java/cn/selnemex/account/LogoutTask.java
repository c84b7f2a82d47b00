/*
 * Same steps as the dialog logout but without a dialog or callback: reset the last ucid, wipe the
 * stored session, then report UNLOGINED with isLogout true so the status notification is posted.
 */
package cn.selnemex.account;

import android.content.Context;

import cn.selnemex.account.callback.LoginStatus;
import cn.selnemex.startup.AccountInitializer;

class LogoutTask implements Runnable {

    final AccountComponent component;
    final Context context;

    LogoutTask(AccountComponent component, Context context) {
        this.component = component;
        this.context = context;
    }

    @Override
    public void run() {
        component.clearLocalAccount(context);
        AccountInitializer.getInstance().getAccountSession().clearLoginData();
        component.notifyStateChange(LoginStatus.UNLOGINED, 1, true);
    }
}
