/*
 * Bounds an LruCache by the summed cost of its CacheEntry values rather than by entry count.
 */
package cn.selnemex.library.storage.db;

import android.support.v4.util.LruCache;

class SizedLruCache extends LruCache {
    final MemoryCache owner;

    SizedLruCache(MemoryCache owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return this.entrySize((String) key, (CacheEntry) value);
    }

    protected int entrySize(String key, CacheEntry entry) {
        // Counts two per character, so a 10-character value uses 20 of maxSize.
        return entry.value.length() * 2;
    }
}
