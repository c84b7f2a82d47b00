/*
 * Shared steps for Robolectric tests. idle and waitFor drive the main looper and poll a condition
 * against a deadline, letWorkersFinish watches TaskScheduler's pool, and openedPage finds the
 * fragment the framework just showed. Other helpers reach private or hidden members through
 * reflection to press pull-to-refresh, answer a page's prompt, capture queued stat actions and
 * switch the network that NetworkMonitor sees. setNetwork and restoreNetwork are used as a pair:
 * tests keep the returned value and restore it in finally, because the ConnectivityManager that
 * NetworkMonitor holds stays the same for later tests.
 */
package cn.selnemex.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.ui.BaseActivity;
import cn.brivovia.genericframework.ui.BaseFragment;
import cn.selnemex.homepage.SelneMexMainActivity;
import cn.selnemex.library.net.NetworkMonitor;
import cn.selnemex.library.stat.send.ActionDispatcher;
import cn.selnemex.library.stat.send.StatRecord;
import cn.selnemex.library.thread.TaskScheduler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Steps the tests share: waiting for the app's threads, the page the framework opened, a page's prompt, the network. */
public final class Steps {

    private Steps() {
    }

    /** Runs the main-thread work that is due. */
    public static void idle() {
        // Runs only the main looper's pending work; nothing on other threads is run by this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs main-thread work until the condition holds, work on the app's worker threads included; fails after 30 s. */
    public static void waitFor(String what, BooleanSupplier done) {
        waitFor(what, Steps::idle, done);
    }

    /** As {@link #waitFor(String, BooleanSupplier)}, running {@code step} before each check. */
    public static void waitFor(String what, Runnable step, BooleanSupplier done) {
        // System.nanoTime gives a monotonic deadline 30 seconds ahead, unaffected by wall-clock
        // changes.
        long end = System.nanoTime() + 30_000_000_000L;
        while (true) {
            // The step runs before each check so that the check sees the work just done; the 20 ms
            // sleep between rounds gives worker threads time to progress.
            step.run();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    /**
     * Lets the tasks on TaskScheduler's pool (such as those the app start queued) end, those still queued
     * included; waits at most 10 s.
     */
    public static void letWorkersFinish() {
        // Reads the scheduler's private pool. When it is null, no pool exists yet and the method
        // returns at once.
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(TaskScheduler.class, "fixedExecutor");
        // At most 200 rounds of 50 ms, which is 10 seconds. The loop stops as soon as no task is
        // active and the queue is empty, and it ends without failing when the time runs out.
        for (int i = 0; i < 200 && pool != null && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            sleep(50);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt while sleeping fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    /** The page the framework just opened: in a new host activity, or pushed into the current one. */
    public static BaseFragment openedPage() {
        idle();
        // getNextStartedActivity consumes the recorded intent, so each started activity is handled
        // once. If one exists, its class is loaded by name and built through its full lifecycle
        // with the same intent; otherwise the page was pushed into the current activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity host;
        if (intent != null) {
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                host = Robolectric.buildActivity(cls, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        } else {
            host = FrameworkFacade.getInstance().getEnvironment().getCurrentActivity();
        }
        // Runs the work posted while the new host was built or the page was pushed, before the
        // current fragment is read.
        idle();
        assertNotNull("no page was opened", host);
        // The cast throws if the host is not a BaseActivity.
        return ((BaseActivity) host).getCurrentFragment();
    }

    /** The fragment of the given type among the main screen's tabs. */
    public static <T> T mainTab(SelneMexMainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // Returns the first match in the fragment manager's order.
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the main screen");
    }

    /** Pulls to refresh, as the user's swipe down ends. */
    public static void pullToRefresh(SwipeRefreshLayout swipe) {
        // Calls the private listener directly, so only what the listener itself does happens; the
        // layout's refreshing indicator is not touched.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        listener.onRefresh();
    }

    /** Calls the web view's chrome client as a page's prompt(json) does, and returns the reply. */
    public static String prompt(WebView web, String json) {
        try {
            // JsResult's nested ResultReceiver type is hidden, so it is loaded by name and
            // satisfied with a proxy that returns null for every call.
            Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
            Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class[] {receiverType},
                    (proxy, method, args) -> null);
            Constructor<JsPromptResult> c = JsPromptResult.class.getDeclaredConstructor(receiverType);
            c.setAccessible(true);
            JsPromptResult result = c.newInstance(receiver);
            // The default value is empty, and the chrome client must return true, meaning it
            // handled the prompt.
            assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), json, "", result));
            Method reply = JsPromptResult.class.getDeclaredMethod("getStringResult");
            reply.setAccessible(true);
            // getStringResult returns the string the chrome client confirmed, which is the page's
            // reply.
            return (String) reply.invoke(result);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The tags of the stat actions that {@code work} queues with ActionDispatcher. */
    public static List<String> statActionsOf(Runnable work) {
        // The private queue of stat records that ActionDispatcher holds.
        List<StatRecord> pending = ReflectionHelpers.getField(ActionDispatcher.getInstance(), "pending");
        List<String> actions = new ArrayList<String>();
        // holding the list keeps StatSender's tick from moving the actions out meanwhile
        synchronized (pending) {
            // Clearing first drops actions queued earlier, so only the actions that work queues
            // are counted.
            pending.clear();
            work.run();
            for (StatRecord r : pending) {
                actions.add(r.tag);
            }
        }
        return actions;
    }

    /** The ConnectivityManager NetworkMonitor asks (it keeps the one it first met). */
    private static ConnectivityManager monitoredConnectivity() {
        // Calling getNetworkState first makes NetworkMonitor store its ConnectivityManager if it
        // has not done so already.
        NetworkMonitor.getNetworkState();
        ConnectivityManager cm = ReflectionHelpers.getStaticField(NetworkMonitor.class, "connectivityManager");
        // If the field is still null, the application's own service is used instead.
        if (cm == null) {
            cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return cm;
    }

    /**
     * Switches the network NetworkMonitor sees: a ConnectivityManager.TYPE_* connection, or none for null.
     * Returns the active network before, for {@link #restoreNetwork}.
     */
    public static NetworkInfo setNetwork(Integer type) {
        ConnectivityManager cm = monitoredConnectivity();
        NetworkInfo before = cm.getActiveNetworkInfo();
        if (type != null) {
            // Builds a connected, available network of the given type with subtype 13.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    type, 13, true, NetworkInfo.State.CONNECTED));
        } else {
            // Clears every network and the active one, so getActiveNetworkInfo returns null.
            shadowOf(cm).clearAllNetworks();
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        return before;
    }

    /** Makes the network {@link #setNetwork} returned the active one again. */
    public static void restoreNetwork(NetworkInfo before) {
        // before may be null, in which case no network is active again.
        shadowOf(monitoredConnectivity()).setActiveNetworkInfo(before);
    }
}
