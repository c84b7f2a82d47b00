/*
 * SQLiteOpenHelper whose schema comes from the DbBaseDao that created it: the owner's version
 * decides when an upgrade runs, and the owner's createSql builds the table.
 */
package cn.selnemex.account.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DbOpenHelper extends SQLiteOpenHelper {
    final DbBaseDao owner;

    DbOpenHelper(DbBaseDao dbBaseDao, Context context, String name)
    {
        super(context, name, null, dbBaseDao.version);
        owner = dbBaseDao;
    }

    @Override public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(owner.createSql);
    }

    /** Upgrade a table by dropping it and rebuilding it from the desired schema. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.w(owner.dbName, (new StringBuilder("Upgrading database from version ")).append(oldVersion).append(" to ").append(newVersion).append(", which will destroy all old data").toString());
        // Any version rise, whatever the old value, removes the owner's table with all its rows
        // before onCreate runs createSql again.
        db.execSQL((new StringBuilder("DROP TABLE IF EXISTS ")).append(owner.tableName).toString());
        onCreate(db);
    }
}
