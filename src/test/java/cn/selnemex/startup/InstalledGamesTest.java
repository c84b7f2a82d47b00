/*
 * Checks that the installed-games list the JS bridge returns is built from the games registered on
 * the StandIn server whose packages are installed, and that package install and removal broadcasts
 * rebuild it and post framework notifications. games() registers two game IDs before the app
 * starts: one is tied to the app's own package, which Robolectric always installs, and one to a
 * package that the second test installs and deletes through the shadow package manager. Both tests
 * poll getInstallGameList through waitFor because the list is filled by start-up work. removeGames
 * unregisters both games because the server instance is shared by every test class in the JVM.
 */
package cn.selnemex.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.brivovia.genericframework.basic.Environment;
import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.download.InstallReceiver;
import cn.selnemex.h5.hybird.bridge.SelnemexClientJSBridge;
import cn.selnemex.library.util.SharedPreferenceUtil;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;

@RunWith(RobolectricTestRunner.class)
public class InstalledGamesTest {

    @BeforeClass
    public static void games() {
        // known to the stand-in before the app starts: the app's own package is installed
        StandIn.start().addGame(7, "cn.selnemex", "ch7");
        // Game 8's package is not installed yet, so until the second test installs it only game 7
        // can appear in the list.
        StandIn.start().addGame(8, "com.example.game", "ch8");
    }

    /** The games stay in the shared stand-in otherwise, and later tests would see the app listed as a game. */
    @AfterClass
    public static void removeGames() {
        StandIn.start().removeGame(7);
        StandIn.start().removeGame(8);
    }

    private static String gameList() {
        // Returns the bridge's JSON reply as a string, which the tests either parse or search for
        // substrings.
        return SelnemexClientJSBridge.getInstallGameList(null, null);
    }

    private static void waitFor(String part, boolean present) {
        // The label names the expectation, for example "listed \"gameId\":8", so a timeout says
        // which entry was missing or still present.
        Steps.waitFor((present ? "listed " : "unlisted ") + part, () -> gameList().contains(part) == present);
    }

    /** Issue 11 job 1: start-up uploads the installed packages; the bridge lists them with versions. */
    @Test
    public void startUpStoresTheListForTheBridge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitFor("\"gameId\":7", true);
        // Start-up must also have saved a non-empty value under prefs_local_game_info, beyond what
        // the bridge returns.
        assertFalse(((String) SharedPreferenceUtil.get(app, "prefs_local_game_info", "")).isEmpty());
        JSONArray data = new JSONObject(gameList()).getJSONArray("data");
        // Only game 7's package is installed here, so the data array holds exactly one entry.
        assertEquals(1, data.length());
        assertEquals("cn.selnemex", data.getJSONObject(0).getString("packageName"));
        // The expected versionCode comes from the package manager, so the list must report the
        // installed version rather than a fixed number.
        assertEquals(app.getPackageManager().getPackageInfo("cn.selnemex", 0).versionCode,
                data.getJSONObject(0).getInt("versionCode"));
    }

    /** Issue 11 job 2: install and removal re-upload the list and notify; the downloaded APK goes. */
    @Test
    public void installAndRemoveUpdateTheListAndNotify() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<String>();
        Environment env = FrameworkFacade.getInstance().getEnvironment();
        // Both listeners append notification IDs in arrival order, so the later assertions check
        // both which notifications came and in what order.
        env.registerNotification("base_biz_package_installed", n -> heard.add(n.mId));
        env.registerNotification("base_biz_package_uninstalled", n -> heard.add(n.mId));
        File apk = new File(app.getCacheDir(), "game8.apk");
        assertTrue(apk.createNewFile());
        // InstallReceiver reads the downloaded APK's path from this static field. Pointing it at a
        // real cache file lets the test see the file deleted after the install.
        ReflectionHelpers.setStaticField(InstallReceiver.class, "apkPath", apk.getPath());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.versionCode = 3;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The package is installed in the shadow package manager before the broadcast, so the
        // receiver can find the package and its versionCode 3.
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        // Runs the due main-thread work, which delivers the broadcast to the receiver before the
        // assertions run.
        Steps.idle();
        assertEquals(List.of("base_biz_package_installed"), heard);
        assertFalse(apk.exists());
        waitFor("\"gameId\":8", true);
        // The rebuilt entry must carry the installed versionCode, 3.
        assertTrue(gameList().contains("\"versionCode\":3"));

        // The package is deleted before the removal broadcast, so a rebuild started by the
        // broadcast no longer finds it.
        shadowOf(app.getPackageManager()).deletePackage("com.example.game");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        Steps.idle();
        assertEquals(List.of("base_biz_package_installed", "base_biz_package_uninstalled"), heard);
        // The list is rebuilt asynchronously after the removal, so the test polls until game 8
        // drops out instead of checking once.
        waitFor("\"gameId\":8", false);
    }
}
