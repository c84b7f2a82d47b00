/*
 * Exercises game downloads through the JS bridge and DownloadService. setUp builds the main
 * activity and a bare WebView on it, so bridge calls made through call() run with that activity as
 * their context. It also clears the list of started activities, so only those a test triggers are
 * seen. press takes the latest dialog, checks that it belongs to the main activity and shows the
 * off-wifi message, then clicks one of its buttons. The concurrent-download test runs a second
 * HTTP server beside the StandInServer, one that sends no content length.
 */
package cn.selnemex.download;

import static cn.selnemex.testing.Steps.idle;
import static cn.selnemex.testing.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import cn.selnemex.R;
import cn.selnemex.gameinfo.LocalGameManager;
import cn.selnemex.h5.hybird.bridge.JsBridge;
import cn.selnemex.homepage.SelneMexMainActivity;
import cn.selnemex.library.util.SharedPreferenceUtil;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;
import cn.selnemex.testing.server.StandInServer;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {

    private StandInServer server;
    private Application app;
    private SelneMexMainActivity main;
    private WebView page;

    @Before
    public void setUp() {
        server = StandIn.start();
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(SelneMexMainActivity.class).setup().get();
        page = new WebView(main);
        // Lets the work posted during setup run before the list of started activities is cleared.
        idle();
        shadowOf(app).clearNextStartedActivities();
    }

    private String call(String method, String args) {
        // Builds the same JSON that a page's prompt() sends to the SelnemexClient bridge class,
        // and returns the bridge's direct answer.
        return JsBridge.dispatchJson(page, "{\"clz\":\"SelnemexClient\",\"method\":\"" + method + "\",\"args\":" + args + "}");
    }

    private void press(int buttonId, int labelId) {
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        // the dialog belongs to the page's window, not to the application
        Context owner = box.getContext();
        // A dialog's context may be a wrapper such as a ContextThemeWrapper around the activity;
        // unwrapping stops at the first Activity, or at a context that is not a wrapper.
        while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        assertSame(main, owner);
        assertEquals(box.getContext().getString(R.string.txt_download_not_wifi),
                ((TextView) box.findViewById(R.id.tvMsg)).getText().toString());
        TextView button = (TextView) box.findViewById(buttonId);
        assertEquals(box.getContext().getString(labelId), button.getText().toString());
        button.performClick();
        // Runs the work the click posts, so the caller's checks see its effect.
        idle();
    }

    /**
     * Job 5: a page asks for a game; off wifi the user is asked in a dialog of the page, then its package
     * comes from the stand-in.
     */
    @Test
    public void pageDownloadAsksOffWifiThenFetchesThePackageAndStartsTheService() {
        server.addGame(7001, "com.example.pgame", "ch0");
        // Switches to a mobile connection so the download asks first, and the previous network
        // info is kept for restoring.
        NetworkInfo before = Steps.setNetwork(ConnectivityManager.TYPE_MOBILE);
        try {
            call("downloadTheGame", "{\"gameId\":7001,\"ch\":\"ch9\"}");
            press(R.id.btn_messagebox1, R.string.un_download);
            // Declining starts no service.
            assertNull(shadowOf(app).getNextStartedService());

            call("downloadTheGame", "{\"gameId\":7001,\"ch\":\"ch9\"}");
            // The same request is made again, and this time it is confirmed.
            press(R.id.btn_messagebox2, R.string.download_now);
        } finally {
            // Restored in finally, so a failing assertion does not leave later tests on a mobile
            // network.
            Steps.restoreNetwork(before);
        }
        Intent[] start = new Intent[1];
        // The service may start after a delay, so the wait polls and keeps the first intent it
        // finds.
        waitFor("download service", () -> (start[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(DownloadService.class.getName(), start[0].getComponent().getClassName());
        // The URL carries the channel the page passed, ch9, not the channel ch0 the game was added
        // with.
        assertEquals("http://127.0.0.1:" + server.port() + "/download/game.apk?pkg=com.example.pgame&ch=ch9",
                start[0].getStringExtra("down_url"));
        // The key is the package name with .apk appended.
        assertEquals("com.example.pgame.apk", start[0].getStringExtra("app_key"));
    }

    /** Two downloads running at once each install their own file, one of them sent with no length. */
    @Test
    public void twoDownloadsAtOnceEachInstallTheirOwnFile() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later with
        // getAddress().getPort().
        HttpServer noLength = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        noLength.createContext("/", ex -> {
            // A length argument of 0 makes the JDK server send a chunked body with no
            // Content-Length, and 5000 zero bytes follow.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[5000]);
            }
        });
        noLength.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
            // Both downloads are started before either can finish, and each has its own file name,
            // notification id and start id.
            service.onStartCommand(download("First", "first.apk", "http://127.0.0.1:" + server.port() + "/download/game.apk", 1), 0, 1);
            service.onStartCommand(download("Second", "second.apk", "http://127.0.0.1:" + noLength.getAddress().getPort() + "/x.apk", 2), 0, 2);
            Set<String> installed = new HashSet<String>();
            // Each poll takes one started activity; installs show up as ACTION_VIEW intents and
            // are told apart by the last path segment of their data, so reaching two needs two
            // distinct file names.
            waitFor("two installs", () -> {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                    installed.add(next.getData().getLastPathSegment());
                }
                return installed.size() == 2;
            });
        } finally {
            // Stops the extra server at once, whatever the outcome of the wait.
            noLength.stop(0);
        }
    }

    /**
     * Builds the kind of start intent the bridge sends; down_url and app_key are the extras
     * checked in the first test.
     */
    private Intent download(String name, String key, String url, int notificationId) {
        Intent start = new Intent(app, DownloadService.class);
        start.putExtra("app_name", name);
        start.putExtra("app_key", key);
        start.putExtra("down_url", url);
        start.putExtra("notification_id", notificationId);
        return start;
    }

    /** A page's openGame launches an installed game of the saved game list. */
    @Test
    public void openGameLaunchesAnInstalledGame() {
        String pkg = "com.example.installed";
        server.addGame(7002, pkg, "ch0");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 5;
        info.versionName = "5.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Installs the package and registers a MAIN/LAUNCHER activity for it, so a launch intent
        // for the package resolves to launcher.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        // Clears the saved game list, uploads again and waits until the list is written back, so
        // openGame finds game 7002 in it.
        SharedPreferenceUtil.put(app, "prefs_local_game_info", "");
        LocalGameManager.getInstance().uploadLocalGameInfo();
        waitFor("saved game list", () -> !TextUtils.isEmpty((String) SharedPreferenceUtil.get(app, "prefs_local_game_info", "")));

        // The bridge answers with the string true when it has launched the game.
        assertEquals("true", call("openGame", "{\"gameId\":7002,\"pkgName\":\"" + pkg + "\",\"ch\":\"ch0\"}"));
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
        // a page naming another package for the saved game launches the saved one
        assertEquals("true", call("openGame", "{\"gameId\":7002,\"pkgName\":\"com.example.other\",\"ch\":\"ch0\"}"));
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
