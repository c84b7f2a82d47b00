/*
 * Base activity that carries startup state across instance save and restore and forwards every
 * activity result to the Sina share handler. It also subscribes to framework notifications for its
 * whole lifetime. Registration happens in onCreate and is undone in onDestroy, where the dialog
 * manager's current dialog is also dismissed. Of the two notification IDs it registers, onNotify
 * acts only on the exit ID, by finishing the activity.
 */
package cn.selnemex.framework.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.INotify;
import cn.brivovia.genericframework.basic.Notification;
import cn.brivovia.genericframework.ui.BaseActivity;
import cn.selnemex.startup.StartupState;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.share.channel.SinaShareTask;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.DialogManager;

public class BaseActivityWrapper extends BaseActivity implements INotify {

    protected SelnemexClientApplication app;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.debug("#startup#" + this.toString());
        // Startup state is written before the superclass saves, so both end up in the same
        // outState bundle.
        StartupState.saveToBundle(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.debug("#startup#" + this.toString());
        super.onRestoreInstanceState(savedInstanceState);
        StartupState.restoreFromBundle(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (isFinishing()) {
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded after the superclass has handled the result, for every request code.
        SinaShareTask.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("#startup#" + this.toString());
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard's current visibility on entry and resizes the window to make
        // room for it when it shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Reads the static instance, which the application set in attachBaseContext.
        app = SelnemexClientApplication.getInstance();

        registerNotifications();
    }

    @Override
    public void onNotify(Notification notification) {
        // The ID is compared with the constant on the left, so a null mId simply does not match.
        String id = notification.mId;
        if ("base_biz_exit".equals(id)) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        Logger.debug("#startup#" + this.toString());
        super.onResume();
    }

    protected void registerNotifications() {
        // Keep this list in step with unregisterNotifications, which onDestroy calls to undo each
        // registration.
        FrameworkFacade.getInstance().getEnvironment().registerNotification("base_biz_exit", this);
        FrameworkFacade.getInstance().getEnvironment().registerNotification("base_biz_prompt_to_ask_delete_download_record",
                this);
    }

    protected void unregisterNotifications() {
        FrameworkFacade.getInstance().getEnvironment().unregisterNotification("base_biz_exit", this);
        FrameworkFacade.getInstance().getEnvironment().unregisterNotification("base_biz_prompt_to_ask_delete_download_record",
                this);
    }

    /**
     * Calls the superclass finish directly, so finish overrides in subclasses of this class are
     * not run.
     */
    @Override
    public void doFinish() {
        super.finish();

    }

    @Override
    protected void onDestroy() {
        Logger.debug("#startup#" + this.toString());
        // Undoes the onCreate registrations and dismisses the dialog manager's current dialog
        // before the superclass teardown runs.
        unregisterNotifications();
        DialogManager.getInstance().dismissDialog();
        super.onDestroy();
    }
}
