package cn.selnemex.library.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnemex.account.dns.DnsHelper;
import cn.selnemex.library.storage.db.CacheStore;
import cn.selnemex.library.storage.db.InstanceRegistry;
import cn.selnemex.library.storage.db.MemoryCache;

@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {

    /** Job 5: a value kept in the cache table comes back unchanged through LocalCache. */
    @Test
    public void storedValueIsReturnedAsWritten() {
        String json = "{\"telecom\":\"http://1.dns.test/d?x=1&y=a b\"}";
        CacheStore store = (CacheStore) InstanceRegistry.getInstance(CacheStore.class);
        store.put("native_uc_dns_t1", json, System.currentTimeMillis() / 1000 + 60);

        assertEquals(json, LocalCache.get("native_uc_dns_t1"));
        assertNull(LocalCache.get("never_stored_t1"));
    }

    /** Host to ip entries in the memory cache answer until their time to live runs out. */
    @Test
    public void memoryEntriesExpire() {
        MemoryCache.getInstance().put("live.host.test", "10.0.0.1", 3600, false);
        MemoryCache.getInstance().put("dead.host.test", "10.0.0.2", -10, false);
        assertEquals("10.0.0.1", DnsHelper.getCachedIp("live.host.test"));
        assertNull(DnsHelper.getCachedIp("dead.host.test"));
    }
}
