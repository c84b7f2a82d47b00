/*
 * Maps fragment names to the module that loads them, prepares each loaded fragment with the
 * environment, arguments, listener and animation choice, then shows it in the current activity or
 * starts its host activity. registerModuleFragment fills the name-to-module map; an unregistered
 * name uses id 0, and an id without an entry uses the default module entry. When a new activity is
 * needed, the fragments wait in the static gSwitchCache by name, and the intent carries only the
 * names under "ftag" and the modes under "launcherMode", which the started activity redeems
 * through popCacheFragment. Call setModuleCenter and setEnv before any start method.
 */
package cn.brivovia.genericframework.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.brivovia.genericframework.basic.Environment;
import cn.brivovia.genericframework.basic.IResultListener;
import cn.brivovia.genericframework.module.IModuleEntry;
import cn.brivovia.genericframework.module.ModuleCenter;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Fragment启动集合类
 */
public class FragmentCenter {
    /**
     * Static, so the activity that gets started can claim fragments by name; a second fragment
     * with the same name replaces the first until it is popped.
     */
    private static HashMap gSwitchCache = new HashMap(2);
    private Environment mEnv;
    private ModuleCenter mModuleCenter;
    /**
     * Maps a fragment name to an Integer module id; registering a name again overwrites its
     * module.
     */
    private HashMap mFragmentModuleIDMap = new HashMap(2);


    /**
     * 设置ModuleCenter
     */
    public void setModuleCenter(ModuleCenter moduleCenter) {
        mModuleCenter = moduleCenter;
    }

    /**
     * 设置Environment环境变量
     */
    public void setEnv(Environment env) {
        mEnv = env;
    }

    /**
     * 启动Fragment
     */
    public void startFragmentForResult(String fragmentName, Bundle arguments, IResultListener resultListener, boolean useAnim, int launcherMode) {
        // When loadFragment returns null the call ends silently: nothing is pushed and the
        // listener is never called.
        IModuleEntry moduleEntry = getModuleEntry(getHostModuleID(fragmentName));
        BaseFragment fragment = moduleEntry.loadFragment(fragmentName);
        if (fragment == null) {
            return;
        }
        fragment.setEnvironment(mEnv);
        if (arguments != null) {
            fragment.setBundleArguments(arguments);
        }
        fragment.setResultListener(resultListener);
        fragment.setUseAnim(useAnim);
        fragment.hideKeyboard();
        // One-element arrays let a single launch share the batch push path.
        pushFragment(mEnv.getCurrentActivity(), new BaseFragment[]{fragment}, new int[]{launcherMode});
    }

    /**
     * 启动多个Fragment
     */
    public void startFragments(String[] fragmentName, Bundle[] arguments, int launcherModes[]) {
        // All three arrays must be the same length, because the loop reads arguments and
        // launcherModes at each name's index.
        if (fragmentName.length != arguments.length || fragmentName.length != launcherModes.length) {
            new Throwable("fragment and bundle have different length!");
        }
        // Only the first name's module is looked up, and every name in the batch is loaded from
        // that one entry.
        IModuleEntry moduleEntry = getModuleEntry(getHostModuleID(fragmentName[0]));
        BaseFragment[] fragments = new BaseFragment[fragmentName.length];
        int[] modes = new int[fragmentName.length];
        // count packs the loaded fragments to the front so fragments and modes stay paired: for
        // names A, B, C where B fails to load, the result is fragments [A, C] and modes [m0, m2].
        int count = 0;
        for (int i = 0; i < fragmentName.length; i++) {
            BaseFragment fragment = moduleEntry.loadFragment(fragmentName[i]);
            if (fragment != null) {
                fragments[count] = fragment;
                modes[count++] = launcherModes[i];
                fragment.setEnvironment(mEnv);
                if (arguments[i] != null) {
                    fragment.setBundleArguments(arguments[i]);
                }
                // Batch launches never animate, so pushFragment's check on the last fragment finds
                // false and chooses no transition.
                fragment.setUseAnim(false);
                fragment.hideKeyboard();
            }
        }

        // Fragments the module cannot load are dropped, as a single launch drops them.
        if (count > 0) {
            // copyOf trims the unused trailing slots, so pushFragment never receives a null
            // fragment.
            pushFragment(mEnv.getCurrentActivity(), Arrays.copyOf(fragments, count), Arrays.copyOf(modes, count));
        }
    }

    /**
     * Launches every name with mode 0; a null or empty name array starts nothing.
     */
    public void startFragments(String[] fragmentName, Bundle[] arguments) {
        if(fragmentName != null && fragmentName.length > 0){
            int [] launchModes = new int[fragmentName.length];
            for(int i = 0 ; i < launchModes.length ; i++){
                launchModes[i] = 0 ;
            }
            startFragments(fragmentName, arguments, launchModes);
        }else{
            new Throwable("fragmentIDs can not be null or length less than 0 !");
        }
    }

    /**
     * 启动Fragment弹窗
     */
    public void startDialogFragment(String fragmentName, Bundle arguments, IResultListener resultListener) {
        // Dialogs appear only when the current activity is a BaseActivity; otherwise the call does
        // nothing.
        if (mEnv.getCurrentActivity() instanceof BaseActivity) {
            IModuleEntry entry = getModuleEntry(getHostModuleID(fragmentName));
            BaseDialogFragment fragment = entry.loadDialogFragment(fragmentName);
            if (fragment == null) {
                return;
            }
            fragment.setEnviroment(mEnv);
            if (arguments != null) {
                fragment.setBundleArguments(arguments);
            }
            fragment.setResultListener(resultListener);
            ((BaseActivity) mEnv.getCurrentActivity()).showDialogFragment(fragment);
        }
    }

    /**
     * 以特殊的标志位启动Fragment
     */
    public void startFragmentWithFlag(String fragmentName, Bundle arguments, boolean useAnim, int flags) {
        // Prepares the fragment as startFragmentForResult does, but without a result listener, and
        // always pushes it through a newly started activity that carries the given intent flags.
        IModuleEntry moduleEntry = getModuleEntry(getHostModuleID(fragmentName));
        BaseFragment fragment = moduleEntry.loadFragment(fragmentName);
        if (fragment == null) {
            return;
        }
        fragment.setEnvironment(mEnv);
        if (arguments != null) {
            fragment.setBundleArguments(arguments);
        }
        fragment.setUseAnim(useAnim);
        fragment.hideKeyboard();
        pushFragmentWithFlag(mEnv.getCurrentActivity(), fragment, flags);
    }

    /**
     * 获取Fragment宿主模块ID
     */
    private int getHostModuleID(String fragmentName) {
        Integer hostModuleID = (Integer) mFragmentModuleIDMap.get(fragmentName);
        return hostModuleID == null ? 0 : hostModuleID.intValue();
    }

    /**
     * 获取模块入口，找不到时使用默认模块入口
     */
    private IModuleEntry getModuleEntry(int moduleID) {
        IModuleEntry moduleEntry = mModuleCenter.getModuleEntry(moduleID);
        // An id with no entry, such as the 0 given to an unregistered name, resolves to the module
        // center's default entry.
        return moduleEntry == null ? mModuleCenter.getDefaultModuleEntry() : moduleEntry;
    }

    /**
     * 注册模块Fragment
     */
    public void registerModuleFragment(int moduleID, String[] fragmentname) {
        if (fragmentname == null || fragmentname.length == 0) {
            return;
        }

        for (int i = 0; i < fragmentname.length; i++) {
            mFragmentModuleIDMap.put(fragmentname[i], moduleID);
        }
    }

    private void pushFragment(Activity baseActivity, BaseFragment[] fragments, int launcherModes[]) {
        // The first fragment's host class decides where the whole batch goes.
        Class hostActivity = fragments[0].getHostActivity();

        if (baseActivity != null) {
            // A new activity is needed when the current one is finishing, is not of the host
            // class, is not a BaseActivity, or reports that it has not performed resume.
            if (baseActivity.isFinishing() || baseActivity.getClass() != hostActivity || !(baseActivity instanceof BaseActivity) || !((BaseActivity) baseActivity).isPerformResumed()) {
                if (hostActivity != null) {
                    String[] fragmentTags = new String[fragments.length];
                    for (int i = 0; i < fragments.length; i++) {
                        gSwitchCache.put(fragments[i].getName(), fragments[i]);
                        fragmentTags[i] = fragments[i].getName();
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(baseActivity, hostActivity);
                    intent.putExtra("ftag", fragmentTags);
                    intent.putExtra("launcherMode", launcherModes);
                    baseActivity.startActivity(intent);
                    // Only the last fragment's animation settings pick the transition;
                    // overridePendingTransition(0, 0) turns it off.
                    if (fragments[fragments.length - 1].isUseAnim()) {
                        baseActivity.overridePendingTransition(fragments[fragments.length - 1].mEnterAnimRes, fragments[fragments.length - 1].mExitAnimRes);
                    } else {
                        baseActivity.overridePendingTransition(0, 0);
                    }
                } else {
                    // Without a host class the fragments go into the current activity if it is a
                    // BaseActivity, and are dropped otherwise.
                    if (baseActivity instanceof BaseActivity) {
                        for(int i = 0 ; i < fragments.length ; i ++)
                        ((BaseActivity) baseActivity).pushFragment(fragments[i], launcherModes[i]);
                    }

                }

            } else {
                // Here the current activity is a resumed BaseActivity of the host class, so the
                // fragments are pushed in order, each with its paired mode.
                for(int i = 0 ; i < fragments.length ; i ++)
                ((BaseActivity) baseActivity).pushFragment(fragments[i], launcherModes[i]);
            }
        } else {
            if (hostActivity != null) {
                String[] fragmentTags = new String[fragments.length];
                for (int i = 0; i < fragments.length; i++) {
                    gSwitchCache.put(fragments[i].getName(), fragments[i]);
                    fragmentTags[i] = fragments[i].getName();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(mEnv.getApplicationContext(), hostActivity);
                intent.putExtra("ftag", fragmentTags);
                intent.putExtra("launcherMode", launcherModes);
                // Starting an activity from the application context, which is not an activity,
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mEnv.getApplicationContext().startActivity(intent);
            } else {
                throw new RuntimeException("Framework can't handle startFragment: baseActivity == null && hostActivity == null");
            }
        }
    }

    /**
     * Always starts a new activity. Without a host class it reuses the current activity's class,
     * so then baseActivity must not be null. setFlags replaces every intent flag; with no
     * activity the start comes from the application context and adds FLAG_ACTIVITY_NEW_TASK.
     */
    private void pushFragmentWithFlag(Activity baseActivity, BaseFragment fragment, int flags) {
        Class hostActivity = fragment.getHostActivity();
        if (hostActivity == null) {
            hostActivity = baseActivity.getClass();
        }

        // The fragment is cached before the start so the new activity can find it by name.
        gSwitchCache.put(fragment.getName(), fragment);

        Context context = baseActivity != null ? baseActivity : mEnv.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, hostActivity);
        intent.putExtra("ftag", new String[]{fragment.getName()});
        intent.putExtra("launcherMode", new int[]{0});
        intent.setFlags(baseActivity != null ? flags : flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Removal makes each cached fragment claimable once; a name that was never cached, or was
     * already taken, gives null.
     */
    static BaseFragment popCacheFragment(String fragmentName) {
        return (BaseFragment) gSwitchCache.remove(fragmentName);
    }

}
