/*
 * Activity that keeps its own ordered list of BaseFragment pages in the content view. The list
 * must mirror the fragment manager: a push hides the current top and adds the new page, and a pop
 * removes the top page and shows the one below. Tags are saved in list order on state save and
 * matched on recreation. The activity joins the environment's activity stack on create and resume,
 * and leaves it on finish and destroy. Results reach listeners when a page is popped, or, when the
 * activity finishes, for every page still stacked.
 */
package cn.brivovia.genericframework.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import cn.brivovia.genericframework.basic.Environment;
import cn.brivovia.genericframework.basic.FrameworkFacade;

import java.util.ArrayList;

/**
 * Host activity of framework pages. The pages named by the "ftag" extra are taken from
 * FragmentCenter and stacked in the content view; back pops the top page and finishes the
 * activity after the last one. A popped page's result listener gets its result.
 */
public class BaseActivity extends FragmentActivity {

    private static final String KEY_FRAGMENT_TAGS = "framework_fragment_tags";

    /**
     * Page stack with the bottom page at index 0. A page's index at push time is the suffix of its
     * fragment tag.
     */
    private final ArrayList mFragments = new ArrayList();

    /**
     * True only between onResume and onPause.
     */
    private boolean mPerformResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Joins the environment's activity stack before pages are restored or pushed.
        getEnvironment().pushToActivityStack(this);
        if (savedInstanceState != null && savedInstanceState.getStringArray(KEY_FRAGMENT_TAGS) != null) {
            // Pages restored by the fragment manager are picked up again in their order.
            for (String tag : savedInstanceState.getStringArray(KEY_FRAGMENT_TAGS)) {
                // Pages are matched by the exact tags that onSaveInstanceState stored. A tag whose
                // fragment the manager did not restore is skipped, which shortens the stack.
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    fragment.setEnvironment(getEnvironment());
                    mFragments.add(fragment);
                }
            }
        } else {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Pushes the pages named by the "ftag" extra with the modes of "launcherMode". A page missing
     * from the cache (the process was recreated) is created again from its class name.
     */
    public void handleIntent(Intent intent) {
        String[] tags = intent.getStringArrayExtra("ftag");
        // Must hold at least one mode per tag when tags are present, because it is indexed in step
        // with them.
        int[] launcherModes = intent.getIntArrayExtra("launcherMode");
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.length; i++) {
            // Cached instances carry the environment, arguments and listener set before launch. A
            // freshly instantiated page has none of these, only its class.
            BaseFragment fragment = FragmentCenter.popCacheFragment(tags[i]);
            if (fragment == null) {
                fragment = (BaseFragment) Fragment.instantiate(this, tags[i]);
            }
            pushFragment(fragment, launcherModes[i]);
        }
    }

    public void pushFragment(BaseFragment fragment, int launcherMode) {
        if (fragment.getEnvironment() == null) {
            fragment.setEnvironment(getEnvironment());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Uses the page's own animation resources, which are 0 unless setCustomAnimations was
        // called.
        if (fragment.isUseAnim()) {
            transaction.setCustomAnimations(fragment.mEnterAnimRes, fragment.mExitAnimRes,
                    fragment.mPopEnterAnimRes, fragment.mPopExitAnimRes);
        }
        BaseFragment current = getCurrentFragment();
        if (current != null) {
            // The previous top stays in the fragment manager, hidden, so popping back shows it
            // again with its state.
            transaction.hide(current);
            current.onHidePage();
        }
        // The tag is the page name plus its stack index. For example, with two pages stacked, a
        // new page of class com.a.P gets the tag com.a.P#2.
        transaction.add(android.R.id.content, fragment, fragment.getName() + "#" + mFragments.size());
        // Allowing state loss lets pushes happen after onSaveInstanceState without an exception,
        // but such a commit may be missing after recreation.
        transaction.commitAllowingStateLoss();
        // The list is updated at once even though the commit runs later, so getCurrentFragment
        // already returns this page.
        mFragments.add(fragment);
    }

    public BaseFragment getCurrentFragment() {
        return mFragments.isEmpty() ? null : (BaseFragment) mFragments.get(mFragments.size() - 1);
    }

    /**
     * Removes the top page and hands its result to its listener; the last page finishes the
     * activity instead.
     */
    public void popCurrentFragment() {
        // The last page is never removed here. Finishing leads to onDestroy, which delivers its
        // result.
        if (mFragments.size() <= 1) {
            doFinish();
            return;
        }
        BaseFragment fragment = (BaseFragment) mFragments.remove(mFragments.size() - 1);
        BaseFragment current = getCurrentFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment.isUseAnim()) {
            // The two-argument form animates with the popped page's pop enter and exit resources.
            transaction.setCustomAnimations(fragment.mPopEnterAnimRes, fragment.mPopExitAnimRes);
        }
        transaction.remove(fragment).show(current).commitAllowingStateLoss();
        current.onShowPage();
        // The result goes out after the removal is scheduled and the page below has been told it
        // is shown.
        deliverResult(fragment);
    }

    private void deliverResult(BaseFragment fragment) {
        if (fragment.getResultListener() != null) {
            fragment.getResultListener().performOnResult();
        }
    }

    public void showDialogFragment(BaseDialogFragment fragment) {
        // The dialog's tag is its class name.
        fragment.show(getSupportFragmentManager(), fragment.getClass().getName());
    }

    @Override
    public void onBackPressed() {
        BaseFragment current = getCurrentFragment();
        if (current != null) {
            // The page decides: goBack first, otherwise closePage, which pops it or finishes this
            // activity.
            current.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void doFinish() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Leaves the environment's activity stack as soon as finishing starts. onDestroy removes
        // it again.
        getEnvironment().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPerformResumed = true;
        // Resumes can re-add an activity after it left the stack.
        getEnvironment().pushToActivityStackIfNeed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPerformResumed = false;
    }

    public boolean isPerformResumed() {
        return mPerformResumed;
    }

    public boolean isForeground() {
        return mPerformResumed;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved bottom to top, so onCreate rebuilds the stack in the same order.
        String[] tags = new String[mFragments.size()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = ((BaseFragment) mFragments.get(i)).getTag();
        }
        outState.putStringArray(KEY_FRAGMENT_TAGS, tags);
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            // Pages still stacked when the activity finishes hand over their results, top first.
            for (int i = mFragments.size() - 1; i >= 0; i--) {
                deliverResult((BaseFragment) mFragments.get(i));
            }
        }
        getEnvironment().removeActivity(this);
        super.onDestroy();
    }

    private Environment getEnvironment() {
        return FrameworkFacade.getInstance().getEnvironment();
    }

}
