package cn.selnemex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.account.storage.SdkPreference;
import cn.selnemex.library.stat.send.ActionDispatcher;
import cn.selnemex.library.stat.send.StatRecord;
import cn.selnemex.library.util.SharedPreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class SelnemexClientApplicationTest {

    /** Job 1: the manifest's application starts every part, then runs AccountInitTask on the pool. */
    @Test
    public void startInitialisesTheAppAndRunsTheAccountTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, SelnemexClientApplication.getInstance());
        assertSame(app, FrameworkFacade.getInstance().getEnvironment().getApplicationContext());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof cn.selnemex.library.crash.CrashHandler);
        assertEquals(true, SharedPreferenceUtil.get(app, "prefs_is_active", false));
        // AccountInitTask -> DeviceVerifier.verify stores the device's verify code
        for (int i = 0; i < 100 && SdkPreference.getVerifyCode().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertFalse(SdkPreference.getVerifyCode().isEmpty());
    }

    /** "activate" goes out while the install is not yet marked active, "startup" on every start. */
    @Test
    public void activateOnlyOncePerInstallStartupEveryStart() {
        SelnemexClientApplication app = SelnemexClientApplication.getInstance();
        SharedPreferenceUtil.put(app, "prefs_is_active", false);
        assertEquals(List.of("activate", "startup"), actionsOfOneStart(app));
        assertEquals(List.of("startup"), actionsOfOneStart(app));
    }

    private static List<String> actionsOfOneStart(SelnemexClientApplication app) {
        List<StatRecord> pending = ReflectionHelpers.getField(ActionDispatcher.getInstance(), "pending");
        List<String> actions = new ArrayList<String>();
        // holding the list keeps StatSender's tick from moving the actions out meanwhile
        synchronized (pending) {
            pending.clear();
            new AppInitializer(app).initialize(app);
            for (StatRecord r : pending) {
                actions.add(r.tag);
            }
        }
        return actions;
    }
}
