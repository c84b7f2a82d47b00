/*
 * Handles the settings screen actions. Most click handlers first send a statistics action, then
 * either start an update check on the background scheduler, open the bundled about page, or offer
 * logout. Logout is confirmed through a dialog whose listener calls performLogout. The logout
 * result goes to a LogoutDoneListener built from this presenter, whose activity and Refreshable
 * are read by the logout helpers.
 */
package cn.selnemex.settings;

import android.app.Activity;
import android.os.Bundle;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.R;
import cn.selnemex.account.AccountComponent;
import cn.selnemex.account.model.UiHelper;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.library.stat.send.ActionDispatcher;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.ui.debug.TestNetPage;
import cn.selnemex.ui.dialog.MessageBoxExDialog;
import cn.selnemex.ui.web.RemotePage;
import cn.selnemex.usercenter.view.Refreshable;

public class SettingsPresenter {

    /**
     * Package-private so that the helper classes in this package can read the activity and
     * listener through the presenter.
     */
    Activity activity;

    Refreshable listener;

    public SettingsPresenter(Activity activity, Refreshable listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void onNewClicked() {
        ActionDispatcher.getInstance().sendAction("btn_new");
        TaskScheduler.execute(new UpdateCheckTask(this));
    }

    public void onAboutClicked() {
        ActionDispatcher.getInstance().sendAction("btn_concern");

        Bundle args = new Bundle();

        // The about page is a bundled asset, passed to the web page fragment through its url
        // argument.
        args.putString("url", "file:///android_asset/aboutus.html");
        FrameworkFacade.getInstance().getEnvironment().startFragment(RemotePage.class.getName(), args);
    }

    public void openTestNetPage(){
        Bundle args = new Bundle();
        FrameworkFacade.getInstance().getEnvironment().startFragment(TestNetPage.class.getName(), args);
    }

    public void onExitClicked() {
        ActionDispatcher.getInstance().sendAction("btn_exit");

        AccountInitializer manager = AccountInitializer.getInstance();
        // When no one is logged in, only a short message is shown and no dialog opens.
        if (manager.getAccountSession().isLoggedIn()) {
            MessageBoxExDialog dialog = new MessageBoxExDialog(activity, true);
            dialog.setTitleText(activity.getString(R.string.logout));
            dialog.setMessageTag("EXIT");
            // The labels are swapped: the confirm slot shows cancel and the cancel slot shows
            // confirm. The button reading confirm therefore fires onCancel, which is where
            // LogoutDialogListener logs out.
            dialog.setConfirmText(activity.getString(R.string.cancel));
            dialog.setCancelText(activity.getString(R.string.confirm));
            dialog.setMessageText(activity.getString(R.string.logout_message));
            dialog.setCallback(new LogoutDialogListener(this));
            dialog.showSafely(true, false);
        } else {
            UiHelper.showError(activity.getString(R.string.user_center_setting_quited));
        }

    }

    /**
     * The result arrives in LogoutDoneListener, which moves the UI work to the main thread.
     */
    final void performLogout() {
        AccountComponent.getInstance().logoutWithDialog(activity, new LogoutDoneListener(this));
    }
}
