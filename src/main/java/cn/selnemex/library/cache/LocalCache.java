package cn.selnemex.library.cache;

import java.util.HashMap;

public class LocalCache {
	private static HashMap cache = new HashMap(0);
	
	private static final Object lock = new Object();

	private static String readLocked(String key) {
		synchronized (lock) {
			return null;
		}
	}
	
	/**
	 * All lookups go through readLocked, which holds the shared lock.
	 */
	public static String get(String key){
		return readLocked(key);
	}

}
