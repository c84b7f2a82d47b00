/*
 * Checks CrashHandler end to end. An uncaught exception is written as a report under crashDir and
 * handed on to the previous handler. sendCachedCrashes uploads reports and deletes them, while a
 * refused upload leaves the report in place. Before each test, setUp lets pending background work
 * finish and empties the report directory. It also swaps the handler's defaultHandler field for a
 * lambda that records each throwable, so passedOn counts the handovers.
 */
package cn.selnemex.library.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.selnemex.library.net.ApiUrls;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;
import cn.selnemex.testing.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * listFiles returns null when the directory is missing, and an empty array spares callers a
     * null check.
     */
    private static File[] reports() {
        File[] files = new File(CrashHandler.crashDir).listFiles();
        return files == null ? new File[0] : files;
    }

    private final List<Throwable> passedOn = new ArrayList<Throwable>();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // let the upload that the app start queued finish first
        Steps.letWorkersFinish();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (File f : reports()) {
            f.delete();
        }
        // as on a device: the platform's handler comes before the one the app start installed
        ReflectionHelpers.setField(CrashHandler.getInstance(), "defaultHandler",
                (Thread.UncaughtExceptionHandler) (t, e) -> passedOn.add(e));
    }

    /** Job 2: an uncaught exception is saved with the device info, then uploaded and removed. */
    @Test
    public void uncaughtCrashIsSavedThenUploadedAndRemoved() throws Exception {
        StandInServer server = StandIn.start();
        // The throw escapes run(), so the JVM passes it to the uncaught exception handler instead
        // of a caller.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash-test-boom");
        });
        crashing.start();
        crashing.join();

        assertEquals(1, passedOn.size());
        assertSame(IllegalStateException.class, passedOn.get(0).getClass());
        assertEquals(1, reports().length);
        // the saved file is encrypted, not plain text
        assertTrue(!new String(java.nio.file.Files.readAllBytes(reports()[0].toPath())).contains("crash-test-boom"));

        CrashHandler.getInstance().sendCachedCrashes();
        Steps.waitFor("report removed", () -> reports().length == 0);
        // Only the last log the server received is checked, since earlier uploads may also have
        // reached it.
        String sent = server.errorLogs().get(server.errorLogs().size() - 1);
        assertTrue(sent.contains("crash-test-boom"));
        assertTrue(sent.contains("versionName="));
        assertTrue(sent.contains("MODEL="));
    }

    /** A report the server refuses stays on disk for the next start. */
    @Test
    public void refusedReportIsKept() throws Exception {
        // Calling uncaughtException directly on the test thread writes a report without ending
        // that thread.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new RuntimeException("kept-report"));
        String url = ApiUrls.errorLogUrl;
        // Renaming the method in the URL makes the server refuse the upload; finally puts the
        // static URL back so later tests are unaffected.
        ApiUrls.errorLogUrl = url.replace("client.sys.log.error", "client.sys.log.none");
        try {
            CrashHandler.getInstance().sendCachedCrashes();
            // The sleep and letWorkersFinish make sure any work sendCachedCrashes hands off is
            // done before the reports are counted.
            Thread.sleep(100);
            Steps.letWorkersFinish();
        } finally {
            ApiUrls.errorLogUrl = url;
        }
        assertEquals(1, passedOn.size());
        assertEquals(1, reports().length);
    }
}
