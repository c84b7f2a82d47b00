/*
 * Opens brivovia.db through one shared helper and defines its whole schema of download, bookmark,
 * favorite, cache, notification, network-monitor and packet tables. Both onCreate and onUpgrade
 * first run createAllTables, whose CREATE TABLE IF NOT EXISTS statements only add missing tables.
 * onUpgrade then applies migration steps chosen by the stored old version, each in its own
 * try/catch, so a failing statement is logged and later steps still run. Opening goes through
 * RetryingSQLiteOpenHelper's getters, and CacheStore reaches this helper via getInstance.
 */
package cn.selnemex.library.storage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.AppLog;

import java.io.File;

public class BrivoViaDbHelper extends RetryingSQLiteOpenHelper {
    /**
     * SQLiteOpenHelper calls onUpgrade when the file holds a lower version. Old versions 20
     * through 28 match no migration step, so they only get createAllTables.
     */
    private static final int DB_VERSION = 29;
    private static BrivoViaDbHelper instance = null;
    private Context context;

    /**
     * Lazy, synchronized singleton: the Context of the first call is kept and later ones are
     * ignored. The version-3 upgrade uses that Context to find the external cache directory.
     */
    public static synchronized BrivoViaDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BrivoViaDbHelper(context);
        }

        return instance;
    }

    private BrivoViaDbHelper(Context context) {
        super(context, "brivovia.db", null, DB_VERSION);
        this.context = context;
    }

    /**
     * The base class throws on a downgrade. This empty override lets a file with a higher version
     * open, with its schema left as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);

        touchTransaction(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs before the steps so that download_list_new2 exists when rows are copied into it.
        // Tables that already exist are not changed, so new columns still need ALTER steps.
        createAllTables(db);
        // For version 1 only, queries the row count of download_list. Any exception, such as the
        // table not existing, is logged, and the cursor is still closed.
        if (oldVersion == 1) {
            Cursor cursor = null;

            try {
                cursor = db.rawQuery("SELECT count(*) from download_list", null);
                cursor.moveToFirst();
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
        }

        // Versions 1 to 3 add an id column to download_list_new and fill it from game_id. If that
        // table is missing, the first statement throws and the second never runs.
        if (oldVersion < 4) {
            try {
                db.execSQL("ALTER TABLE download_list_new ADD COLUMN id int");
                db.execSQL("UPDATE download_list_new SET id=game_id");
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        if (oldVersion < 5) {
            try {
                // Copies rows by column position, so the column counts must match. If the INSERT
                // throws, DROP is skipped and the old table keeps its rows.
                db.execSQL("INSERT INTO download_list_new2 SELECT * FROM download_list_new");
                db.execSQL("DROP TABLE download_list_new");
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        // Only a version-3 database reaches this, after the two steps above. It empties
        // download_list_packet_new and, if download_list_new2 has rows, moves download paths from
        // cache/apks to files/Download/apks, both in the table and on disk.
        if (oldVersion == 3) {
            Cursor cursor = null;

            try {
                db.execSQL("DELETE FROM download_list_packet_new");
                cursor = db.rawQuery("select count(*) from download_list_new2", null);
                if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                    // REPLACE rewrites every occurrence, for example .../cache/apks/a.apk becomes
                    // .../files/Download/apks/a.apk. Paths without the substring stay unchanged.
                    db.execSQL("update download_list_new2 set app_dest_path=REPLACE(app_dest_path, '/cache/apks', '/files/Download/apks')");
                    File directory = new File(this.context.getExternalCacheDir(), "apks");
                    String[] filenames = directory.list();
                    if (filenames != null) {
                        for (String filename : filenames) {
                            String path = new File(directory, filename).getPath();
                            // Uses the same substring rule as the SQL update, so files and stored
                            // paths are moved alike.
                            AppLog.moveFile(path, path.replace("/cache/apks", "/files/Download/apks"));
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
        }

        // Versions 4 through 7 only. If one ALTER throws, for example on an existing column, the
        // remaining statements are skipped, including the UPDATE that zeroes valid_start and
        // valid_end.
        if (oldVersion > 3 && oldVersion < 8) {
            try {
                db.execSQL("ALTER TABLE " + "notifications_tb" + " ADD COLUMN " + "valid_start" + " DATETIME");
                db.execSQL("ALTER TABLE " + "notifications_tb" + " ADD COLUMN " + "valid_end" + " DATETIME");
                db.execSQL("ALTER TABLE " + "notifications_tb" + " ADD COLUMN " + "show_start" + " text");
                db.execSQL("ALTER TABLE " + "notifications_tb" + " ADD COLUMN " + "show_end" + " text");
                db.execSQL("UPDATE notifications_tb SET valid_start=0, valid_end=0");
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        // If createAllTables has just created download_list_new2, it already has these columns, so
        // the first ALTER throws on a duplicate column and is logged.
        if (oldVersion < 13) {
            try {
                db.execSQL("ALTER TABLE download_list_new2 ADD COLUMN ch_id text");
                db.execSQL("ALTER TABLE download_list_new2 ADD COLUMN is_default_ch int DEFAULT 0");
                db.execSQL("ALTER TABLE download_list_new2 ADD COLUMN old_game_id int DEFAULT 0");
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        if (oldVersion < 19) {
            try {
                reservedUpgradeStep(db);
                touchTransaction(db);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        // ALTER adds only the column. An upgraded cache table keeps its existing primary key,
        // unlike the (key, group_id) key of a newly created one.
        if (oldVersion < 20) {
            try {
                db.execSQL("ALTER TABLE cache ADD COLUMN group_id integer DEFAULT 0");
            } catch (Exception e) {
                Logger.error(e);
            }
        }

    }

    private void createAllTables(SQLiteDatabase db) {
        createDownloadListTable(db);

        createBookmarksTable(db);

        createFavoritesTable(db);

        createCacheTable(db);

        createIgnoreUpgradeTable(db);

        createDownloadListPacketTable(db);

        createNotificationsTable(db);

        createNetworkMonitorTable(db);

        createPacketsTable(db);

        createPacketsCacheTable(db);

        reservedStepEleven(db);

        reservedStepTwelve(db);

        reservedStepThirteen(db);

        reservedStepFourteen(db);

        reservedStepFifteen(db);

        createGroupNotificationTable(db);

        reservedStepSeventeen(db);

        reservedStepEighteen(db);

        reservedStepNineteen(db);

        reservedStepTwenty(db);

    }

    private void createDownloadListTable(SQLiteDatabase db) {
        // With the primary key (game_id, pkg_name), one game under two package names makes two
        // rows, and a repeated pair is rejected.
        db.execSQL("CREATE TABLE IF NOT EXISTS download_list_new2 (game_id int, pkg_name text, app_name text, version_name text, version_code int, app_url text, app_dest_path text, app_icon_url text, app_icon_dest_path text, signature text, downloaded_bytes int DEFAULT 0, file_length int DEFAULT 0, state int DEFAULT 0, error_state int DEFAULT 0, ch_id text, is_default_ch int DEFAULT 0,old_game_id int DEFAULT 0, timestamp DATETIME DEFAULT (datetime('now', 'localtime')), game_type tinyint, category text, id int, headMd5 text, tailCrc text, hashSize int, primary key (game_id, pkg_name))");
    }

    private void createDownloadListPacketTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS download_list_packet_new (id int primary key ,game_id int, pkg_name text, app_name text, version_name text, version_code int, app_url text, app_dest_path text, app_icon_url text, app_icon_dest_path text, signature text, downloaded_bytes int DEFAULT 0, file_length int DEFAULT 0, state int DEFAULT 0, error_state int DEFAULT 0,timestamp DATETIME DEFAULT (datetime('now', 'localtime')), game_type tinyint, category text, versionUpdateDesc text, headMd5 text, tailCrc text, hashSize int)");
    }

    private void createBookmarksTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks (_id integer primary key AUTOINCREMENT, title text, url text, url_hash text, game_id text, game_name text , logo text,timestamp DATETIME DEFAULT (datetime('now', 'localtime')))");
        // A second bookmark with the same url_hash fails to insert. NULL hashes never collide,
        // since SQLite treats NULLs as distinct.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS bookmarks_url_hash_idx ON bookmarks(url_hash)");
    }

    private void createFavoritesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS favorites(game_id int primary key, title text, version_name text, version_code int, url text, app_url text, app_icon_url text, app_icon_dest_path text, file_length int, game_type tinyint, category text, timestamp DATETIME DEFAULT (datetime('now', 'localtime')))");
    }

    private void createCacheTable(SQLiteDatabase db) {
        // CacheStore.put never sets group_id, so its rows use the default 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS cache (key TEXT, value TEXT, expire_time DATETIME DEFAULT (datetime('now', 'localtime')), group_id integer DEFAULT 0, PRIMARY KEY (key, group_id))");
    }

    private void createIgnoreUpgradeTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ignore_upgrade(pkg_name text primary key)");
    }

    private void createNotificationsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS notifications_tb(_id integer primary key AUTOINCREMENT, code int , type int, title text, content text, show_time DATETIME DEFAULT (datetime('now', 'localtime')), url text, status int DEFAULT 0,  valid_start DATETIME DEFAULT 0, valid_end DATETIME DEFAULT 0, show_start text, show_end text , alarm_type int)");
    }

    private void createNetworkMonitorTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS network_monitor_apps(pkg_name text primary key, wifi int, gprs int, start_time DATETIME DEFAULT (datetime('now', 'localtime')), end_time DATETIME DEFAULT (datetime('now', 'localtime')))");
    }

    private void createPacketsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS packets(id int primary key, game_id int, pkg_name text, app_name text, packet_name text, packet_path text, app_icon_url text, packet_bytes int DEFAULT 0)");
    }

    private void createPacketsCacheTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS packets_cache(id int primary key, game_id int, pkg_name text, app_name text, packet_name text, packet_path text, app_icon_url text, packet_bytes int DEFAULT 0)");
    }

    private void reservedStepEleven(SQLiteDatabase db) {

    }

    private void reservedStepTwelve(SQLiteDatabase db) {

    }

    private void reservedStepThirteen(SQLiteDatabase db) {

    }

    private void reservedStepFourteen(SQLiteDatabase db) {

    }

    private void reservedStepFifteen(SQLiteDatabase db) {

    }

    private void reservedStepSeventeen(SQLiteDatabase db) {

    }

    // Begins and immediately ends an empty transaction.
    private void touchTransaction(SQLiteDatabase db) {
        // Marked successful: inside onCreate/onUpgrade it is nested, and an unsuccessful nested
        // transaction would roll back the whole create or upgrade.
        db.beginTransaction();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void reservedUpgradeStep(SQLiteDatabase db) {

    }

    private void reservedStepEighteen(SQLiteDatabase db) {

    }

    private void reservedStepNineteen(SQLiteDatabase db) {

    }

    private void createGroupNotificationTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS group_notification (id INTEGER PRIMARY KEY, ucid INT, group_id INT, group_name TEXT, user_id INT, user_name TEXT, type TINYINT, sub_type TINYINT, logo_url TEXT, title TEXT, text TEXT, extra_text TEXT, handler_id INT, handler_name TEXT, state TINYINT, notification_time DATETIME, apply_msg_id TEXT, group_type INT, is_new_record TINYINT, tips TEXT)");
    }

    private void reservedStepTwenty(SQLiteDatabase db) {

    }
}
