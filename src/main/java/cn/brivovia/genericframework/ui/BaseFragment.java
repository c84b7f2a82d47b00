/*
 * Base page for the framework. It gets its environment either from BaseActivity or from the
 * facade. It registers for the ids in its RegisterNotifications annotation for its whole lifetime
 * and receives them in onNotify. It stores arguments and a result listener, which BaseActivity
 * uses when the page is popped. Back and close requests go through goBack, then closePage, then
 * BaseActivity.popCurrentFragment, or they finish a plain activity. Hide and show callbacks come
 * from BaseActivity when another page covers or uncovers this one.
 */
package cn.brivovia.genericframework.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.brivovia.genericframework.basic.Environment;
import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.INotify;
import cn.brivovia.genericframework.basic.IResultListener;
import cn.brivovia.genericframework.basic.Notification;
import cn.brivovia.genericframework.basic.RegisterNotifications;

/**
 * A page of the framework. It is pushed into its host activity (getHostActivity) by
 * FragmentCenter, or shown directly by a plain activity (the main tabs).
 */
public class BaseFragment extends Fragment implements INotify {

    /**
     * Null until onAttach. It keeps the last attached context afterwards.
     */
    public Context context;

    /**
     * Null until BaseActivity sets it in pushFragment or restore. environment() falls back to the
     * facade's environment.
     */
    private Environment mEnvironment;

    private Bundle mBundleArguments;

    private IResultListener mResultListener;

    private IResultListener mSourceResultListener;

    /**
     * On by default. When false, BaseActivity skips setCustomAnimations for this page.
     */
    private boolean mUseAnim = true;

    /**
     * Package-private so BaseActivity can read them. They are 0 until setCustomAnimations is
     * called.
     */
    int mEnterAnimRes;

    int mExitAnimRes;

    int mPopEnterAnimRes;

    int mPopExitAnimRes;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Annotations are read from the runtime class, so a subclass's own annotation counts.
        RegisterNotifications annotation = getClass().getAnnotation(RegisterNotifications.class);
        if (annotation != null) {
            for (String id : annotation.value()) {
                // Registration may happen before setEnvironment is called, so it can go through
                // the facade's environment.
                registerNotification(id, this);
            }
        }
    }

    @Override
    public void onDestroy() {
        RegisterNotifications annotation = getClass().getAnnotation(RegisterNotifications.class);
        if (annotation != null) {
            for (String id : annotation.value()) {
                // Unregisters the same ids before the superclass teardown, so no notification
                // reaches a destroyed page.
                unregisterNotification(id, this);
            }
        }
        super.onDestroy();
    }

    public void onNotify(Notification notification) {
    }

    public Environment getEnvironment() {
        return mEnvironment;
    }

    public void setEnvironment(Environment environment) {
        mEnvironment = environment;
    }

    /**
     * The name FragmentCenter caches the page under for its host activity.
     */
    public String getName() {
        return getClass().getName();
    }

    /**
     * The activity class that hosts this page; null means the current activity.
     */
    public Class getHostActivity() {
        return null;
    }

    public Bundle getBundleArguments() {
        return mBundleArguments;
    }

    public void setBundleArguments(Bundle bundle) {
        mBundleArguments = bundle;
    }

    public IResultListener getResultListener() {
        return mResultListener;
    }

    public void setResultListener(IResultListener resultListener) {
        mResultListener = resultListener;
    }

    /**
     * Keeps the listener of a page this page started for result.
     */
    public void setSourceResultListener(IResultListener resultListener) {
        mSourceResultListener = resultListener;
    }

    /**
     * Stores the result handed to the result listener when this page closes.
     */
    public void setResultBundle(Bundle bundle) {
        // With no listener the bundle is dropped. A result stored twice keeps only the last one.
        if (mResultListener != null) {
            mResultListener.setResultBundle(bundle);
        }
    }

    public boolean isUseAnim() {
        return mUseAnim;
    }

    public void setUseAnim(boolean useAnim) {
        mUseAnim = useAnim;
    }

    public void setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mEnterAnimRes = enter;
        mExitAnimRes = exit;
        mPopEnterAnimRes = popEnter;
        mPopExitAnimRes = popExit;
    }

    public View findViewById(int id) {
        // Returns null before the view exists or after it is destroyed.
        return getView() == null ? null : getView().findViewById(id);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public <T extends View> T $(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // result is used.
        return (T) findViewById(id);
    }

    public void onClick(View view) {
    }

    public void hideKeyboard() {
        // A detached page falls back to the environment's current activity. Without either,
        // nothing is hidden.
        Activity activity = getActivity() != null ? getActivity()
                : (mEnvironment == null ? null : mEnvironment.getCurrentActivity());
        if (activity != null && activity.getCurrentFocus() != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Handles a back step inside the page; returns true when it did.
     */
    public boolean goBack() {
        return false;
    }

    public void onBackPressed() {
        // goBack returning true consumes the back press, so the page stays open.
        if (!goBack()) {
            closePage();
        }
    }

    /**
     * Pops this page from its host; a plain host activity is finished.
     */
    public void closePage() {
        // The keyboard is hidden first, while the page's activity and focus still exist.
        hideKeyboard();
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).popCurrentFragment();
        } else if (activity != null) {
            activity.finish();
        }
    }

    protected void onShowPage() {
    }

    protected void onHidePage() {
    }

    public void startFragment(Class fragmentClass, Bundle bundle) {
        // Passes the class name, which matches getName for pages that keep the default.
        environment().startFragment(fragmentClass.getName(), bundle);
    }

    public void registerNotification(String id, INotify notify) {
        environment().registerNotification(id, notify);
    }

    public void unregisterNotification(String id, INotify notify) {
        environment().unregisterNotification(id, notify);
    }

    private Environment environment() {
        return mEnvironment != null ? mEnvironment : FrameworkFacade.getInstance().getEnvironment();
    }

}
