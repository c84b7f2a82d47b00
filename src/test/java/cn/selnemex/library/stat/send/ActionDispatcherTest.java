/*
 * Checks the stat pipeline. ActionDispatcher takes actions, onFlush writes them into StatStore,
 * and a FlushTask or onFlushMode sends the stored rows to ApiUrls.logStatUrl, after which the sent
 * rows are deleted. setUp first empties the store of rows left by earlier flows. serverGot
 * searches each stats upload for an "action=<name>," entry, so a name that is the prefix of
 * another cannot match by mistake.
 */
package cn.selnemex.library.stat.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.selnemex.library.net.ApiUrls;
import cn.selnemex.library.stat2.StatStore;
import cn.selnemex.library.storage.db.InstanceRegistry;
import cn.selnemex.library.util.SharedPreferenceUtil;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;
import cn.selnemex.testing.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {
    private StandInServer server;
    private StatStore store;
    private ActionDispatcher dispatcher;

    @Before
    public void setUp() {
        server = StandIn.start();
        store = (StatStore) InstanceRegistry.getInstance(StatStore.class);
        dispatcher = ActionDispatcher.getInstance();
        // keeps StatSender's own tick from sending while a test runs
        SharedPreferenceUtil.put(RuntimeEnvironment.getApplication(), "pref_stat_last_sent_time", System.currentTimeMillis());
        // rows left by the app's own start-up events
        dispatcher.onFlush();
        // Long.MAX_VALUE as the cut-off deletes every row, whatever its time.
        store.deleteBefore(Long.MAX_VALUE);
    }

    private List<StatRecord> rows() {
        // Priority 1 returns the rows of both priorities. In the first test this call gives two
        // rows, with priorities 1 and 2, while queryByPriority(2) gives one.
        return store.queryByPriority(1);
    }

    private boolean serverGot(String action) {
        for (Map<String, Object> data : server.stats()) {
            if (String.valueOf(data.get("stats")).contains("action=" + action + ",")) {
                return true;
            }
        }
        return false;
    }

    /** Job 1: actions are kept through the provider on the tick, sent to logStatUrl, then deleted. */
    @Test
    public void actionsAreStoredSentAndDeleted() {
        dispatcher.dispatch("btn_photo_t1");
        dispatcher.sendAction("startup", "a", "b", "c");
        dispatcher.onFlush();
        List<StatRecord> stored = rows();
        assertEquals(2, stored.size());
        // listed events (StatEventFilter) are stored with priority 2, others with 1
        assertEquals(1, stored.get(0).priority);
        assertEquals(2, stored.get(1).priority);
        // the priority filter returns only the listed event
        List<StatRecord> listed = store.queryByPriority(2);
        assertEquals(1, listed.size());
        assertEquals("startup", listed.get(0).tag);

        // The FlushTask is given StatSender's static instance and runs on this thread. The
        // deletion is waited for because it can finish later.
        new FlushTask((StatSender) ReflectionHelpers.getStaticField(StatSender.class, "instance"), 1).run();
        assertTrue(serverGot("btn_photo_t1"));
        Steps.waitFor("sent rows deleted", () -> rows().isEmpty());
    }

    /** A send the server refuses keeps the rows for the next tick. */
    @Test
    public void refusedSendKeepsRows() {
        dispatcher.dispatch("btn_set_t2");
        dispatcher.onFlush();
        String url = ApiUrls.logStatUrl;
        // Pointing logStatUrl at another method name makes the server refuse the upload. The
        // finally block restores it so other tests send normally.
        ApiUrls.logStatUrl = url.replace("client.sys.log.stat", "client.sys.log.none");
        try {
            dispatcher.onFlushMode(1);
        } finally {
            ApiUrls.logStatUrl = url;
        }
        assertEquals(1, rows().size());
        assertTrue(!serverGot("btn_set_t2"));
    }
}
