/*
 * Checks start-up handling of the saved system config and of the device check, in one test whose
 * order matters. The config is fetched and saved to a fixed static path, then loaded back. It is
 * then altered so that its MD5 no longer matches, and loadSystemConfig falls back to the bundled
 * copy. The device check then runs with this install's verify code, which keeps stored login
 * tickets, and with a foreign code, which wipes them and rewrites the code. Waiting for the
 * workers before and after the fetch keeps other writers of the shared file out of the checks.
 */
package cn.selnemex.account.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.selnemex.account.database.DbHolder;
import cn.selnemex.account.model.FeatureSwitch;
import cn.selnemex.account.model2.TicketRecord;
import cn.selnemex.account.security.Md5Util;
import cn.selnemex.account.storage.SdkPreference;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

/** Issue 4, job 8: the start-up task's cached system config and device check. */
@RunWith(RobolectricTestRunner.class)
public class StartupConfigTest {

    @Test
    public void startUpAppliesTheSavedConfigAndTheDeviceCheckWipesAnotherInstallsStores() throws Exception {
        // the start-up task the Application queued (AccountInitTask: the saved config, then the device check)
        // and earlier tests' writes of the config file, whose path is static, end before this test acts
        Steps.letWorkersFinish();
        StandIn.start().setSwitch("accountCoreProbe", 1);
        // the config a login fetched earlier is written to files/ with its MD5 in the prefs
        File saved = new File(SystemConfigCtrl.systemConfigPath);
        // Deleted first so that awaitSaved cannot pass on a file left over from an earlier run.
        saved.delete();
        SystemConfigCtrl.requestSystemConfig();
        awaitSaved(saved);
        // nothing else on the pool runs into the checks below
        Steps.letWorkersFinish();

        // a fresh start knows nothing until AccountInitTask loads the saved file
        FeatureSwitch.setSwitch("accountCoreProbe", false);
        // The switch was reset to off just before, so only the loaded file can turn it on again.
        SystemConfigCtrl.loadSystemConfig();
        assertTrue(FeatureSwitch.isSwitchOn("accountCoreProbe"));

        // a file whose MD5 is not the recorded one is not trusted (the bundled asset is used instead)
        try (FileWriter w = new FileWriter(saved, true)) {
            // Appending one space changes the bytes, so the MD5 no longer equals the recorded one
            // while the content still names the switch.
            w.write(" ");
        }
        FeatureSwitch.setSwitch("accountCoreProbe", false);
        SystemConfigCtrl.loadSystemConfig();
        assertFalse(FeatureSwitch.isSwitchOn("accountCoreProbe"));

        TicketRecord record = new TicketRecord();
        record.setAccount("13900001111");
        record.setTicket("TK-kept");
        record.setLastLoginTime(1L);
        DbHolder.getAccountHistoryStore().insertOrUpdate(record);
        // The first verify settles this install's code; the second, seeing the same code, leaves
        // the stored ticket in place.
        DeviceVerifier.verify();
        String installCode = SdkPreference.getVerifyCode();
        DeviceVerifier.verify();
        assertEquals("TK-kept", DbHolder.getAccountHistoryStore().getTicketOf("13900001111"));

        // A code that differs from this install's makes verify clear the stored tickets to the
        // empty string and write the install's own code back.
        SdkPreference.setVerifyCode("code-of-another-install");
        DeviceVerifier.verify();
        assertEquals("", DbHolder.getAccountHistoryStore().getTicketOf("13900001111"));
        assertEquals(installCode, SdkPreference.getVerifyCode());
        assertNotEquals("", installCode);
    }

    /** JsonFileWriter writes the reply on a TaskScheduler thread, then records its MD5 in the prefs. */
    private static void awaitSaved(File saved) {
        // Polls until the file names the switch and its MD5 equals the recorded one; an
        // IOException, such as when the file does not exist yet, counts as not saved yet.
        Steps.waitFor("saved system config", () -> {
            try (FileInputStream in = new FileInputStream(saved)) {
                return new String(Files.readAllBytes(saved.toPath()), "utf-8").contains("accountCoreProbe")
                        && Md5Util.md5OfStream(in).equals(SdkPreference.getSystemConfigFileMd5());
            } catch (IOException e) {
                return false;
            }
        });
    }
}
