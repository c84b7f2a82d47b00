/*
 * Reads string values from the MemoryCache singleton and serialises each lookup on a private lock.
 * get returns the entry's value, or null when no entry exists for the key.
 */
package cn.selnemex.library.cache;

import cn.selnemex.library.storage.db.CacheEntry;
import cn.selnemex.library.storage.db.MemoryCache;

import java.util.HashMap;

public class LocalCache {
	private static HashMap cache = new HashMap(0);
	
	private static final Object lock = new Object();

	private static String readLocked(String key) {
		synchronized (lock) {
			CacheEntry entry = MemoryCache.getInstance().getEntry(key);
			return entry == null ? null : entry.value;
		}
	}
	
	public static String get(String key){
		return readLocked(key);
	}

}
