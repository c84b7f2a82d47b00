/*
 * Checks service calls made through SdkHttpWorker, and the host lookup in DnsHelper, against the
 * StandInServer. Each test starts that server first, so the requests have somewhere to go.
 */
package cn.selnemex.account.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.selnemex.account.dns.DnsHelper;
import cn.selnemex.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Issue 23: a service call through SdkHttpWorker, and the HTTP-DNS lookup behind it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallTest {

    @Test
    public void oneWorkerSendsEachCallAndANameWithoutADotGoesToTheBaseUrl() {
        StandIn.start();
        SdkHttpWorker worker = new SdkHttpWorker();
        // The same worker object sends two calls in a row, and both must succeed, so one worker
        // can be reused.
        assertTrue(worker.postByService("config.getSecurityKey", null, "").isSuccess());
        assertTrue(worker.postByService("config.getSecurityKey", null, "").isSuccess());
        // the stand-in answers a service it does not know with code 10
        assertEquals(10, SdkHttpWorker.postParams("ping", null, "").getCode());
    }

    @Test
    public void theLookupReturnsWhenTheServersAnsweredBeforeItWaits() throws Exception {
        StandIn.start();
        // the resolver tasks run at once on the calling thread, so they are done before it waits
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String[] ip = new String[1];
        // The lookup runs on its own daemon thread, so if it blocked, join would give up after 10
        // seconds and the test would fail instead of hanging.
        Thread lookup = new Thread(() -> ip[0] = DnsHelper.resolveHostToIp("localhost"));
        lookup.setDaemon(true);
        lookup.start();
        lookup.join(10_000);
        assertFalse(lookup.isAlive());
        assertEquals("127.0.0.1", ip[0]);
    }
}
