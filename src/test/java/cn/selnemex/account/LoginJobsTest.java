/*
 * Each test registers a fresh account or mobile on server(), logs in through LoginManager as the
 * login pages would, and then checks the response, the callback order and thread, the session
 * fields, the stored preferences and the saved history rows.
 */
package cn.selnemex.account;

import static cn.selnemex.account.AccountTestSupport.login;
import static cn.selnemex.account.AccountTestSupport.passwordDetail;
import static cn.selnemex.account.AccountTestSupport.smsDetail;
import static cn.selnemex.account.AccountTestSupport.smsLogin;
import static cn.selnemex.testing.Accounts.session;
import static cn.selnemex.testing.Accounts.unique;
import static cn.selnemex.testing.Accounts.uniqueMobile;
import static cn.selnemex.testing.StandIn.server;
import static cn.selnemex.testing.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.selnemex.account.callback.LoginManager;
import cn.selnemex.account.database.DbHolder;
import cn.selnemex.account.model2.AccountInfo;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.session.AccountDetail;
import cn.selnemex.account.session.SessionToken;
import cn.selnemex.account.storage.SdkPreference;
import cn.selnemex.library.diagnostics.log.DebugConfig;
import cn.selnemex.testing.Accounts;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Issue 4, jobs 1-3: password login, SMS code login, ticket login and the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        server();
        Accounts.loggedOut();
    }

    @Test
    public void passwordLoginStoresTheSessionAndAWrongPasswordGetsTheServiceError() {
        String name = unique("pw");
        int ucid = server().addAccount(name, "secret123", "13800000001");

        SdkResponse wrong = login(passwordDetail(name, "secret999"));
        assertFalse(wrong.isSuccess());
        // A wrong password fails with code 101 and leaves no session.
        assertEquals(101, wrong.getCode());
        assertFalse(session().isLoggedIn());

        AccountTestSupport.Recorder recorder = new AccountTestSupport.Recorder();
        LoginManager.login(passwordDetail(name, "secret123"), recorder);
        assertTrue(recorder.await().isSuccess());
        // The order is start, finish, result: onFinish comes before onResult, and onResult runs on
        // the main thread.
        assertEquals(Arrays.asList("start", "finish", "result"), recorder.events);
        assertTrue(recorder.resultOnMainThread);

        assertTrue(session().isLoggedIn());
        // The session's last ucid must equal the one addAccount returned, and its sid must be one
        // server() reports as live.
        assertEquals(ucid, session().getLastUcid());
        assertTrue(server().isLiveSid(session().getSid()));
        assertFalse(session().getServiceTicket().isEmpty());
        // The account name is also stored as the last platform-account login, and a history row
        // exists for it.
        assertEquals(name, SdkPreference.getLastLoginPlatformAccount());
        AccountInfo saved = DbHolder.getUserInfoStore().findLatestByAccount(name);
        assertNotNull(saved);
        // the kept password is the RSA-encrypted one the stand-in can open, never the plain text
        assertEquals("secret123", server().decryptPassword(saved.getPassword()));
    }

    @Test
    public void smsCodeLoginRegistersTheMobileAndAWrongCodeIsRefused() {
        String mobile = uniqueMobile("139");
        AccountTestSupport.Recorder sent = new AccountTestSupport.Recorder();
        // The two empty arguments match requestSmsCode in AccountTestSupport.
        LoginManager.sendSmsCode(mobile, "", "", sent);
        assertTrue(sent.await().isSuccess());
        // the pages show their dialog in onStart, so it comes on the main thread as the result does
        assertEquals(Arrays.asList("start", "finish", "result"), sent.events);
        assertTrue(sent.startOnMainThread);
        String code = server().lastSmsCode();

        // Picks a code certain to differ from the real one: if the real code is 000000 it sends
        // 111111, otherwise 000000.
        SdkResponse refused = login(smsDetail(mobile, code.equals("000000") ? "111111" : "000000"));
        assertFalse(refused.isSuccess());
        assertFalse(session().isLoggedIn());

        assertTrue(login(smsDetail(mobile, code)).isSuccess());
        assertTrue(session().isLoggedIn());
        assertTrue(server().isLiveSid(session().getSid()));
        assertEquals(mobile, SdkPreference.getLastLoginTicketAccount());
        // A successful SMS login saves the mobile as the last ticket account and stores a ticket
        // for it beginning with TK-.
        assertTrue(DbHolder.getAccountHistoryStore().getTicketOf(mobile).startsWith("TK-"));
    }

    @Test
    public void savedMobileTicketLogsInAgainAndThePullLoginFindsTheBoundPhone() throws Exception {
        String mobile = uniqueMobile("139");
        assertTrue(smsLogin(mobile).isSuccess());
        String firstSid = session().getSid();
        // After clearLoginData, the ticket login below must produce a sid different from the first
        // one.
        session().clearLoginData();

        // AccountLoginPage: a stored entry for the account sends its ticket
        AccountDetail detail = new AccountDetail();
        detail.setAccount(mobile);
        detail.setLoginType(3);
        // Login type 3 with a ticket and no password or code; the ticket is the one the SMS login
        // stored for this mobile.
        detail.setTicket(DbHolder.getAccountHistoryStore().getTicketOf(mobile));
        detail.setSavePassword(true);
        detail.setAutoLogin(true);
        detail.setLoginFrom(1);
        assertTrue(login(detail).isSuccess());
        assertTrue(session().isLoggedIn());
        assertNotEquals(firstSid, session().getSid());

        SessionToken token = new SessionToken();
        // The token's ticket is the mobile itself, with mode 1, for the pullLogin lookup of the
        // bound phone.
        token.setTicket(mobile);
        token.setMode(1);
        AccountTestSupport.Recorder recorder = new AccountTestSupport.Recorder();
        int level = ReflectionHelpers.getField(DebugConfig.getInstance(), "level");
        // The level field is saved through reflection, set to 0xff for the lookup and put back
        // after the wait.
        ReflectionHelpers.setField(DebugConfig.getInstance(), "level", 0xff);
        // Clearing first means the checks below see only log lines written from pullLogin onward.
        ShadowLog.clear();
        LoginManager.pullLogin(token, recorder);
        SdkResponse bound = recorder.await();
        assertTrue(bound.isSuccess());
        // The returned mobile is masked: its first three characters, four asterisks, then
        // everything from index 7, e.g. an 11-digit number keeps its first three and last four
        // digits.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7),
                ((JSONObject) bound.getData()).getString("mobile"));
        // the lookup's log lines leave out the token it sends
        waitFor("lookup logged", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("check bind phone")));
        ReflectionHelpers.setField(DebugConfig.getInstance(), "level", level);
        // Checked after the level is restored, but against every line captured since the clear.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(mobile)));
    }
}
