/*
 * Checks application start-up under Robolectric, which creates the manifest's application before
 * each test. The first test only inspects what that start left behind: the singletons, the image
 * libraries, the crash handler and the active flag, and then it waits for the background account
 * task. The second test runs AppInitializer again by hand and records the stat actions each run
 * sends.
 */
package cn.selnemex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.account.storage.SdkPreference;
import cn.selnemex.library.util.SharedPreferenceUtil;
import cn.selnemex.testing.Steps;

@RunWith(RobolectricTestRunner.class)
public class SelnemexClientApplicationTest {

    /** Job 1: the manifest's application starts every part, then runs AccountInitTask on the pool. */
    @Test
    public void startInitialisesTheAppAndRunsTheAccountTask() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, SelnemexClientApplication.getInstance());
        assertSame(app, FrameworkFacade.getInstance().getEnvironment().getApplicationContext());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof cn.selnemex.library.crash.CrashHandler);
        // Start-up leaves the install marked active in shared preferences.
        assertEquals(true, SharedPreferenceUtil.get(app, "prefs_is_active", false));
        // AccountInitTask -> DeviceVerifier.verify stores the device's verify code
        Steps.waitFor("verify code", () -> !SdkPreference.getVerifyCode().isEmpty());
    }

    /** "activate" goes out while the install is not yet marked active, "startup" on every start. */
    @Test
    public void activateOnlyOncePerInstallStartupEveryStart() {
        SelnemexClientApplication app = SelnemexClientApplication.getInstance();
        // Resets the flag, so the first run behaves like a fresh install and the second like any
        // later start.
        SharedPreferenceUtil.put(app, "prefs_is_active", false);
        assertEquals(List.of("activate", "startup"), actionsOfOneStart(app));
        assertEquals(List.of("startup"), actionsOfOneStart(app));
    }

    private static List<String> actionsOfOneStart(SelnemexClientApplication app) {
        // statActionsOf collects the stat actions sent while the given runnable runs, and a new
        // AppInitializer is built for each start.
        return Steps.statActionsOf(() -> new AppInitializer(app).initialize(app));
    }
}
