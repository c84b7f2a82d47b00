/*
 * Gives subclasses such as CacheStore their database through a held SQLiteOpenHelper. Both getters
 * delegate to it, so that helper decides how opening is done.
 */
package cn.selnemex.library.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHolder {
    protected SQLiteOpenHelper helper;

    protected DatabaseHolder(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public SQLiteDatabase getWritableDatabase() {
        return this.helper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return this.helper.getReadableDatabase();
    }
}
