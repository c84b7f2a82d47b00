/*
 * Background half of AccountComponent.logoutWithDialog. It resets the last ucid, wipes the stored
 * session and reports UNLOGINED as a logout, which always posts the status notification. The
 * loading dialog is dismissed only after that report, and the optional callback runs last.
 */
package cn.selnemex.account;

import android.content.Context;

import cn.selnemex.account.callback.AccountUiHelper;
import cn.selnemex.account.callback.LoginStatus;
import cn.selnemex.account.callback.VoidCallback;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.ui.common.SpinningDialog;

class LogoutDialogTask implements Runnable {

    final Context context;
    final SpinningDialog dialog;
    final VoidCallback callback;
    final AccountComponent component;

    LogoutDialogTask(AccountComponent component, Context context, SpinningDialog dialog, VoidCallback callback) {
        this.component = component;
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void run() {
        component.clearLocalAccount(context);
        AccountInitializer.getInstance().getAccountSession().clearLoginData();
        component.notifyStateChange(LoginStatus.UNLOGINED, 1, true);
        AccountUiHelper.dismissDialog(dialog);
        // A null callback is allowed and skipped.
        if (callback != null) {
            callback.onComplete();
        }
    }
}
