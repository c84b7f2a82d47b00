/*
 * Checks that LocalGameManager looks up the installed packages on the server and saves the answer.
 * The test installs one package that the server knows as game 7001 and clears the saved entry. It
 * then uploads, reads back the saved text, and reads the decoded list from getLocalGamesJson.
 */
package cn.selnemex.gameinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.selnemex.library.util.SharedPreferenceUtil;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;
import cn.selnemex.testing.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LocalGameManagerTest {

    /** Job 4: the installed games are sent to getGameIdForPkg and the answer is kept encrypted. */
    @Test
    public void installedGamesAreLookedUpAndKept() throws Exception {
        StandInServer server = StandIn.start();
        // let the start-up upload (GamePreloader) finish first, so it cannot overwrite this one
        Steps.letWorkersFinish();
        server.addGame(7001, "com.example.lgame", "ch1");
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.lgame";
        pi.versionName = "2.1";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        // Emptying the saved entry means any text found afterwards comes from this upload.
        SharedPreferenceUtil.put(RuntimeEnvironment.getApplication(), "prefs_local_game_info", "");

        LocalGameManager.getInstance().uploadLocalGameInfo();

        String saved = (String) SharedPreferenceUtil.get(RuntimeEnvironment.getApplication(), "prefs_local_game_info", "");
        // The saved text is not empty, yet it does not contain the package name in the clear.
        assertTrue(!TextUtils.isEmpty(saved) && !saved.contains("com.example.lgame"));
        // getLocalGamesJson decodes the saved text; its data array lists the one installed game,
        // with the server's gameId and the installed versionName.
        JSONArray games = LocalGameManager.getInstance().getLocalGamesJson().getJSONArray("data");
        assertEquals(1, games.length());
        assertEquals(7001, games.getJSONObject(0).getInt("gameId"));
        assertEquals("2.1", games.getJSONObject(0).getString("versionName"));
    }
}
