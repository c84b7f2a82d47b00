/*
 * Immutable cache value with its expiry; ip is set to the same string as value, so either field
 * reads the same.
 */
package cn.selnemex.library.storage.db;

/**
 * A cached value with its expiry time in epoch seconds. For host lookups the value is the ip.
 */
public class CacheEntry {
    public final String value;
    public final String ip;
    public final long expireTime;

    public CacheEntry(String value, long expireTime, int source) {
        this.value = value;
        this.ip = value;
        this.expireTime = expireTime;
    }
}
