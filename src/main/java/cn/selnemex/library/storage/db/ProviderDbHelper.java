/*
 * Opens selnemex_provider.db at version 6 and creates the stat table on first creation.
 * BrivoViaProvider builds this helper in its own onCreate.
 */
package cn.selnemex.library.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A separate database file from brivovia.db, holding only the provider's stat table.
 */
public class ProviderDbHelper extends SQLiteOpenHelper {
    public ProviderDbHelper(Context context) {
        super(context, "selnemex_provider.db", null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.runSql(db, "CREATE TABLE IF NOT EXISTS stat(_id integer primary key AUTOINCREMENT,data blob,priority int,insert_time long,extend1 int,extend2 text)");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Upgrades and downgrades leave the schema untouched. A change to the stat columns only
     * reaches devices that create the file fresh.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void runSql(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }
}
