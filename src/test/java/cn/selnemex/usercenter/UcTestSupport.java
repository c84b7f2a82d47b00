package cn.selnemex.usercenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.ui.BaseActivity;
import cn.brivovia.genericframework.ui.BaseFragment;
import cn.selnemex.R;
import cn.selnemex.account.database.DbHolder;
import cn.selnemex.account.login.LoginFacade;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.account.storage.SdkPreference;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.testing.server.StandInServer;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test steps shared by the user-center, settings, upgrade and download tests. */
public final class UcTestSupport {

    private UcTestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs main-thread work until the condition holds; work on the app's worker threads included. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.nanoTime() + 30_000_000_000L;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The page the framework just opened: in a new host activity, or pushed into the current one. */
    public static BaseFragment openedPage() {
        idle();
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
        idle();
        assertNotNull("no page was opened", host);
        return ((BaseActivity) host).getCurrentFragment();
    }

    /** Signs in on an open AccountLoginPage, as the user does. */
    public static void loginOnPage(BaseFragment loginPage, String account, String password) {
        Activity a = loginPage.getActivity();
        ((TextView) a.findViewById(R.id.account_ucidlogin_account_edittext)).setText(account);
        ((TextView) a.findViewById(R.id.account_ucidlogin_passowrd_edittext)).setText(password);
        a.findViewById(R.id.account_ucidlogin_login_button).performClick();
        waitFor("login", () -> AccountInitializer.getInstance().getAccountSession().isLoggedIn() && a.isFinishing());
    }

    /** Adds an account with a mobile of its own to the stand-in; returns its name. */
    public static String newAccount(StandInServer server, String password) {
        String name = "uc" + UUID.randomUUID().toString().substring(0, 8);
        server.addAccount(name, password, "137" + String.format("%08d", (int) (Math.abs(UUID.randomUUID().getLeastSignificantBits()) % 100000000L)));
        return name;
    }

    /** Starts from no session, as after a fresh install. */
    public static void loggedOut() {
        AccountInitializer.getInstance().getAccountSession().clearLoginData();
        SdkPreference.clearLoginState();
        SdkPreference.setForceShowLogin(false);
        LoginFacade.reset();
        LoginFacade.setLoginSucceeded(true);
        DbHolder.getUserInfoStore().reset();
        DbHolder.getPrivateStore().deleteAll();
        AccountConfig.redirectUrl = "";
    }
}
