/*
 * Stores string key-value pairs with an expiry time in the cache table of brivovia.db, through the
 * shared BrivoViaDbHelper. Keys and values pass through AppLog.encode before storage, and get
 * encodes its key the same way so lookups match stored rows.
 */
package cn.selnemex.library.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.AppLog;

public class CacheStore extends DatabaseHolder {
    private CacheStore() {
        super(BrivoViaDbHelper.getInstance(SelnemexClientApplication.getInstance()));
    }

    /**
     * Returns false on any exception. The expire_time long is stored unchanged.
     */
    public boolean put(String key, String value, long expire_time) {
        boolean success = false;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            key = AppLog.encode(key);
            value = AppLog.encode(value);
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            contentValues.put("value", value);
            contentValues.put("expire_time", expire_time);
            // replace removes a row whose key conflicts before inserting, so putting the same key
            // again in group 0 overwrites its value. It returns -1 on failure, so only a real row
            // id counts as success.
            if (db.replace("cache", null, contentValues) > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Returns the first matching row, or null when nothing matches or the query throws. The value
     * is decoded again. The cursor is closed in every case.
     */
    public CacheEntry get(String key) {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String sql = "SELECT value, expire_time FROM cache WHERE key=?";
            Logger.debug(sql);
            // The WHERE clause ignores group_id, so rows with this key in several groups all match
            // and only the first one returned is used.
            cursor = db.rawQuery(sql, new String[]{AppLog.encode(key)});
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                String value = Uri.decode(cursor.getString(cursor.getColumnIndex("value")));
                long expire_time = cursor.getLong(cursor.getColumnIndex("expire_time"));
                return new CacheEntry(value, expire_time, 1);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
