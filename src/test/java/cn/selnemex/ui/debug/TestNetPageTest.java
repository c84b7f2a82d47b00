/*
 * Opens TestNetPage through the framework environment, as the settings screen does, and clicks its
 * buttons, checking each effect: pages opened, login and logout, log output, stat records,
 * download service intents, dialogs and calls recorded by the StandIn server. setUp starts the
 * shared server, opens the page and keeps it, and click runs the due main-thread work after each
 * press. Pages opened from a button are picked up through Steps.openedPage. Global state that a
 * test changes, such as the debug log level, is restored in finally.
 */
package cn.selnemex.ui.debug;

import static cn.selnemex.testing.Steps.idle;
import static cn.selnemex.testing.Steps.openedPage;
import static cn.selnemex.testing.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.ui.BaseFragment;
import cn.selnemex.R;
import cn.selnemex.account.pages.AccountLoginPage;
import cn.selnemex.download.DownloadService;
import cn.selnemex.library.crash.CrashHandler;
import cn.selnemex.library.diagnostics.log.DebugConfig;
import cn.selnemex.library.share.ShareDialog;
import cn.selnemex.library.stat.send.ActionDispatcher;
import cn.selnemex.library.stat.send.StatRecord;
import cn.selnemex.library.stat2.StatStore;
import cn.selnemex.library.storage.file.UdidStorage;
import cn.selnemex.library.storage.db.InstanceRegistry;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.testing.Accounts;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.server.StandInServer;
import cn.selnemex.ui.activity.SelnemexBizActivity;
import cn.selnemex.ui.dialog.MessageBoxDialog;
import cn.selnemex.ui.web.RemotePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 10: the debug page, opened the way settings opens it, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class TestNetPageTest {

    private StandInServer server;
    private TestNetPage page;

    @Before
    public void setUp() {
        server = StandIn.start();
        // Opens the page by class name through the framework; openedPage then picks up whichever
        // host activity or fragment it ended up in.
        FrameworkFacade.getInstance().getEnvironment().startFragment(TestNetPage.class.getName(), null);
        page = (TestNetPage) openedPage();
    }

    private void click(int id) {
        // Running the main-thread work after the click lets its effects show before the
        // assertions.
        page.getView().findViewById(id).performClick();
        idle();
    }

    private static String loadedUrl(BaseFragment opened) {
        // Every page that a URL button opens must be a RemotePage.
        assertTrue(opened instanceof RemotePage);
        return shadowOf((WebView) opened.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** Job 1 (+ toolbar back): the page opens in SelnemexBizActivity and shows the device info. */
    @Test
    public void opensInHostShowsDeviceInfoAndGoesBack() {
        assertTrue(page.getActivity() instanceof SelnemexBizActivity);
        String info = ((TextView) page.getView().findViewById(R.id.tv_deviceinfo)).getText().toString();
        // Each device-info line has the form "Build.X value" followed by a newline.
        assertTrue(info, info.contains("Build.MODEL " + Build.MODEL + "\n"));
        assertTrue(info, info.contains("Build.BRAND " + Build.BRAND + "\n"));

        page.getView().findViewById(R.id.header_bar).findViewById(R.id.btn_back).performClick();
        idle();
        // Back may finish the host, detach the page or mark it as removing; any of the three is
        // accepted.
        assertTrue(page.getActivity() == null || page.getActivity().isFinishing() || page.isRemoving());
    }

    /** Job 2 + 3: the test page and a typed URL open in the in-app page; only the URL given is checked. */
    @Test
    public void urlButtonsOpenInAppPageWithTheirUrl() {
        click(R.id.btn_url);
        assertEquals("http://203.0.113.10/test/html/task/h5menu.html", loadedUrl(openedPage()));

        EditText ed = (EditText) page.getView().findViewById(R.id.ed);
        ed.setText("http://127.0.0.1:18090/home.html");
        click(R.id.btn1_url);
        // The typed URL is loaded unchanged.
        assertEquals("http://127.0.0.1:18090/home.html", loadedUrl(openedPage()));

        // an empty field opens an empty page, nothing worse
        ed.setText("");
        click(R.id.btn1_url);
        // With the field empty, a RemotePage still opens; no URL is checked.
        assertTrue(openedPage() instanceof RemotePage);
    }

    /** Job 2: login opens the login page; logout asks, then logs out on the button labelled confirm. */
    @Test
    public void loginOpensLoginPageAndLogoutGoesThroughDialog() {
        String name = Accounts.unique("dbg");
        // The account is added with a null mobile number.
        server.addAccount(name, "dbgpass123", null);
        click(R.id.btn_login);
        BaseFragment login = openedPage();
        assertTrue(login instanceof AccountLoginPage);
        ((TextView) login.getView().findViewById(R.id.account_ucidlogin_account_edittext)).setText(name);
        ((TextView) login.getView().findViewById(R.id.account_ucidlogin_passowrd_edittext)).setText("dbgpass123");
        login.getView().findViewById(R.id.account_ucidlogin_login_button).performClick();
        waitFor("login", () -> AccountInitializer.getInstance().getAccountSession().isLoggedIn());

        click(R.id.btn_login_out);
        Dialog ask = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps the last MessageBoxDialog that is still showing, since earlier dialogs may
            // still be in the shown list.
            ask = d instanceof MessageBoxDialog && d.isShowing() ? d : ask;
        }
        assertEquals(page.getString(R.string.logout), ((TextView) ask.findViewById(R.id.tvTitle)).getText().toString());
        TextView confirmLabelled = (TextView) ask.findViewById(R.id.btn_messagebox2);
        // The button is found by its ID, and its label must read confirm before it is clicked.
        assertEquals(page.getString(R.string.confirm), confirmLabelled.getText().toString());
        confirmLabelled.performClick();
        waitFor("logout", () -> !AccountInitializer.getInstance().getAccountSession().isLoggedIn()
                && page.getString(R.string.account_login_out).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 2: UDID shown in the log and cleared, a stat action queued, a download started, a share offered. */
    @Test
    public void localButtonsDoWhatTheirListenersSay() throws Exception {
        int level = ReflectionHelpers.getField(DebugConfig.getInstance(), "level");
        // The page's logging depends on DebugConfig's level; the test sets it to 0xff for the
        // click and restores the saved value in finally, so later tests log as before.
        ReflectionHelpers.setField(DebugConfig.getInstance(), "level", 0xff);
        try {
            UdidStorage.getInstance().clear();
            UdidStorage.getInstance().saveUdid("udid-debug-1");
            click(R.id.btn_udid);
            boolean logged = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // Any log line containing the saved UDID counts as the button having shown it.
                logged |= item.msg.contains("udid-debug-1");
            }
            assertTrue(logged);
        } finally {
            ReflectionHelpers.setField(DebugConfig.getInstance(), "level", level);
        }
        click(R.id.btn_test);
        // After btn_test, the UDID must be gone: either null or empty counts.
        assertTrue(UdidStorage.getInstance().loadUdid() == null || UdidStorage.getInstance().loadUdid().isEmpty());

        click(R.id.btn_access);
        // Calls the private onFlush directly, so the queued action is written to StatStore now
        // instead of on the next tick.
        ReflectionHelpers.callInstanceMethod(ActionDispatcher.getInstance(), "onFlush");
        boolean stored = false;
        for (Object r : ((StatStore) InstanceRegistry.getInstance(StatStore.class)).queryByPriority(1)) {
            // Records of priority 1 are scanned, and each payload is decoded as UTF-8 and searched
            // for the action name.
            stored |= new String(((StatRecord) r).payload, "UTF-8").contains("\"testaction\"");
        }
        assertTrue(stored);

        click(R.id.btn_download);
        // Two clicks start the service twice; getNextStartedService returns the intents in the
        // order they were started.
        click(R.id.btn_download);
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Intent second = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), first.getComponent().getClassName());
        assertEquals("http://download.example/wm/5/21/app_debug_4_11098357_163213e3c9cb.apk", first.getStringExtra("down_url"));
        assertEquals(0, first.getIntExtra("notification_id", -1));
        // Each click gets its own notification ID, counting up from 0.
        assertEquals(1, second.getIntExtra("notification_id", -1));
        assertNotSame(first.getStringExtra("app_key"), second.getStringExtra("app_key"));

        click(R.id.btn_share2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Job 2: crash on purpose, upload the saved report; upgrade check and game info go to the server. */
    @Test
    public void serverButtonsReachTheServer() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Replaces the default handler with one that does nothing, so uncaughtException can save
        // its report without passing the crash on.
        ReflectionHelpers.setField(CrashHandler.getInstance(), "defaultHandler",
                (Thread.UncaughtExceptionHandler) (t, e) -> { });
        // performClick runs synchronously, so the crash comes out of click itself; the test then
        // hands it to CrashHandler by hand.
        ArithmeticException crash = assertThrows(ArithmeticException.class, () -> click(R.id.btn_crash2));
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
        // Counts the error logs the shared server already holds, so only a new upload counts.
        int before = server.errorLogs().size();
        click(R.id.btn_upload_crash2);
        waitFor("crash upload", () -> server.errorLogs().size() > before
                && server.errorLogs().get(server.errorLogs().size() - 1).contains("ArithmeticException"));

        click(R.id.btn_upgrade);
        waitFor("upgrade check", () -> server.receivedCalls().contains("client.sys.basic.upgrade"));
        click(R.id.btn_crash);
        // The btn_crash click shows up on the server as a getGameIdForPkg call.
        waitFor("game info upload", () -> server.receivedCalls().contains("client.biz.game.basic.getGameIdForPkg"));
    }
}
