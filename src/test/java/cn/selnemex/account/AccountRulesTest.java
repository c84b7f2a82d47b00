/*
 * Each test registers its own uniquely named account on server(), logs in through
 * AccountTestSupport.login the way the login pages do, then changes server or session state and
 * checks the response codes, session fields and stored rows that follow.
 */
package cn.selnemex.account;

import static cn.selnemex.account.AccountTestSupport.login;
import static cn.selnemex.account.AccountTestSupport.passwordDetail;
import static cn.selnemex.testing.Accounts.session;
import static cn.selnemex.testing.Accounts.unique;
import static cn.selnemex.testing.StandIn.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.selnemex.account.database.DatabaseHelper;
import cn.selnemex.account.database.DbHolder;
import cn.selnemex.account.database.SqlUpgradeConstants;
import cn.selnemex.account.database.TableSchema;
import cn.selnemex.account.db.UcidDbDao;
import cn.selnemex.account.history.AccountHistoryDao;
import cn.selnemex.account.history.UcidHistoryDao;
import cn.selnemex.account.model2.AccountInfo;
import cn.selnemex.account.model2.TicketRecord;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.security.SecurityKeyManager;
import cn.selnemex.account.session.AccountDetail;
import cn.selnemex.account.sysinfo.DbUtil;
import cn.selnemex.testing.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/** The rules the account jobs rest on: key refetch, sid re-acquisition, the history stores. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void setUp() {
        // Called in this order before every test: server() first, then Accounts.loggedOut(), so
        // each test starts logged out.
        server();
        Accounts.loggedOut();
    }

    @Test
    public void aRotatedKeyIsFetchedAgainForAPlainPasswordButNotForASavedOne() {
        String name = unique("key");
        server().addAccount(name, "keypass1", "");
        assertTrue(login(passwordDetail(name, "keypass1")).isSuccess());
        // The stored password is the value the first login saved, not the plain text, and is
        // reused below as an already encrypted password.
        String saved = DbHolder.getUserInfoStore().findLatestByAccount(name).getPassword();

        server().rotateSecurityKey();
        // After a rotation the plain password still logs in, and the client's keyVersion must
        // equal the part of the server's key before the first '|', e.g. a key beginning 3| leaves
        // keyVersion at 3.
        assertTrue(login(passwordDetail(name, "keypass1")).isSuccess());
        assertEquals(server().securityKey().split("\\|")[0], String.valueOf(SecurityKeyManager.keyVersion));

        server().rotateSecurityKey();
        // a saved password is already encrypted (encrypt type 1), so it cannot be redone with the new key
        AccountDetail savedLogin = passwordDetail(name, saved);
        savedLogin.setEncryptType(1);
        SdkResponse stale = login(savedLogin);
        assertFalse(stale.isSuccess());
        // The failure carries the same 101 code as a wrong password in LoginJobsTest.
        assertEquals(101, stale.getCode());
    }

    @Test
    public void sidReacquisitionLogsInAgainOrDropsASessionTheServerNoLongerKnows() {
        String name = unique("re");
        int ucid = server().addAccount(name, "repass12", "");
        assertTrue(login(passwordDetail(name, "repass12")).isSuccess());
        // The relogin below succeeds after this, so clearSession must leave in place the stored
        // login data it uses.
        session().clearSession();

        // no sid: a background login with the saved password
        session().setSid("");
        ReacquireSidResult relogin = session().reacquireSid();
        assertTrue(relogin.needReLogin);
        // needReLogin true with reacquireCode 1 is the outcome for a sid-less session, and the new
        // sid must be one the server treats as live.
        assertEquals(1, relogin.reacquireCode);
        assertTrue(server().isLiveSid(session().getSid()));
        assertEquals(ucid, session().getLastUcid());

        // a sid the service refuses to refresh wipes the session
        session().clearSession();
        session().setSid("unknown-sid");
        // Moves the expiry 3,300,000 ms earlier: minus 3,600,000 (one hour) plus 300,000 (five
        // minutes), i.e. 55 minutes back from its previous value.
        session().setSidExpireTime(session().getSidExpireTime() - 3600 * 1000L + 5 * 60 * 1000L);
        ReacquireSidResult refused = session().reacquireSid();
        assertFalse(refused.needReLogin);
        assertNotEquals(1, refused.reacquireCode);
        assertFalse(session().isLoggedIn());
        // A refused refresh leaves no login at all: logged out, with the last ucid reset to 0.
        assertEquals(0, session().getLastUcid());
    }

    @Test
    public void historyStoresUpdateInPlaceAndHideDeletedAccounts() {
        UcidHistoryDao users = DbHolder.getUserInfoStore();
        AccountInfo info = new AccountInfo();
        // The account name contains an apostrophe, so saving it and looking it up must cope with a
        // quote character in the value.
        info.setAccount("o'neil");
        info.setPassword("1|abc");
        info.setLastLoginTime(10L);
        assertTrue(users.saveAccount(info));
        info.setLastLoginTime(20L);
        // Saving the same account twice updates its row: one entry, carrying the later login time
        // of 20.
        assertTrue(users.saveAccount(info));
        assertEquals(1, users.listAccounts().size());
        assertEquals(20L, users.findLatestByAccount("o'neil").getLastLoginTime());
        users.markDeleted(info);
        // After markDeleted, findLatestByAccount returns null rather than the deleted row.
        assertNull(users.findLatestByAccount("o'neil"));

        AccountHistoryDao tickets = DbHolder.getAccountHistoryStore();
        TicketRecord record = new TicketRecord();
        record.setAccount("13900002222");
        record.setTicket("TK-1");
        record.setLastLoginTime(5L);
        tickets.insertOrUpdate(record);
        record.setTicket("TK-2");
        tickets.insertOrUpdate(record);
        // The ticket store also updates by account: two writes leave one row holding the second
        // ticket.
        assertEquals(1L, tickets.getCount());
        assertEquals("TK-2", tickets.getTicketOf("13900002222"));
    }

    @Test
    public void storesStayInTheAppAndEveryTableIsUpgraded() {
        // names, passwords and tickets are kept off the shared storage that other apps read
        AccountInfo info = new AccountInfo();
        info.setAccount("keptin");
        assertTrue(new UcidHistoryDao().saveAccount(info));
        new UcidDbDao().deleteAccount("keptin");
        // Saving through a new UcidHistoryDao and deleting through UcidDbDao must create nothing
        // under the external storage directory.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ucgamesdk").exists());

        // a table with no upgrades before one that has them: the later one still gets its columns
        ArrayList tables = new ArrayList();
        tables.add(new TableSchema("plain", "CREATE TABLE plain (_id INTEGER PRIMARY KEY);"));
        tables.add(new TableSchema("ucid_history", "CREATE TABLE ucid_history (_id INTEGER PRIMARY KEY, account TEXT);",
                SqlUpgradeConstants.ucidHistoryAlterSql, SqlUpgradeConstants.ucidHistoryColumns));
        // The ucid_history CREATE statement here has only _id and account, so finding p2 in its
        // stored SQL shows the upgrade columns were added even though a table without upgrades
        // came first.
        SQLiteDatabase db = new DatabaseHelper(tables, 2, unique("up") + ".db", "/up", false).getWritableDb();
        assertTrue(DbUtil.tableSqlContains("ucid_history", "p2", db));
    }
}
