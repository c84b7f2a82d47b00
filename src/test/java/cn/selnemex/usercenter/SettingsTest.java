/*
 * Tests SettingsFragment through the framework. Pages are started with Environment.startFragment
 * and fetched with openedPage. Every click is followed by idle so the work it posts runs, and
 * dialog() returns the latest dialog after asserting it is showing. Each test starts the StandIn
 * server and signs out first, so whether the logout row shows depends only on the login the test
 * does itself.
 */
package cn.selnemex.usercenter;

import static cn.selnemex.testing.Accounts.loggedOut;
import static cn.selnemex.testing.Accounts.loginOnPage;
import static cn.selnemex.testing.Steps.idle;
import static cn.selnemex.testing.Steps.openedPage;
import static cn.selnemex.testing.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.genericframework.basic.Environment;
import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.ui.BaseActivity;
import cn.brivovia.genericframework.ui.BaseFragment;
import cn.selnemex.R;
import cn.selnemex.account.pages.AccountLoginPage;
import cn.selnemex.library.diagnostics.log.DebugConfig;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.testing.Accounts;
import cn.selnemex.testing.StandIn;
import cn.selnemex.ui.debug.TestNetPage;
import cn.selnemex.ui.web.RemotePage;
import cn.selnemex.usercenter.ui.SettingsFragment;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        StandIn.start();
        loggedOut();
    }

    private static Environment env() {
        return FrameworkFacade.getInstance().getEnvironment();
    }

    private static SettingsFragment openSettings() {
        env().startFragment(SettingsFragment.class.getName(), null);
        // openedPage gives the page the framework just opened. The cast fails if settings is not
        // what opened.
        return (SettingsFragment) openedPage();
    }

    private static void click(BaseFragment page, int id) {
        page.getView().findViewById(id).performClick();
        idle();
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** Job 3: update check, about page, logout through its dialog (both buttons), back. */
    @Test
    public void settingsRowsCheckUpdateShowAboutAndLogOutOnlyOnConfirm() {
        // Creates a new account on the server, so the login below uses credentials that exist.
        String name = Accounts.newAccount("uc", "stpass123");
        env().startFragment(AccountLoginPage.class.getName(), null);
        loginOnPage(openedPage(), name, "stpass123");

        SettingsFragment settings = openSettings();
        BaseActivity host = (BaseActivity) settings.getActivity();
        // Logged in, the logout row shows. At the default debug level the debug row stays GONE.
        assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.tv_quit).getVisibility());
        assertEquals(View.GONE, settings.getView().findViewById(R.id.rl_test_view).getVisibility());

        // the stand-in has nothing newer: the user is told so
        click(settings, R.id.rl_check_update_view);
        // The check finishes asynchronously, so the latest toast is polled until it is the
        // is_last_version text.
        waitFor("latest-version message",
                () -> host.getString(R.string.is_last_version).equals(ShadowToast.getTextOfLatestToast()));

        // about shows the bundled page in the in-app page
        click(settings, R.id.rl_about_view);
        BaseFragment about = openedPage();
        assertTrue(about instanceof RemotePage);
        // The about page is RemotePage given a bundled asset url, not a remote one.
        assertEquals("file:///android_asset/aboutus.html", about.getBundleArguments().getString("url"));
        // Back pops the about page, and settings must again be the host's current fragment, as the
        // same instance.
        host.onBackPressed();
        idle();
        assertSame(settings, host.getCurrentFragment());

        // logout asks first: the button labelled cancel keeps the session
        click(settings, R.id.tv_quit);
        // btn_messagebox1 is the button labelled cancel. Its label is checked before the click so
        // that swapped buttons fail the test.
        TextView cancel = (TextView) dialog().findViewById(R.id.btn_messagebox1);
        assertEquals(host.getString(R.string.cancel), cancel.getText().toString());
        cancel.performClick();
        idle();
        // The session is still logged in after cancel.
        assertTrue(AccountInitializer.getInstance().getAccountSession().isLoggedIn());

        // the button labelled confirm logs out, tells the user and closes the page
        click(settings, R.id.tv_quit);
        // btn_messagebox2 carries the confirm label.
        TextView confirm = (TextView) dialog().findViewById(R.id.btn_messagebox2);
        assertEquals(host.getString(R.string.confirm), confirm.getText().toString());
        confirm.performClick();
        // the settings page was the host's only page, so closing it finishes the host
        waitFor("logout", host::isFinishing);
        assertFalse(AccountInitializer.getInstance().getAccountSession().isLoggedIn());
        // The last toast is account_login_out.
        assertEquals(host.getString(R.string.account_login_out), ShadowToast.getTextOfLatestToast());

        // logged out there is no logout row, and the toolbar's back closes the page
        SettingsFragment again = openSettings();
        assertEquals(View.GONE, again.getView().findViewById(R.id.tv_quit).getVisibility());
        // Pressing btn_back on the only page finishes its activity.
        click(again, R.id.btn_back);
        assertTrue(again.getActivity().isFinishing());
    }

    /** The debug row shows only at the maximum debug level, and opens the test page. */
    @Test
    public void debugRowNeedsTheMaximumDebugLevel() throws Exception {
        // level is a private field of the DebugConfig instance, so it is made accessible and
        // written by reflection.
        Field level = DebugConfig.class.getDeclaredField("level");
        level.setAccessible(true);
        level.setInt(DebugConfig.getInstance(), 0xff);
        try {
            SettingsFragment settings = openSettings();
            assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.rl_test_view).getVisibility());
            click(settings, R.id.rl_test_view);
            assertTrue(openedPage() instanceof TestNetPage);
        } finally {
            // Reset to 0 in finally, so a failed assertion does not leave the raised level on the
            // shared DebugConfig instance for later tests.
            level.setInt(DebugConfig.getInstance(), 0);
        }
    }
}
