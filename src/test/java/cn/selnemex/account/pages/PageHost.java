/*
 * Starts pages the way the app does and waits for their work on real threads. open asks the
 * framework to start a fragment for a result, which issues an activity intent. next builds that
 * activity from the intent, runs it to resumed and keeps its controller, so destroy can later
 * drive it through pause, stop and destroy. type, tick and waitFor let tests act as a user and let
 * main-thread and background work settle, and Results records what the page delivers.
 */
package cn.selnemex.account.pages;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.IResultListener;
import cn.brivovia.genericframework.ui.BaseActivity;
import cn.brivovia.genericframework.ui.BaseFragment;
import cn.selnemex.testing.Steps;

/** Test support: opens pages the way the app does and waits for work on real threads. */
final class PageHost {

    /**
     * Maps each activity built by next to its controller; entries leave only through destroy, and
     * since the map is static, a page left open stays until destroyAll runs.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    private PageHost() {
    }

    /** Starts a page through the framework for a result and builds the host activity it asks for. */
    static BaseActivity open(Class page, Bundle args, IResultListener listener) {
        // Only queues the start: the activity exists once next builds it from the recorded intent.
        FrameworkFacade.getInstance().getEnvironment()
                .startFragmentForResult(page.getName(), args, listener, false, false);
        return next();
    }

    /** Builds the activity that the last startActivity asked for and runs it to resumed. */
    static BaseActivity next() {
        // getNextStartedActivity consumes the intent, so each call builds a different start, and a
        // call with nothing started fails the assertion.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        Class<? extends Activity> cls;
        try {
            // The class is loaded from the intent's component name, so the activity built is the
            // one the app asked for.
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        BaseActivity activity = (BaseActivity) controller.get();
        CONTROLLERS.put(activity, controller);
        // Runs the work the page posted during setup before the test acts on it.
        Steps.idle();
        return activity;
    }

    /** Runs a finishing activity through its destroy, as the system would. */
    static void destroy(Activity activity) {
        // The activity must have come from next and not have been destroyed yet; otherwise remove
        // yields null here.
        CONTROLLERS.remove(activity).pause().stop().destroy();
        Steps.idle();
    }

    /** Destroys every page a test left open, so that no page's timer posts into the next test. */
    static void destroyAll() {
        // Iterates over a copy because destroy removes entries from the map.
        for (Activity activity : new ArrayList<>(CONTROLLERS.keySet())) {
            destroy(activity);
        }
    }

    /** Types into a field the way a user does: cleared, then one character at a time. */
    static void type(TextView field, String text) {
        // Cleared first, then appended per character, so listeners see each edit as if it came
        // from a keyboard.
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /**
     * Unchecked cast: the caller's declared type must match the current fragment, or the mismatch
     * shows as a ClassCastException at the caller's assignment.
     */
    static <T extends BaseFragment> T page(BaseActivity activity) {
        return (T) activity.getCurrentFragment();
    }

    /** Runs main-thread work, delayed work of the next 50 ms included. */
    static void tick() {
        // Advances the main looper's clock by 50 ms, so postDelayed work within that window runs
        // too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs main-thread work, the clock moving on, until the condition holds (work of background threads included). */
    static void waitFor(String what, BooleanSupplier condition) {
        // Passes tick as the step to repeat between checks of the condition.
        Steps.waitFor(what, PageHost::tick, condition);
    }

    /** Records every result bundle the page delivers. */
    static final class Results extends IResultListener {
        final List<Bundle> bundles = new ArrayList<>();

        @Override
        public void onResult(Bundle resultData) {
            bundles.add(resultData);
        }

        boolean got(boolean result) {
            for (Bundle b : bundles) {
                // A null bundle is skipped; a bundle without result reads as false, so it counts
                // for got(false).
                if (b != null && b.getBoolean("result") == result) {
                    return true;
                }
            }
            return false;
        }
    }
}
