/*
 * Drives page navigation through the framework Environment: a start by class name records an
 * Intent for SelnemexBizActivity, the test builds that activity from the Intent, then checks the
 * current BaseFragment, how results travel back to listeners, and which names are dropped.
 * ShadowApplication records started activities instead of launching them, so each test pulls the
 * next Intent itself.
 */
package cn.brivovia.genericframework.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.brivovia.genericframework.basic.Environment;
import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.IResultListener;
import cn.selnemex.ui.activity.SelnemexBizActivity;
import cn.selnemex.ui.debug.DebugPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class FragmentNavigationTest {

    private Environment env() {
        return FrameworkFacade.getInstance().getEnvironment();
    }

    /** Starts the page by name, as the app's callers do, and opens the host activity it asked for. */
    private SelnemexBizActivity startInHost(Bundle args) {
        env().startFragment(DebugPageBase.class.getName(), args);
        // getNextStartedActivity hands out the recorded Intent and removes it, so every started
        // activity must be pulled exactly once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelnemexBizActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, leaving it in the state of a
        // host the user sees.
        return Robolectric.buildActivity(SelnemexBizActivity.class, intent).setup().get();
    }

    @Test
    public void startFragmentOpensTheHostActivityShowingThePageWithItsArguments() {
        Bundle args = new Bundle();
        args.putString("url", "http://page.test/a");

        SelnemexBizActivity host = startInHost(args);

        // The arguments passed to startFragment must arrive unchanged on the page, and the
        // Environment must now report this host as its current activity.
        BaseFragment page = host.getCurrentFragment();
        assertTrue(page instanceof DebugPageBase);
        assertTrue(page.isAdded());
        assertEquals("http://page.test/a", page.getBundleArguments().getString("url"));
        assertSame(host, env().getCurrentActivity());
    }

    @Test
    public void resultsReachListenersWhenPagesCloseAndBackFinishesHostAfterLastPage() {
        final Bundle[] received = new Bundle[2];
        // This first listener belongs to the page that opens the host; its result is only checked
        // at the very end, after the host is destroyed.
        env().startFragmentForResult(DebugPageBase.class.getName(), new Bundle(), new IResultListener() {
            @Override
            public void onResult(Bundle resultData) {
                received[0] = resultData;
            }
        }, false, true);
        ActivityController<SelnemexBizActivity> controller = Robolectric.buildActivity(SelnemexBizActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        SelnemexBizActivity host = controller.get();
        BaseFragment first = host.getCurrentFragment();

        // The host is resumed and of the right class, so the second page is pushed into it.
        env().startFragmentForResult(DebugPageBase.class.getName(), null, new IResultListener() {
            @Override
            public void onResult(Bundle resultData) {
                received[1] = resultData;
            }
        }, false, false);
        // Idling the main looper lets any queued fragment transaction run before the current page
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        BaseFragment second = host.getCurrentFragment();
        assertNotSame(first, second);
        assertTrue(second.isAdded());

        Bundle result = new Bundle();
        result.putBoolean("result", true);
        // The result is set before closePage, so it is the bundle the second listener receives
        // once the close has run on the main looper.
        second.setResultBundle(result);
        second.closePage();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(received[1].getBoolean("result"));
        // Closing the top page returns to the first page without finishing the host while a page
        // remains below it.
        assertSame(first, host.getCurrentFragment());
        assertFalse(second.isAdded());
        assertFalse(host.isFinishing());

        // Back on the last page finishes the host; a result set before reaches its listener when
        // the host goes away.
        Bundle firstResult = new Bundle();
        firstResult.putInt("resultCode", 27);
        first.setResultBundle(firstResult);
        host.onBackPressed();
        assertTrue(host.isFinishing());
        // The host is driven through pause, stop and destroy before the first listener's bundle is
        // read, so the check covers the whole teardown.
        controller.pause().stop().destroy();
        assertEquals(27, received[0].getInt("resultCode"));
    }

    @Test
    public void launchesWithoutAnActivityStartTheHostAndDropNamesTheModuleCannotLoad() {
        // Every Intent the application starts is recorded here and consumed one at a time below.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // no activity yet: a launch with flags starts the host from the app, in a new task
        env().startFragmentWithFlag(DebugPageBase.class.getName(), null, false, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent intent = app.getNextStartedActivity();
        assertEquals(SelnemexBizActivity.class.getName(), intent.getComponent().getClassName());
        // Flags compare exactly: the caller's CLEAR_TOP plus NEW_TASK, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());

        // a name no module can load is left out, alone or in a batch
        env().startFragmentWithFlag("cn.selnemex.NoSuchPage", null, false, 0);
        // Null means no activity start was recorded at all for the unloadable name.
        assertNull(app.getNextStartedActivity());
        // The arguments array has one null slot per name; the batch still starts the host, and its
        // ftag extra lists only the loadable page.
        env().startFragments(new String[]{"cn.selnemex.NoSuchPage", DebugPageBase.class.getName()}, new Bundle[2]);
        assertArrayEquals(new String[]{DebugPageBase.class.getName()}, app.getNextStartedActivity().getStringArrayExtra("ftag"));
    }
}
