/*
 * Tests the app-upgrade flow against the StandIn server. The main screen's update check leads to
 * the offer dialog and a second download confirmation. DownloadService then fetches the apk, shows
 * a progress notification and hands the file to the installer. Two further tests cover a download
 * that fails and an update check cut off on the network. setUp reports external storage as
 * mounted, and tearDown sets the latest version to 0 with empty strings so the next test starts
 * without the version set here.
 */
package cn.selnemex.upgrade;

import static cn.selnemex.testing.Steps.idle;
import static cn.selnemex.testing.Steps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.selnemex.R;
import cn.selnemex.download.DownloadService;
import cn.selnemex.homepage.SelneMexMainActivity;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.server.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandIn.start();
        app = RuntimeEnvironment.getApplication();
        // Set before every test, so any code that checks the external storage state finds it
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.setLatestVersion(0, "", "");
    }

    /**
     * Reads the notification posted under this id from the shadowed NotificationManager. Callers
     * use id 0, where the download notification is posted.
     */
    private Notification notification(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    /**
     * The button's label is checked before the click, so a relabelled or swapped button fails the
     * test instead of being pressed. idle() afterwards runs the work the click posted.
     */
    private static void press(Dialog box, int buttonId, int labelId) {
        TextView button = (TextView) box.findViewById(buttonId);
        assertEquals(box.getContext().getString(labelId), button.getText().toString());
        button.performClick();
        idle();
    }

    /** Job 4: a newer version on the stand-in is offered, downloaded with progress and handed to the installer. */
    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // Version code 2 with name 2.0. The offer title expected below is upgrade_tips formatted
        // with that same name, and the message must come back as "bug fixes".
        server.setLatestVersion(2, "2.0", "bug fixes");
        // the home tab checks for an update when the main screen opens
        Robolectric.buildActivity(SelneMexMainActivity.class).setup();
        String title = app.getString(R.string.upgrade_tips, "2.0");
        // The check finishes asynchronously, so the latest dialog is polled until it is the offer
        // carrying the expected title.
        waitFor("upgrade dialog", () -> ShadowDialog.getLatestDialog() != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString().equals(title));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("bug fixes", ((TextView) offer.findViewById(R.id.tvMsg)).getText().toString());
        press(offer, R.id.btn_messagebox2, R.string.upgrade_now);
        // not on wifi: the download is asked about first
        press(ShadowDialog.getLatestDialog(), R.id.btn_messagebox2, R.string.download_now);

        // Robolectric only records the service start. The test builds DownloadService from that
        // intent and calls onStartCommand itself with flags 0 and start id 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // The download url is built from the server's own port, so the apk comes from the StandIn
        // server's /download path.
        assertEquals("http://127.0.0.1:" + server.port() + "/download/selnemex.apk", start.getStringExtra("down_url"));
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        assertNotNull(notification(0));

        Intent[] install = new Intent[1];
        // Started activities are drained one per poll, and only an ACTION_VIEW intent is kept. It
        // is stored in a one-element array because the lambda cannot assign a local variable.
        waitFor("install intent", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The saved file is named from app_name plus the version name, e.g. app_name followed by
        // "2.0.apk". Its bytes must equal the file under stubs/www that the server serves.
        assertEquals(app.getString(R.string.app_name) + "2.0.apk", apk.getName());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/www/download/selnemex.apk")), Files.readAllBytes(apk.toPath()));

        // the progress notification ends at "download complete"
        View shown = notification(0).contentView.apply(app, new FrameLayout(app));
        assertEquals("下载完成", ((TextView) shown.findViewById(R.id.tv_state)).getText().toString());
    }

    /** A download the server cannot serve ends in the failure notification and no install. */
    @Test
    public void failedDownloadShowsTheFailureNotification() {
        // The service is started directly, without the dialogs, using the same three extras the
        // upgrade flow supplies. The url points at a file the server does not serve.
        Intent start = new Intent(app, DownloadService.class);
        start.putExtra("app_name", "Missing");
        start.putExtra("app_key", "missing.apk");
        start.putExtra("down_url", "http://127.0.0.1:" + server.port() + "/download/missing.apk");
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // The failure text is read from the notification's EXTRA_TEXT extra rather than from a
        // custom view. String.valueOf also compares a text that is not set yet, which keeps the
        // poll going.
        waitFor("failure notification", () -> "下载失败".equals(String.valueOf(
                notification(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
        // No activity was started, so no install intent was sent.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // The notification title carries the app_name extra passed in the intent.
        assertTrue(notification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("Missing"));
    }

    /** An update check cut off on the network still tells the screen, as a refused one does. */
    @Test
    public void checkCutOffOnTheNetworkReportsAMessage() throws Exception {
        // cutOff returns an AutoCloseable, so try-with-resources restores the path even when
        // waitFor fails. The callback only has to be called; its message is not checked.
        try (AutoCloseable cut = StandIn.cutOff("/api/client.sys.basic.upgrade")) {
            AtomicBoolean told = new AtomicBoolean();
            UpgradeChecker.getInstance().checkUpdate(app, message -> told.set(true));
            waitFor("message", told::get);
        }
    }
}
