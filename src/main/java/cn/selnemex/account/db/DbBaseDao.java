/*
 * Opens one SQLite table either as a file under external storage or through a cached
 * SQLiteOpenHelper in app storage, and hands subclasses a writable database. The constructor
 * stores the schema settings and then runs initDatabase. initDatabase picks the path and sets
 * useExternalDb, and for an external file it creates or rebuilds the table by comparing the file's
 * stored version with version. getDatabase relies on those results afterwards.
 */
package cn.selnemex.account.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.selnemex.account.database.DatabaseOpener;
import cn.selnemex.account.log.Logger;
import cn.selnemex.account.session.AccountConfig;

import java.io.File;
import java.util.HashMap;

/** Data access helper for SQLite under internal/external storage paths. */
public class DbBaseDao {
    private DbOpenHelper helper;
    private SQLiteDatabase database;
    protected String dbName = null;
    private String dbDir = null;
    private String dbFileName = null;
    int version = 0;
    protected String tableName = null;
    String createSql = null;
    protected Context context = null;
    private String dbPath = null;
    private boolean useExternalDb = false;
    /**
     * Shared by every DAO and keyed by database name. A helper keeps the DAO that first created it
     * as owner, so later DAOs asking for the same name get that owner's schema and version.
     */
    private static final HashMap helperCache = new HashMap(2);
    private boolean externalEnabled;

    public DbBaseDao(String dbName, String dbDir, String dbFileName, int version, String tableName, String createSql, boolean externalEnabled, String dropSql)
    {
        this.dbName = dbName;
        this.dbDir = dbDir;
        this.dbFileName = dbFileName;
        this.version = version;
        this.tableName = tableName;
        this.createSql = createSql;
        context = AccountConfig.appContext;
        this.externalEnabled = externalEnabled;
        initDatabase();
    }

    /** Create Table */
    private void createTable()
    {
        database.execSQL(createSql);
        // Recording the version after creation stops initDatabase from creating the table again on
        // the next open.
        database.setVersion(version);
    }

    /** Recreate table to match the requested schema. */
    private void recreateTable()
    {
        // Dropping first means every stored row is lost whenever the file's version is below
        // version.
        database.execSQL((new StringBuilder("DROP TABLE IF EXISTS ")).append(tableName).toString());
        createTable();
    }

    /** Return cached helper, or create one and remember it. */
    public DbOpenHelper getHelper(Context context, String dbName)
    {
        DbOpenHelper cachedHelper = null;
        if(helperCache.containsKey(dbName)) {
            cachedHelper = (DbOpenHelper)helperCache.get(dbName);
        } else {
            DbOpenHelper newHelper = new DbOpenHelper(this, context, dbName);
            helperCache.put(dbName, newHelper);
            cachedHelper = newHelper;
        }

        return cachedHelper;
    }

    /** Chooses the database location (external storage if usable) and prepares the table. */
    private void initDatabase()
    {
        dbPath = dbFileName;
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if(externalStorageDirectory != null && externalStorageDirectory.canWrite() && externalEnabled)
        {
            File path = new File((new StringBuilder(String.valueOf(externalStorageDirectory.getAbsolutePath()))).append(dbDir).toString());
            boolean dirReady;
            if(!path.exists())
            {
                dirReady = path.mkdirs();
            } else
            {
                dirReady = true;
            }
            if(dirReady)
            {
                StringBuilder stringbuilder = new StringBuilder(String.valueOf(externalStorageDirectory.getAbsolutePath()));
                // With dbDir "/d" and dbFileName "a.db" the path becomes the external storage root
                // plus "/d/a.db". If the directory cannot be made, the bare file name is kept
                // instead.
                dbPath = stringbuilder.append(dbDir).append("/").append(dbFileName).toString();
            } else
            {
                dbPath = dbFileName;
            }
        } else
        {
            dbPath = dbFileName;
        }
        Logger.debug("DBBaseDao", "checkSDCfg", (new StringBuilder("DB Path:")).append(dbPath).toString());
        // The path equals the file name only when external storage was not chosen, so this test
        // selects the helper route. Otherwise the file is opened directly, and a helper is still
        // made under the bare file name.
        if(dbPath.equalsIgnoreCase(dbFileName.toLowerCase()))
        {
            helper = getHelper(context, dbPath);
            useExternalDb = false;
        } else
        {
            useExternalDb = true;
            database = DatabaseOpener.openWriteDb(dbPath);
            helper = getHelper(context, dbFileName);
            if(database == null)
                return;
            try
            {
                // Version 0 means a fresh file, so the table is created. A lower non-zero version
                // triggers drop and recreate, and an equal or higher one is left as is.
                if(database.getVersion() == 0)
                    createTable();
                else
                if(database.getVersion() < version)
                    recreateTable();
            } catch(Exception exception) {
                Logger.error("DBBaseDao", "checkSDCfg", (new StringBuilder("数据库创建或更新失败")).append("@")
                        .append(dbPath).append(" ").append(exception.getMessage()).toString());
            }
        }
    }

    /** Opens the external database when in use, otherwise the helper's writable database. */
    protected SQLiteDatabase getDatabase() {
        // External files are reopened through DatabaseOpener on every call, while the helper route
        // lets SQLiteOpenHelper run onCreate or onUpgrade on first access.
        if(useExternalDb && externalEnabled) {
            return DatabaseOpener.openWriteDb(dbPath);
        }

        return helper.getWritableDatabase();
    }
}
