/*
 * Shared account steps. loggedOut resets the session, preferences, stores and login state so each
 * test starts logged out, newAccount registers fresh credentials on the StandIn server, and
 * loginOnPage types credentials into the login page and waits until the session is logged in and
 * the page closes. Names and mobile numbers take random UUID bits, so accounts made by different
 * tests and runs on the shared server do not clash.
 */
package cn.selnemex.testing;

import android.app.Activity;
import android.widget.TextView;

import cn.brivovia.genericframework.ui.BaseFragment;
import cn.selnemex.R;
import cn.selnemex.account.AccountManager;
import cn.selnemex.account.database.DbHolder;
import cn.selnemex.account.login.LoginFacade;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.account.storage.SdkPreference;
import cn.selnemex.startup.AccountInitializer;

import java.util.UUID;

import org.robolectric.util.ReflectionHelpers;

/** Account steps the tests share: a clean session, accounts of their own on the stand-in, a login as the user does. */
public final class Accounts {

    private Accounts() {
    }

    public static AccountManager session() {
        return AccountInitializer.getInstance().getAccountSession();
    }

    public static String unique(String prefix) {
        // Appends the first 8 hex characters of a random UUID, for example "dbg" followed by
        // "3f9a01c2".
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** An 11-digit mobile number, starting with the prefix, that no other test uses. */
    public static String uniqueMobile(String prefix) {
        // Takes the UUID's low 64 bits, reduces them modulo 100000000 and zero-pads the result to
        // 8 digits, so the prefix "137" plus 00042517 gives 13700042517.
        return prefix + String.format("%08d", (int) (Math.abs(UUID.randomUUID().getLeastSignificantBits()) % 100000000L));
    }

    /** Adds an account with a name and a mobile of its own to the stand-in; returns its name. */
    public static String newAccount(String prefix, String password) {
        String name = unique(prefix);
        // The account's own mobile number is made from the "137" prefix, giving 11 digits.
        StandIn.start().addAccount(name, password, uniqueMobile("137"));
        return name;
    }

    /** Starts from no session and empty history, as after a fresh install. */
    public static void loggedOut() {
        // The session object outlives each test's app; its component is made again, so that it
        // registers with this app's framework as it does at a real start.
        ReflectionHelpers.setField(session(), "accountComponent", null);
        // The in-memory login data is cleared first, then the persisted login state, the user-info
        // store and the account history.
        session().clearLoginData();
        SdkPreference.clearLoginState();
        SdkPreference.setForceShowLogin(false);
        DbHolder.getUserInfoStore().reset();
        DbHolder.getAccountHistoryStore().deleteAll();
        LoginFacade.reset();
        LoginFacade.setLoginSucceeded(true);
        // Clears any account name a previous test left in prefillAccount.
        AccountConfig.prefillAccount = "";
    }

    /** Signs in on an open AccountLoginPage, as the user does, and waits for the page to close. */
    public static void loginOnPage(BaseFragment loginPage, String account, String password) {
        Activity a = loginPage.getActivity();
        ((TextView) a.findViewById(R.id.account_ucidlogin_account_edittext)).setText(account);
        ((TextView) a.findViewById(R.id.account_ucidlogin_passowrd_edittext)).setText(password);
        a.findViewById(R.id.account_ucidlogin_login_button).performClick();
        // Waits for both a logged-in session and the host activity finishing, so the caller never
        // goes on while the login page is still open.
        Steps.waitFor("login", () -> session().isLoggedIn() && a.isFinishing());
    }
}
