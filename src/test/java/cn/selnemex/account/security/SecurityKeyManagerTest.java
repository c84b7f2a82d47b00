/*
 * Checks SecurityKeyManager against the server. fetchSecurityKey stores the key in the file at
 * keyFilePath, encrypt seals passwords with that key, and a failed fetch must leave the stored
 * file alone. The second test changes the shared API host and puts it back in a finally block, so
 * later tests reach the server again.
 */
package cn.selnemex.account.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.selnemex.R;
import cn.selnemex.account.request.ServerUrl;
import cn.selnemex.account.sysinfo.FileIo;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Issue 3, job 2: the key from config.getSecurityKey, and passwords the account service can open. */
@RunWith(RobolectricTestRunner.class)
public class SecurityKeyManagerTest {

    @Test
    public void theFetchedKeyIsSavedAndEncryptsWhatTheServiceCanCheck() throws Exception {
        StandInServer server = StandIn.start();
        // The key file is deleted first, so the file compared below can only have been written by
        // this fetch.
        new File(SecurityKeyManager.keyFilePath).delete();

        assertTrue(SecurityKeyManager.fetchSecurityKey());

        assertEquals(server.securityKey(), FileIo.readFile(new File(SecurityKeyManager.keyFilePath)));
        // The password holds a "|" and a space, which shows that output starting with the key
        // version and "|" still opens back to the same text.
        String sealed = SecurityKeyManager.encrypt(1, "pa|ss word");
        assertTrue(sealed.startsWith(SecurityKeyManager.keyVersion + "|"));
        assertEquals("pa|ss word", server.decryptPassword(sealed));
        // With 2 as the first argument, the output also opens back to the same password.
        assertEquals("pa|ss word", server.decryptPassword(SecurityKeyManager.encrypt(2, "pa|ss word")));
    }

    @Test
    public void aFailedFetchKeepsTheSavedKey() throws Exception {
        StandIn.start();
        // A successful fetch comes first, so a key file exists to compare against.
        assertTrue(SecurityKeyManager.fetchSecurityKey());
        String saved = FileIo.readFile(new File(SecurityKeyManager.keyFilePath));
        // nothing listens on port 1, so the request fails
        ServerUrl.setHost("127.0.0.1:1");
        try {
            assertFalse(SecurityKeyManager.fetchSecurityKey());
        } finally {
            ServerUrl.setHost(SelnemexClientApplication.getInstance().getString(R.string.account_api_host));
        }
        // The content is unchanged, so the failed fetch neither overwrote nor deleted the file.
        assertEquals(saved, FileIo.readFile(new File(SecurityKeyManager.keyFilePath)));
    }
}
