/*
 * Table helper over DatabaseHelper's single writable database. Every open and getter returns that
 * connection. Every insert, update and delete overload forwards to one implementation and ignores
 * its mode argument. escape doubles single quotes for values placed inside quoted SQL literals.
 */
package cn.selnemex.account.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Row helpers of the stores over DatabaseHelper. The stores pass 1 (main) or 0 (cache) as the mode;
 * both go to the one write connection, so a wipe reaches the rows that the saves wrote.
 */
public class BaseDbHelper extends DatabaseHelper {

	public BaseDbHelper(String name, ArrayList tables, int version, String dbName, String externalDir, byte[] lock) {
		// The shorter form stores the database externally by default.
		this(name, tables, version, dbName, externalDir, lock, true);
	}

	public BaseDbHelper(String name, ArrayList tables, int version, String dbName, String externalDir, byte[] lock, boolean useExternal) {
		super(tables, version, dbName, externalDir, useExternal);
	}

	public SQLiteDatabase openWriteDb() {
		return getWritableDb();
	}

	public SQLiteDatabase openReadDb() {
		return getWritableDb();
	}

	public SQLiteDatabase getDefaultDatabase() {
		return getWritableDb();
	}

	public SQLiteDatabase getAlternateDatabase() {
		return getWritableDb();
	}

	public boolean insertRow(ContentValues values, String table) {
		return insertRow(values, table, 1);
	}

	public boolean insertRow(ContentValues values, String table, int mode) {
		// SQLiteDatabase.insert returns -1 on failure, which becomes false here. Any row id counts
		// as success.
		return getWritableDb().insert(table, null, values) != -1;
	}

	public boolean insert(ContentValues values, String table, int mode) {
		return insertRow(values, table, mode);
	}

	public int updateRows(ContentValues values, String where, String table) {
		return updateRows(values, where, table, 1);
	}

	public int updateRows(ContentValues values, String where, String table, int mode) {
		// The where clause has no bound arguments, so values inside it must be escaped. A null
		// where updates every row, and the result is the number of rows changed.
		return getWritableDb().update(table, values, where, null);
	}

	public int update(ContentValues values, String where, String table) {
		return updateRows(values, where, table, 1);
	}

	public int update(ContentValues values, String where, String table, int mode) {
		return updateRows(values, where, table, mode);
	}

	public int deleteRows(String table, int mode) {
		// A null where clause removes every row of the table and returns how many were deleted.
		return getWritableDb().delete(table, null, null);
	}

	public void clearTable(String table, int mode) {
		deleteRows(table, mode);
	}

	public static String escape(String value) {
		// Null passes through unchanged. For example, O'Neil becomes O''Neil, which is safe inside
		// a quoted literal.
		return value == null ? null : value.replace("'", "''");
	}

	public static String escapeSql(String value) {
		return escape(value);
	}
}
