package cn.selnemex.library.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.selnemex.library.diagnostics.log.Logger;

/**
 * Both getters retry in a loop every 5 ms. A failed open is logged and retried. They return only
 * once an open has succeeded and no other thread holds the database lock; Android no longer
 * reports such a lock, so the first successful open is returned.
 */
public abstract class RetryingSQLiteOpenHelper extends SQLiteOpenHelper {
    public RetryingSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database = null;

        do {
            try {
                if (database == null) {
                    database = super.getReadableDatabase();
                }

                // An open database that is still locked by another thread is kept and checked again
                // after the sleep, rather than reopened.
                if (!database.isDbLockedByOtherThreads()) {
                    break;
                }
            } catch (Exception e) {
                Logger.warn(e);
            }

            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {
                Logger.warn(e);
            }
        } while (true);

        return database;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = null;

        do {
            try {
                if (database == null) {
                    database = super.getWritableDatabase();
                }

                if (!database.isDbLockedByOtherThreads()) {
                    break;
                }
            } catch (Exception e) {
                Logger.warn(e);
            }

            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {
                Logger.warn(e);
            }
        } while (true);

        return database;
    }
}
