package cn.selnemex.account.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brivovia.genericframework.ui.BaseActivity;
import cn.selnemex.R;
import cn.selnemex.account.database.DbHolder;
import cn.selnemex.account.model2.AccountInfo;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;
import cn.selnemex.testing.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginPageTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.start();
    }

    /**
     * Saves a history row with an empty password; the row with the later time is the one the page
     * prefills in the test below.
     */
    private static void remember(String account, long time) {
        AccountInfo info = new AccountInfo();
        info.setAccount(account);
        info.setPassword("");
        info.setLastLoginTime(time);
        DbHolder.getUserInfoStore().saveAccount(info);
    }

    private static int rowOf(ListView list, String account) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a Map whose key 1 holds the account name; rows are found by
            // that name rather than by position, since other saved accounts may be listed too.
            if (account.equals(((java.util.Map) list.getAdapter().getItem(i)).get(1))) {
                return i;
            }
        }
        throw new AssertionError(account + " is not listed");
    }

    private static String text(BaseActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Job 1: prefill, history pick and delete, clear, then a good password signs in and reports. */
    @Test
    public void historyClearAndGoodPasswordLoginReachesTheCaller() {
        server.addAccount("pgalice", "alicepass1", "13911110001");
        server.addAccount("pgbob", "bobpass22", "13911110002");
        long now = System.currentTimeMillis();
        // pgalice gets the later time (now + 200000 ms against now + 100000 ms), so she is the
        // most recent and is the one prefilled.
        remember("pgbob", now + 100000L);
        remember("pgalice", now + 200000L);
        PageHost.Results results = new PageHost.Results();
        BaseActivity a = PageHost.open(AccountLoginPage.class, null, results);
        assertEquals("pgalice", text(a, R.id.account_ucidlogin_account_edittext));

        // the arrow opens the saved accounts; picking one fills it in
        a.findViewById(R.id.account_ucidlogin_login_history_imageView).performClick();
        ListView list = (ListView) a.findViewById(R.id.account_ucidlogin_history_listview);
        Steps.idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Builds the row straight from the adapter; a click on its content layout reaches the
        // page's pick handler.
        View row = list.getAdapter().getView(rowOf(list, "pgbob"), null, list);
        row.findViewById(R.id.account_login_history_content_layout).performClick();
        Steps.idle();
        assertEquals("pgbob", text(a, R.id.account_ucidlogin_account_edittext));
        assertEquals(View.GONE, list.getVisibility());

        // deleting asks through the message box; its "确认" button removes the account
        a.findViewById(R.id.account_ucidlogin_login_history_imageView).performClick();
        Steps.idle();
        // Counted after reopening the list, so the drop by one is measured against the current
        // rows.
        int rows = list.getAdapter().getCount();
        row = list.getAdapter().getView(rowOf(list, "pgalice"), null, list);
        row.findViewById(R.id.account_login_history_clear_imageview_layout).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        // btn_messagebox2 is the box's confirm button; the deletion updates the list and also
        // removes the row from the user info store.
        box.findViewById(R.id.btn_messagebox2).performClick();
        Steps.idle();
        assertEquals(rows - 1, list.getAdapter().getCount());
        assertNull(DbHolder.getUserInfoStore().findLatestByAccount("pgalice"));

        // the clear button empties the account; then a good password signs in
        a.findViewById(R.id.iv_del_view).performClick();
        assertEquals("", text(a, R.id.account_ucidlogin_account_edittext));
        // Typed one character at a time, so text watchers fire as they would for a user.
        PageHost.type((TextView) a.findViewById(R.id.account_ucidlogin_account_edittext), "pgbob");
        PageHost.type((TextView) a.findViewById(R.id.account_ucidlogin_passowrd_edittext), "bobpass22");
        a.findViewById(R.id.account_ucidlogin_login_button).performClick();
        // Success is a result bundle with result true plus the page finishing itself; both are
        // polled because the login runs off the main thread.
        PageHost.waitFor("login result", () -> results.got(true) && a.isFinishing());
        assertFalse(results.got(false));
        assertEquals(a.getString(R.string.account_login_success), ShadowToast.getTextOfLatestToast());
    }

    /** Empty, spaced and short input is refused locally; a wrong password shows the info line. */
    @Test
    public void refusedInputAndWrongPasswordShowTheirMessages() {
        server.addAccount("pgcarol", "carolpass1", "13911110003");
        PageHost.Results results = new PageHost.Results();
        BaseActivity a = PageHost.open(AccountLoginPage.class, null, results);
        TextView account = (TextView) a.findViewById(R.id.account_ucidlogin_account_edittext);
        TextView password = (TextView) a.findViewById(R.id.account_ucidlogin_passowrd_edittext);
        View login = a.findViewById(R.id.account_ucidlogin_login_button);

        // Each row holds an account, a password and the expected toast, and each row breaks
        // exactly one rule; for example, abc12 has five characters and trips only the length
        // limit.
        String[][] refusals = {
            {"", "", a.getString(R.string.account_input_account_name)},
            {"pg carol", "", a.getString(R.string.account_no_contain_blank_space)},
            {"pgcarol", "", a.getString(R.string.account_input_password)},
            {"pgcarol", "abc12", a.getString(R.string.account_password_length_limit)},
        };
        for (String[] r : refusals) {
            PageHost.type(account, r[0]);
            PageHost.type(password, r[1]);
            login.performClick();
            Steps.idle();
            // The assertion message names the input pair, so a failing row can be identified.
            assertEquals(r[0] + "/" + r[1], r[2], ShadowToast.getTextOfLatestToast());
        }

        PageHost.type(password, "wrongpass1");
        login.performClick();
        PageHost.waitFor("password error", () -> a.findViewById(R.id.account_info_view).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.account_password_error), text(a, R.id.tv_account_info));
        // A refused password keeps the page open and delivers no success result.
        assertFalse(a.isFinishing());
        assertFalse(results.got(true));
    }
}
