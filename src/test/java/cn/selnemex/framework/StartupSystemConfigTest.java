/*
 * Runs the system-config request against the StandInServer, then AccountInitTask.
 * requestSystemConfig has stored a session id and the security key by the time it returns, but the
 * config file is saved later on another thread. So each test records the old MD5 first, and
 * awaitSavedConfig waits until it changes. Switches set on the server decide what AccountInitTask
 * then does: in one test it turns the probe switch on locally, and in the other it skips the
 * device check.
 */
package cn.selnemex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.selnemex.account.control.SystemConfigCtrl;
import cn.selnemex.account.model.FeatureSwitch;
import cn.selnemex.account.security.SecurityKeyManager;
import cn.selnemex.account.storage.SdkPreference;
import cn.selnemex.account.sysinfo.FileIo;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;
import cn.selnemex.testing.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Issue 3, job 1: config.systemConfig through SdkHttpWorker and the native codec, then the start-up task. */
@RunWith(RobolectricTestRunner.class)
public class StartupSystemConfigTest {

    @Test
    public void theServicesConfigIsStoredAndTheStartUpTaskRunsOnIt() throws Exception {
        StandInServer server = StandIn.start();
        // The probe switch is set to 1 on the server, so its state after AccountInitTask shows
        // whether the saved config reached FeatureSwitch.
        server.setSwitch("stubsStartupProbe", 1);
        // The session id and verify code are emptied, so the request must fetch a new session id
        // and the task must produce a new verify code.
        SdkPreference.setSessionId("");
        SdkPreference.setVerifyCode("");
        String md5Before = SdkPreference.getSystemConfigFileMd5();

        SystemConfigCtrl.requestSystemConfig();

        // The server must recognise the session id now stored as one it issued.
        assertTrue(server.isIssuedSi(SdkPreference.getSessionId()));
        assertEquals(server.securityKey(), FileIo.readFile(new File(SecurityKeyManager.keyFilePath)));
        awaitSavedConfig(md5Before);

        // Turned off locally first, so being on afterwards can only come from the task.
        FeatureSwitch.setSwitch("stubsStartupProbe", false);
        new AccountInitTask(SelnemexClientApplication.getInstance()).run();
        assertTrue(FeatureSwitch.isSwitchOn("stubsStartupProbe"));
        assertNotEquals("", SdkPreference.getVerifyCode());
    }

    @Test
    public void aHeldSiIsKeptAndTheServiceCanTurnTheDeviceCheckOff() throws Exception {
        StandInServer server = StandIn.start();
        server.setSwitch("disableDeviceVerify", 1);
        try {
            // A session id already held must survive the request unchanged.
            SdkPreference.setSessionId("si-held-before");
            String md5Before = SdkPreference.getSystemConfigFileMd5();
            SystemConfigCtrl.requestSystemConfig();
            assertEquals("si-held-before", SdkPreference.getSessionId());
            awaitSavedConfig(md5Before);

            // with the check off, a verify code of another install no longer wipes anything
            SdkPreference.setVerifyCode("code-of-another-install");
            new AccountInitTask(SelnemexClientApplication.getInstance()).run();
            assertEquals("code-of-another-install", SdkPreference.getVerifyCode());
        } finally {
            // Both the server switch and the local copy are reset in finally, so later tests run
            // with the device check on.
            server.setSwitch("disableDeviceVerify", 0);
            FeatureSwitch.setSwitch("disableDeviceVerify", false);
        }
    }

    /** JsonFileWriter writes the reply on a TaskScheduler thread, then records its MD5 in the prefs. */
    private static void awaitSavedConfig(String md5Before) {
        Steps.waitFor("saved system config", () -> {
            String md5 = SdkPreference.getSystemConfigFileMd5();
            // Null or empty means nothing is saved yet, and a value equal to the old one means the
            // old file is still the latest.
            return md5 != null && !md5.isEmpty() && !md5.equals(md5Before);
        });
    }
}
