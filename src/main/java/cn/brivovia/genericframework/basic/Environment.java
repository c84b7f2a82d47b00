/*
 * Declares the services handed to controllers and screens: fragment navigation, sending messages
 * through a broker, notifications, an activity stack, the application context and a statistics
 * sink. EnvironmentImpl forwards each call to its broker, notification centre, fragment centre or
 * stack.
 */
package cn.brivovia.genericframework.basic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Stack;

public interface Environment {

    public abstract void registerNotification(String key, INotify inotify);

    public abstract void unregisterNotification(String key, INotify inotify);

    public abstract void startFragment(String fragmentName, Bundle bundle);

    /**
     * In EnvironmentImpl, isRootFragment true becomes stack flag 0 and false becomes 1, and the
     * listener is also stored on the current fragment.
     */
    public abstract void startFragmentForResult(String fragmentName, Bundle bundle,
                                                IResultListener resultListener, boolean allowAnimation, boolean isRootFragment);

    public abstract void startFragments(String[] fragmentNames, Bundle[] bundles);

    // 支持单个弹框的上层显示;
    public abstract void startDialogFragment(String fragmentName, Bundle bundle);

    public abstract void startDialogFragment(String fragmentName, Bundle bundle, IResultListener resultListener);

    public abstract void startFragmentWithFlag(String fragmentName, Bundle bundle, boolean allowAnimation, int flags);

    public abstract void startFragment(String fragmentName, Bundle bundle, boolean allowAnimation, int stackFlags);

    public abstract void startFragmentForResult(String fragmentName, Bundle bundle,
                                                IResultListener resultListener, boolean allowAnimation, int stackFlags);

    public abstract void startFragments(String[] fragmentNames, Bundle[] bundles, int[] stackFlags);

    public abstract void post(Runnable runnable);

    public abstract void sendMessage(String msg);

    public abstract void sendMessage(String msg, Bundle bundle);

    public abstract void sendMessageForResult(String msg, Bundle bundle, IResultListener resultListener);

    /**
     * Returns the broker's Bundle result directly instead of through a listener.
     */
    public abstract Bundle sendMessageSync(String msg);

    public abstract Bundle sendMessageSync(String msg, Bundle bundle);

    public abstract void sendNotification(Notification notification);

    public abstract Activity getCurrentActivity();

    public abstract Context getApplicationContext();

    public abstract void setApplicationContext(Context context);

    public abstract void pushToActivityStack(Activity activity);

    /**
     * Unlike pushToActivityStack, EnvironmentImpl first removes any earlier entry for the same
     * activity, so it appears once, at the top.
     */
    public abstract void pushToActivityStackIfNeed(Activity activity);

    /**
     * Returns null when the stack is empty in EnvironmentImpl.
     */
    public abstract Activity popAtivityStack();

    public abstract void removeActivity(Activity activity);

    public abstract void finishAllActivities();

    public abstract int getActivityStackSize();

    /**
     * EnvironmentImpl returns its live stack, so changes made by callers affect it.
     */
    public abstract Stack getActivityStack();

    public abstract void setStat(IStat stat);

    public abstract IStat getStat();

}
