/*
 * Opens SQLite files read-only or read-write and keeps one handle per path in each of two static
 * maps, so read and write handles for the same path are separate instances. If opening throws, the
 * file is deleted and the open is tried once more with CREATE_IF_NECESSARY, which yields an empty
 * database in place of the old contents. A handle is cached only after a successful open. When the
 * retry also fails, null is returned and the next call tries again.
 */
package cn.selnemex.account.database;

import android.database.sqlite.SQLiteDatabase;

import cn.selnemex.account.sysinfo.FileIo;
import cn.selnemex.library.diagnostics.log.Logger;

import java.util.HashMap;

/**
 * @decription to open database in different mode ,oepn database wiht the same
 *             path will get the same instance. if database file is not
 *             available we will create new one instead
 */

public class DatabaseOpener {

	/**
	 * Keyed by path; entries are never removed in this class.
	 */
	private static final HashMap readDbCache = new HashMap(2);

	private static final HashMap writeDbCache = new HashMap(2);

	public static synchronized SQLiteDatabase openReadDb(String path) {
		SQLiteDatabase db = null;
		if (readDbCache.containsKey(path)) {
			db = (SQLiteDatabase) readDbCache.get(path);
		} else {

			try {
				db = SQLiteDatabase.openDatabase(path, null,
						SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
				readDbCache.put(path, db);
			} catch (Exception e) {
				// 如果有异常表示数据库文件有异常
				FileIo.deleteFile(path);
				try {
					db = SQLiteDatabase.openDatabase(path, null,
							SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
					readDbCache.put(path, db);
				} catch (Exception ex) {
					Logger.warn("DataBaseHelper#" + " error while getCacheReadDb, path:" + path);
					Logger.error(ex);
				}

			}
		}
		return db;
	}

	/**
	 * Static and synchronized, so opens from all threads are serialized on the class and a path is
	 * never opened twice at once.
	 */
	public static synchronized SQLiteDatabase openWriteDb(String path) {
		SQLiteDatabase db = null;
		if (writeDbCache.containsKey(path)) {
			db = (SQLiteDatabase) writeDbCache.get(path);
		} else {
			try {
				db = SQLiteDatabase.openDatabase(path, null,
						SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
				writeDbCache.put(path, db);
			} catch (Exception e) {
				// 如果有异常表示数据库文件有异常
				FileIo.deleteFile(path);
				try {
					db = SQLiteDatabase.openDatabase(path, null,
							SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
					writeDbCache.put(path, db);
				} catch (Exception ex) {
					Logger.error(ex);
				}
			}
		}
		return db;
	}

}
