/*
 * Two-level cache lookup: a process-wide LRU in memory, backed by CacheStore. Values found in the
 * store are promoted into memory.
 */
package cn.selnemex.library.storage.db;

/**
 * In-memory front of the cache: entries live in a SizedLruCache; put can also keep them in
 * CacheStore, which getEntry falls back to after a restart.
 */
public class MemoryCache {
    private static MemoryCache instance;
    private final SizedLruCache cache = new SizedLruCache(this, 64 * 1024);

    public static synchronized MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }
        return instance;
    }

    public CacheEntry getEntry(String key) {
        // A store hit is copied into memory so later lookups skip CacheStore; a miss in both
        // returns null.
        CacheEntry entry = (CacheEntry) cache.get(key);
        if (entry == null) {
            entry = ((CacheStore) InstanceRegistry.getInstance(CacheStore.class)).get(key);
            if (entry != null) {
                cache.put(key, entry);
            }
        }
        return entry;
    }

    /** ttlSec is the lifetime in seconds; persist also writes the entry to CacheStore. */
    public void put(String key, String value, int ttlSec, boolean persist) {
        // Seconds since the epoch plus the ttl: with now at 1000 and ttlSec 300, expireTime is
        // 1300.
        long expireTime = System.currentTimeMillis() / 1000 + ttlSec;
        cache.put(key, new CacheEntry(value, expireTime, 0));
        if (persist) {
            ((CacheStore) InstanceRegistry.getInstance(CacheStore.class)).put(key, value, expireTime);
        }
    }
}
