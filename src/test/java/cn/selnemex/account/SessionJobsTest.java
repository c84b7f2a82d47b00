package cn.selnemex.account;

import static cn.selnemex.account.AccountTestSupport.login;
import static cn.selnemex.account.AccountTestSupport.passwordDetail;
import static cn.selnemex.testing.Accounts.session;
import static cn.selnemex.testing.Accounts.unique;
import static cn.selnemex.testing.StandIn.server;
import static cn.selnemex.testing.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import cn.selnemex.R;
import cn.selnemex.account.callback.JsCallHandler;
import cn.selnemex.account.model.LoginParams;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.testing.Accounts;
import cn.selnemex.testing.Steps;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** Issue 4, jobs 4-7: auto login, sid refresh, logout, account state and the JS-started login. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    /**
     * Collects broadcasts of the account status-change notification; awaitStatus waits for one
     * with the given status and returns its payload, whose json_value string holds the state JSON.
     */
    private AccountTestSupport.Notifications states;

    @Before
    public void setUp() {
        server();
        Accounts.loggedOut();
        // Touching the singleton makes the component exist before any test step causes a status
        // change.
        AccountComponent.getInstance();
        states = new AccountTestSupport.Notifications("base_biz_account_status_change");
    }

    @After
    public void tearDown() {
        // Releases the collector so it does not keep receiving statuses after the test ends.
        states.close();
    }

    @Test
    public void networkComingBackLogsInWithTheSavedPassword() throws Exception {
        String name = unique("auto");
        int ucid = server().addAccount(name, "autopass1", "");
        assertTrue(login(passwordDetail(name, "autopass1")).isSuccess());
        // Drops the logged-in data but keeps the saved password, so only the automatic login can
        // bring the session back.
        session().clearLoginData();

        // setNetwork(null) takes the device offline and returns the previous network info, which
        // restoreNetwork puts back; each change is announced by a broadcast, so the receiver sees
        // offline and then online.
        NetworkInfo online = Steps.setNetwork(null);
        connectivityChanged();
        Steps.restoreNetwork(online);
        connectivityChanged();

        // The json_value field is itself a JSON string, hence the second parse; its data object
        // carries the ucid of the account that logged in.
        JSONObject state = new JSONObject(states.awaitStatus("LOGINED").getString("json_value"));
        assertEquals("logined", state.getString("state"));
        assertEquals(ucid, state.getJSONObject("data").getInt("ucid"));
        assertTrue(session().isLoggedIn());
        assertTrue(server().isLiveSid(session().getSid()));
    }

    @Test
    public void splashStartRefreshesASidThatIsAboutToRunOut() {
        String name = unique("sid");
        server().addAccount(name, "sidpass1", "");
        assertTrue(login(passwordDetail(name, "sidpass1")).isSuccess());
        String oldSid = session().getSid();
        // as after a restart: the session is stored, no refresh task runs, 5 minutes are left
        session().clearSession();
        // Subtracts one hour (3,600,000 ms) and adds five minutes (300,000 ms), so a sid issued at
        // the login to last an hour now ends about 300,000 ms from now.
        session().setSidExpireTime(session().getSidExpireTime() - 3600 * 1000L + 5 * 60 * 1000L);

        // The refresh runs off the calling thread, so the test polls until the session's sid
        // differs from the old one.
        AccountInitializer.getInstance().checkSession();

        waitFor("refreshed sid", () -> !oldSid.equals(session().getSid()));
        assertTrue(server().isLiveSid(session().getSid()));
        // The refresh also retires the old sid on the server, not only replacing it locally.
        assertFalse(server().isLiveSid(oldSid));
        assertTrue(session().isLoggedIn());
    }

    @Test
    public void logoutClearsTheSessionStopsTheRefreshAndPublishesUnlogined() throws Exception {
        String name = unique("out");
        server().addAccount(name, "outpass1", "");
        assertTrue(login(passwordDetail(name, "outpass1")).isSuccess());
        assertTrue(session().isLoggedIn());
        // logoutWithDialog needs a live activity for its dialog, so a bare Activity is run through
        // setup to resumed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AtomicBoolean done = new AtomicBoolean();
        // The callback runs when the logout completes; the AtomicBoolean lets waitFor see that
        // across threads.
        AccountComponent.getInstance().logoutWithDialog(activity, () -> done.set(true));
        waitFor("logout", done::get);

        assertFalse(session().isLoggedIn());
        // After logout the last ucid is 0 and the sid is the empty string rather than null.
        assertEquals(0, session().getLastUcid());
        assertEquals("", session().getSid());
        // Reads the private refreshFuture field; null means no sid refresh task is held any more.
        assertNull(refreshFuture());
        JSONObject state = new JSONObject(states.awaitStatus("UNLOGINED").getString("json_value"));
        // The UNLOGINED payload marks this change as a logout with isLogout set to true.
        assertTrue(state.getBoolean("isLogout"));
    }

    @Test
    public void loginStartedByAPageScriptAnswersItsCallbackAndTellsThePages() throws Exception {
        String name = unique("js");
        // with a bound phone, so the page closes after the login (without one it asks to bind)
        int ucid = server().addAccount(name, "jspass12", "13700001234");
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // The params carry an empty password, the code "uc" and the account name as token; the
        // opened page shows that name in its account field.
        LoginParams params = new LoginParams(226);
        params.setPassword("");
        params.setCode("uc");
        params.setToken(name);
        // respond only captures the data object; ok and message are ignored, and the answer comes
        // later, once the page has closed.
        AccountComponent.getInstance().loginWithCallback(new JsCallHandler(params) {
            @Override
            public void respond(boolean ok, String message, JSONObject data) {
                answer.set(data);
            }
        });

        // the UC login page opens with the account filled in; the user types the password
        ActivityController<BaseAccountActivity> page = Robolectric.buildActivity(BaseAccountActivity.class,
                shadowOf(SelnemexClientApplication.getInstance()).getNextStartedActivity()).setup();
        // The page was built from the intent that loginWithCallback started, which is how the
        // account name reaches this field.
        assertEquals(name, ((EditText) page.get().findViewById(R.id.account_ucidlogin_account_edittext))
                .getText().toString());
        ((EditText) page.get().findViewById(R.id.account_ucidlogin_passowrd_edittext)).setText("jspass12");
        page.get().findViewById(R.id.account_ucidlogin_login_button).performClick();

        JSONObject state = new JSONObject(states.awaitStatus("LOGINED").getString("json_value"));
        // The LOGINED payload reports the same sid that the local session now holds.
        assertEquals(session().getSid(), state.getJSONObject("data").getString("sid"));
        assertEquals(ucid, state.getJSONObject("data").getInt("ucid"));

        // the page closes once the bound phone is found, which answers the script
        waitFor("page finished", () -> page.get().isFinishing());
        // The finishing page is run through pause, stop and destroy as the system would, and the
        // script's answer is awaited only after that teardown.
        page.pause().stop().destroy();
        waitFor("js answer", () -> answer.get() != null);
        assertEquals(ucid, answer.get().getInt("ucid"));
        assertEquals(session().getSid(), answer.get().getString("sid"));
        assertEquals(name, answer.get().getString("nickname"));
    }

    /**
     * Broadcasts CONNECTIVITY_ACTION as the system does on a network change, then runs pending
     * work so the receiver has handled it before the next step.
     */
    private static void connectivityChanged() {
        SelnemexClientApplication.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Steps.idle();
    }

    /**
     * Reflection is needed because the field is private; the test only compares the value with
     * null.
     */
    private static Object refreshFuture() {
        return ReflectionHelpers.getField(session(), "refreshFuture");
    }
}
