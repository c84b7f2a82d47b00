/*
 * Implements Environment by forwarding messages and posted runnables to a MsgBroker, notifications
 * to a NotificationCenter, fragment starts to a FragmentCenter and statistics to the static
 * StatManager, while keeping its own activity stack. Each setter must be called before the
 * matching calls, since every forward dereferences its field. The top of the stack is the current
 * activity, and mCurrentActivity is returned only when the stack is empty. Fragment starts that
 * return a result also hand the listener to the current fragment of the current activity.
 */
package cn.brivovia.genericframework.basic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.brivovia.genericframework.ui.BaseActivity;
import cn.brivovia.genericframework.ui.BaseFragment;
import cn.brivovia.genericframework.ui.FragmentCenter;

import java.util.Iterator;
import java.util.Stack;

final class EnvironmentImpl implements Environment {

    Context mApplicationContext;

    MsgBroker mMsgBroker;

    NotificationCenter mNotificationCenter;


    FragmentCenter mFragmentCenter;

    /**
     * The last activity pushed; pop, remove and finishAllActivities never clear it, so it can
     * outlive its stack entry.
     */
    Activity mCurrentActivity;

    /**
     * A raw stack of Activity whose last element is the top.
     */
    Stack mActivityStack = new Stack();

    EnvironmentImpl() {
    }

    public void sendMessage(String msg) {
        this.mMsgBroker.sendMessage(msg, null);
    }

    public void sendMessage(String msg, Bundle bundle) {
        this.mMsgBroker.sendMessage(msg, bundle);
    }

    public void sendMessageForResult(String msg, Bundle bundle, IResultListener resultListener) {
        this.mMsgBroker.sendMessageForResult(msg, bundle, resultListener);
    }

    public void post(Runnable runnable) {
        this.mMsgBroker.post(runnable);
    }

    public Bundle sendMessageSync(String msg) {
        return this.mMsgBroker.sendMessageSync(msg);
    }

    public Bundle sendMessageSync(String msg, Bundle bundle) {
        return this.mMsgBroker.sendMessageSync(msg, bundle);
    }


    public void setMsgBroker(MsgBroker msgBroker) {
        this.mMsgBroker = msgBroker;
    }

    public void setNotificationCenter(NotificationCenter notificationCenter) {
        this.mNotificationCenter = notificationCenter;
    }

    public void setFragmentCenter(FragmentCenter fragmentCenter) {
        this.mFragmentCenter = fragmentCenter;
    }

    public void pushToActivityStackIfNeed(Activity activity) {
        // Earlier entries for this activity are removed first, so pushing A, B and then A again
        // leaves B, A with A on top.
        if (this.mActivityStack.size() > 0) {
            checkDuplicate(activity);
        }
        this.mActivityStack.push(activity);
        this.mCurrentActivity = activity;
    }

    public void pushToActivityStack(Activity activity) {
        // There is no duplicate check here, so pushing the same activity twice keeps two entries.
        this.mActivityStack.push(activity);
        this.mCurrentActivity = activity;
    }

    private void checkDuplicate(Activity activity) {
        // Removal goes through Iterator.remove, because removing through the stack during the scan
        // would throw ConcurrentModificationException. Every entry that is the same object is
        // removed.
        Iterator it = mActivityStack.iterator();
        while (it.hasNext()) {
            Activity temp = (Activity) it.next();
            if (temp == activity) {
                it.remove();
            }
        }
    }

    public Activity popAtivityStack() {
        if (this.mActivityStack.isEmpty()) {
            return null;
        }
        return (Activity) this.mActivityStack.pop();
    }

    public void removeActivity(Activity activity) {
        if (!this.mActivityStack.isEmpty()) {
            // Removes only the first entry equal to the activity, so duplicates pushed with
            // pushToActivityStack remain.
            this.mActivityStack.remove(activity);
        }
    }

    public void finishAllActivities() {
        try {
            // Starting from the bottom, each entry is removed before finish is called. Any
            // exception is printed and stops the loop, leaving the remaining entries in place.
            Iterator it = mActivityStack.iterator();
            while (it.hasNext()) {
                Activity activity = (Activity) it.next();
                it.remove();
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getActivityStackSize() {
        return this.mActivityStack.size();
    }

    public Stack getActivityStack() {
        return this.mActivityStack;
    }

    public Context getApplicationContext() {
        return this.mApplicationContext;
    }

    public void setApplicationContext(Context context) {
        this.mApplicationContext = context;
    }

    public Activity getCurrentActivity() {
        // Falls back to the last pushed activity only when the stack is empty, and that activity
        // may already have been popped or removed.
        if (this.mActivityStack.empty())
            return this.mCurrentActivity;
        return (Activity) this.mActivityStack.peek();
    }

    public void sendNotification(Notification notification) {
        this.mNotificationCenter.sendNotification(notification);
    }

    public void registerNotification(String key, INotify notify) {
        this.mNotificationCenter.register(key, notify);
    }

    public void unregisterNotification(String key, INotify notify) {
        this.mNotificationCenter.unregister(key, notify);
    }

    public void startFragment(String fragmentName, Bundle bundle) {
        // Defaults to no animation and stack flag 0.
        startFragment(fragmentName, bundle, false, 0);
    }

    public void startFragmentForResult(String fragmentName, Bundle bundle, IResultListener resultListener,
                                       boolean allowAnimation, boolean isRootFragment) {
        // Stores the listener on the fragment currently shown before starting; root starts map to
        // stack flag 0 and others to 1.
        saveSourceListener(resultListener);
        this.mFragmentCenter.startFragmentForResult(fragmentName, bundle,
                resultListener, allowAnimation, isRootFragment ? 0 : 1);
    }

    private void saveSourceListener(IResultListener resultListener) {

        // Only a BaseActivity exposes a current fragment; in any other case, or when there is no
        // fragment, nothing is stored.
        if (getCurrentActivity() instanceof BaseActivity) {
            BaseFragment fragment = ((BaseActivity) getCurrentActivity()).getCurrentFragment();
            if (fragment != null) {
                fragment.setSourceResultListener(resultListener);
            }
        }
    }

    public void startFragments(String[] fragmentNames, Bundle[] bundles) {
        this.mFragmentCenter.startFragments(fragmentNames, bundles);
    }

    public void startFragments(String[] fragmentNames, Bundle[] bundles, int[] stackFlags) {
        this.mFragmentCenter.startFragments(fragmentNames, bundles, stackFlags);
    }

    public void startDialogFragment(String fragmentName, Bundle bundle) {
        startDialogFragment(fragmentName, bundle, null);
    }

    public void startDialogFragment(String fragmentName, Bundle bundle,
                                    IResultListener resultListener) {
        this.mFragmentCenter.startDialogFragment(fragmentName, bundle, resultListener);
    }

    public void startFragmentWithFlag(String fragmentName, Bundle bundle,
                                      boolean allowAnimation, int flags) {
        this.mFragmentCenter.startFragmentWithFlag(fragmentName, bundle, allowAnimation, flags);
    }

    public void startFragment(String fragmentName, Bundle bundle, boolean allowAnimation, int stackFlags) {
        // Goes through startFragmentForResult with a null listener and, unlike the result variant,
        // stores no source listener.
        this.mFragmentCenter.startFragmentForResult(fragmentName, bundle,
                null, allowAnimation, stackFlags);
    }

    public void startFragmentForResult(String fragmentName, Bundle bundle, IResultListener resultListener,
                                       boolean allowAnimation, int stackFlags) {
        saveSourceListener(resultListener);
        this.mFragmentCenter.startFragmentForResult(fragmentName, bundle,
                resultListener, allowAnimation, stackFlags);
    }

    public void setStat(IStat stat) {
        // Statistics are held in a static field of StatManager, so every environment shares the
        // same sink.
        StatManager.setStat(stat);
    }

    public IStat getStat() {
        return StatManager.getStat();
    }

}
