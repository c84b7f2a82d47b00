/*
 * Opens a SQLite database for a given table list and version, creates missing tables, adds upgrade
 * columns and raises the stored version. The file always gets an internal path under the app data
 * directory. When external storage is allowed and writable, the primary copy moves to the external
 * directory and the internal one is kept as the cache copy. All setup runs once in the
 * constructor. The getters then hand out handles for either path through DatabaseOpener, which
 * returns one cached handle per path.
 */
package cn.selnemex.account.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.selnemex.account.log.Logger;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.account.sysinfo.DbUtil;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.framework.SelnemexClientApplication;

import java.io.File;
import java.util.ArrayList;

public class DatabaseHelper {

	private String dbPath;
	private String cacheDbPath;
	private String dbName;
	private String externalDir;
	private boolean useExternal = true;

	private Context context = AccountConfig.appContext;
	private int version;
	/**
	 * Holds TableSchema entries; createTables and updateTables cast each element.
	 */
	private ArrayList tables;

	public DatabaseHelper(ArrayList tableList, int dbVersion, String dbname, String externalWorkDir, boolean externalEnabled) {
		version = dbVersion;
		dbName = dbname;
		externalDir = externalWorkDir;
		tables = tableList;
		useExternal = externalEnabled;
		initDb();
	}

	public DatabaseHelper(ArrayList tableList, int dbVersion, String dbname, String externalWorkDir) {
		// Defaults to allowing external storage.
		this(tableList, dbVersion, dbname, externalWorkDir, true);
	}

	private void initDb() {
		/**获取数据库的可用路径*/
		String workDir = SelnemexClientApplication.getInstance().getFilesDir().getParent() + "/ucgamesdk/db/";
		File fDir = new File(workDir);
		if(!fDir.exists()) {
			fDir.mkdirs();
		}
		dbPath = workDir + dbName;
		// cacheDbPath stays on this internal path. dbPath is replaced below only if the external
		// directory already exists or can be created.
		cacheDbPath = dbPath;
		File sdDir = Environment.getExternalStorageDirectory();
		boolean sdCardExistAndReady = false;
		String sdDirPath = sdDir.getAbsolutePath() + externalDir;
		// 判断sd卡是否存在
		if (useExternal && sdDir != null && sdDir.canWrite()) {
			File dirFile = new File(sdDirPath);
			if (dirFile.exists() || dirFile.mkdirs()) {
				sdCardExistAndReady = true;
				dbPath = sdDirPath + File.separator + dbName;
			}
		}
		/** 如果sd存在 要保证cache数据库的可用 */
		if(sdCardExistAndReady) {
			SQLiteDatabase db = DatabaseOpener.openWriteDb(cacheDbPath);
			if (db != null) {
				try {
					createTables(db);
					updateTables(db);
					// 版本号没设置成功，记录错误
					if (!upgradeVersion(db)) {
						Logger.error("DataBaseHelper", "initDB", "设置应用程序内部数据库版本号失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/** 保证sd DB 可用 */
		SQLiteDatabase db = DatabaseOpener.openWriteDb(dbPath);
		// If the opener returns null, even after deleting and retrying the file, setup is skipped
		// here without any log.
		if (db != null) {
			try {
				createTables(db);
				updateTables(db);
				if (!upgradeVersion(db)) {
					if (sdCardExistAndReady) {
						Logger.error("DataBaseHelper", "initDB", "设置SD Card内数据库版本号失败");
					} else {
						Logger.error("DataBaseHelper", "initDB", "设置应用程序内数据库版本号失败");
					}
				}
			} catch (Exception e) {
				if (sdCardExistAndReady) {
					Logger.error("DataBaseHelper", "initDB", "SD Card内数据库创建或更新失败" + e.getMessage());
				} else {
					Logger.error("DataBaseHelper", "initDB", "应用程序内部数据库创建或更新失败" + e.getMessage());
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * create tables at the first time
	 * @param db
     */
	private void createTables(SQLiteDatabase db) {
		// Safe to repeat: entries with an empty name are ignored, and a table is created only when
		// DbUtil.tableExists reports it absent, so re-running initialisation never repeats a
		// CREATE.
		for (int i = 0;i<tables.size(); i++) {
			String tableName = ((TableSchema)tables.get(i)).getName();
			if(StringUtils.isNotEmpty(tableName)) {
				if(!DbUtil.tableExists(tableName, db)) {
					Logger.debug("DataBaseHelper", "onCreateDB:", "create sql  == " + ((TableSchema)tables.get(i)).getCreateSql());
					/** 该表不存在，需要先创建表 */
					db.execSQL(((TableSchema)tables.get(i)).getCreateSql());
				}
			}
		}
	}

	/**
	 * update tables   to support new version
	 * @param db
     */
	private void updateTables(SQLiteDatabase db) {
		for (int i = 0;i<tables.size(); i++) {
			TableSchema table = (TableSchema)tables.get(i);
			String tableName = table.getName();
			String[] updateSqlArray = table.getUpdateSqls();
			String[] upateColArray = table.getUpdateColumns();
			if(updateSqlArray==null||upateColArray==null){
				Logger.debug("DataBaseHelper", "onUpdateDB", tableName + " table no need Update");
				continue;
			}
			// The two arrays are paired by index, so updateSqls[1] runs only if updateColumns[1]
			// is missing. If the lengths differ, no upgrade for that table runs and an error is
			// logged.
			if(updateSqlArray.length==upateColArray.length) {
				for(int j = 0; j<updateSqlArray.length; j++) {
					updateColumn(tableName, updateSqlArray[j] , upateColArray[j], db);
				}
			}else {
				Logger.error("DataBaseHelper", "onUpdateDB", "更新语句与更新字段数目不匹配，updateSqlArray 为" + updateSqlArray.toString() +  " ; upateColArray 为 " + upateColArray.toString());
			}
		}
	}
	/**
	 * 升级数据库版本，成功升级返回true否则false
	 */
	private boolean upgradeVersion(SQLiteDatabase db) {
		// The version only moves upward: a database already at or above the target returns true
		// untouched. Success is judged by re-reading the version. With a target of 4 and a file at
		// 2, setVersion(4) followed by getVersion() == 4 yields true, even if setVersion threw
		// after taking effect.
		if (db.getVersion() < version) {
			try {
				db.setVersion(version);
			} catch (Exception e) {
				// 返回设置是否成功
				if (db.getVersion() == version) {
					return true;
				} else {
					return false;
				}
			}
			// 返回设置是否成功
			if (db.getVersion() == version) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * 数据库升级时，给目标表中某些字段升级的方法
	 *
	 * @param tabName
	 *            （表名）
	 * @param _upgradeSql
	 *            （升级表的sql）
	 * @param colName
	 *            （升级后表的特征字段。用来判断是否需要升级。）
	 */
	private void updateColumn(String tabName, String _upgradeSql, String colName, SQLiteDatabase db) {
			// The column name acts as a marker: the upgrade SQL runs only when
			// DbUtil.tableSqlContains does not find it for the table. Re-running initialisation
			// therefore skips any ALTER whose column is already reported present.
			if (!DbUtil.tableSqlContains(tabName, colName, db)) {
				db.execSQL(_upgradeSql);
			}
	}

	/**
	 * Handles for the primary path, which is external when initDb chose it; the cache getters
	 * always address the internal path.
	 */
	public synchronized SQLiteDatabase getWritableDb() {
		return DatabaseOpener.openWriteDb(dbPath);
	}

	public synchronized SQLiteDatabase getReadableDb() {
		return DatabaseOpener.openReadDb(dbPath);
	}

	public synchronized SQLiteDatabase getCacheWritableDb() {
		return DatabaseOpener.openWriteDb(cacheDbPath);
	}

	public synchronized SQLiteDatabase getCacheReadableDb() {
		return DatabaseOpener.openReadDb(cacheDbPath);
	}
}
