/*
 * Reads and writes the account_history table, joined with ucid_game when listing accounts. Writes
 * go through SdkDbHelper's insertRow, updateRows and deleteRows, and insertOrUpdate first tries an
 * update tagged "U" and falls back to an insert tagged "A". Reads take one of two paths. queryList
 * fills the selectSql template, skips rows with status 'D' and puts the last ticket-login account
 * first, while queryOne runs a plain single-table query limited to one row. Both readers hold
 * SdkDbHelper.lock until their cursor is closed.
 */
package cn.selnemex.account.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import cn.selnemex.account.database.BaseDbHelper;
import cn.selnemex.account.database.SdkDbHelper;
import cn.selnemex.account.model2.TicketRecord;
import cn.selnemex.account.storage.SdkPreference;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.library.diagnostics.log.Logger;

import java.util.ArrayList;

/**
 * Stores account login history records.
 */
public class AccountHistoryDao extends SdkDbHelper{
    private static String columns[] = {
            "account", "ticket", "category", "last_login_time", "game_id", "game_name"
    };
    /**
     * Projection for queryOne; status is included so single-record lookups carry it back to the
     * caller.
     */
    private static String summaryColumns[] = {
            "account", "ticket", "category", "last_login_time", "status"
    };
    /**
     * Template for queryList, where "{where}" is replaced by an extra " and ..." condition or by
     * nothing. The left join keeps accounts that have no ucid_game row, whose game columns then
     * read as null, and it yields one row per game for accounts that have several. The game
     * table's last_login_time is renamed ucgameidlastlogin so that
     * getColumnIndex("last_login_time") finds the account's own time.
     */
    private String selectSql = (new StringBuilder("select ")).append(selectColumn("account")).append(",").append(selectColumn("ticket")).append(",").append(selectColumn("category")).append(",").append(selectColumn("last_login_time")).append(",").append(selectColumn("status")).append(",").append(UcidGameDao.selectColumn("game_id")).append(",").append(UcidGameDao.selectColumn("game_name")).append(",").append(UcidGameDao.alias("last_login_time", "ucgameidlastlogin")).append(" from account_history left join ucid_game on ").append(UcidGameDao.qualifiedColumn("account")).append(" = ").append(qualifiedColumn("account")).append(" where ").append(qualifiedColumn("status")).append(" <> 'D' ").append("{where}").append(" order by ").append(qualifiedColumn("last_login_time")).append(" desc").append(", ").append(UcidGameDao.qualifiedColumn("last_login_time")).append(" desc").append("").toString();

    /**
     * alias("account", "account") gives "account_history.account account", the select-list form
     * used in selectSql.
     */
    private static String alias(String columnName, String aliasName)
    {
        return (new StringBuilder("account_history.")).append(columnName).append(" ").append(aliasName).toString();
    }

    private static String selectColumn(String columnName)
    {
        return alias(columnName, columnName);
    }

    private static String qualifiedColumn(String columnName)
    {
        return (new StringBuilder("account_history.")).append(columnName).toString();
    }

    /**
     * openType goes to insertRow unchanged; the one-argument overload below uses 1.
     */
    public boolean insert(TicketRecord ticketRecord, int openType)
    {
        ContentValues contentValues = ticketRecord.toContentValues();
        String tableName = "account_history";
        return insertRow(contentValues, tableName, openType);
    }

    public boolean insert(TicketRecord ticketRecord)
    {
        return insert(ticketRecord, 1);
    }

    /**
     * Mutates the caller's record. Status is set to "U" before the update so a matched row is
     * stored as updated, and to "A" before the insert when no row matched. Returns true on any
     * update, and otherwise the insert's result.
     */
    public boolean insertOrUpdate(TicketRecord ticketRecord)
    {
        boolean flag = true;
        ticketRecord.setStatus("U");
        int updated = updateRecord(ticketRecord);
        if (updated > 0) {
            return flag;
        } else {
            ticketRecord.setStatus("A");
            return insert(ticketRecord);
        }
    }

    public void deleteAll() {
        deleteRows("account_history", 0);
    }

    /**
     * A null or empty account returns 0 without touching the database. Otherwise the where clause
     * is the escaped account in single quotes, so every row with that account gets the record's
     * values.
     */
    public int updateByAccount(TicketRecord ticketRecord, int writeFlag) {
        String account = ticketRecord.getAccount();
        if (account != null && account.length() != 0) {
            String whereClause = "account='" + BaseDbHelper.escape(ticketRecord.getAccount()) + "'";
            ContentValues contentValues = ticketRecord.toContentValues();
            String tableName = "account_history";
            int count = updateRows(contentValues, whereClause, tableName, writeFlag);
            return count;
        } else {
            return 0;
        }
    }

    public int updateRecord(TicketRecord ticketRecord)
    {
        return updateByAccount(ticketRecord, 1);
    }

    /**
     * The selection becomes " and account_history.account=?" inside the template, with account
     * bound as the only argument. A non-empty account also stops queryList from adding a made-up
     * record, so null means no row without status 'D'. When the account has several game rows, the
     * first list element is returned.
     */
    public TicketRecord findByAccount(String account)
    {
        TicketRecord ticketRecord = null;
        String selection = " and ".concat(qualifiedColumn("account").concat("=?"));
        int openType = 1;
        ArrayList arraylist = queryList(columns, selection, null, openType, account);
        if(arraylist != null && arraylist.size() > 0)
        {
            ticketRecord = (TicketRecord)arraylist.get(0);
        }
        return ticketRecord;
    }

    /**
     * Returns "" both when no record exists and when its ticket is null, never null.
     */
    public String getTicketOf(String account)
    {
        String ticket = "";
        TicketRecord ticketRecord = findByAccount(account);
        if(ticketRecord != null)
        {
            ticket = ticketRecord.getTicket();
        }
        if(ticket == null)
        {
            ticket = "";
        }
        return ticket;
    }

    /**
     * Unlike queryList, queryOne applies no status filter, so rows marked 'D' also count here; the
     * newest last_login_time wins.
     */
    public TicketRecord findLatest()
    {
        return queryOne(summaryColumns, null, null, "last_login_time DESC", 1);
    }

    public TicketRecord findSingleByAccount(String account)
    {
        String[] selectionArgs = { account };
        return queryOne(summaryColumns, "account=?", selectionArgs, "last_login_time DESC", 1);
    }

    /**
     * Counts all rows, including ones with status 'D', on the readable database.
     */
    public long getCount()
    {
        return android.database.DatabaseUtils.queryNumEntries(openReadDb(), "account_history");
    }

    /**
     * Returns 0 when the table has no rows.
     */
    public long getLatestLoginTime()
    {
        TicketRecord ticketRecord = findLatest();
        long lastLoginTime;
        if(ticketRecord != null)
            lastLoginTime = ticketRecord.getLastLoginTime();
        else
            lastLoginTime = 0L;
        return lastLoginTime;
    }

    /** Returns non-deleted accounts, the last ticket-login account first. */
    private ArrayList queryList(String projection[], String selection, String sortOrder, int openType, String param)
    {
        Cursor cursor = null;
        ArrayList arraylist = new ArrayList();
        boolean lastAccountFound = false;
        // Read once before taking the lock. An empty value turns off both the move to the front
        // and the made-up record.
        String lastLoginTicketAccount = SdkPreference.getLastLoginTicketAccount();
        synchronized(SdkDbHelper.lock){
            try {
                SQLiteDatabase sqlitedatabase;
                // openType 0 uses the readable database; every other value opens the writable one.
                if (openType == 0) {
                    sqlitedatabase = openReadDb();
                } else {
                    sqlitedatabase = openWriteDb();
                }
                SQLiteQueryBuilder sqlitequerybuilder = new SQLiteQueryBuilder();
                String tables = "account_history";
                sqlitequerybuilder.setTables(tables);
                String sql = selectSql;
                if (selection != null) {
                    String args[] = {
                            String.valueOf(param)
                    };
                    // param is bound only when a selection is given, so the selection must hold
                    // exactly one placeholder.
                    cursor = sqlitedatabase.rawQuery(sql.replace("{where}", selection), args);
                } else {
                    cursor = sqlitedatabase.rawQuery(sql.replace("{where}", ""), null);
                }
                while (cursor.moveToNext()) {
                    TicketRecord ticketrecord = new TicketRecord();
                    String account = cursor.getString(cursor.getColumnIndex("account"));
                    ticketrecord.setAccount(account);
                    long lastLoginTime = cursor.getLong(cursor.getColumnIndex("last_login_time"));
                    ticketrecord.setLastLoginTime(lastLoginTime);
                    int gameId = cursor.getInt(cursor.getColumnIndex("game_id"));
                    ticketrecord.setGameId(gameId);
                    String gameName = cursor.getString(cursor.getColumnIndex("game_name"));
                    // game_name is null for accounts without a game row; it is stored as ""
                    // instead.
                    if (gameName == null) {
                        gameName = "";
                    }
                    ticketrecord.setGameName(gameName);
                    String status = cursor.getString(cursor.getColumnIndex("status"));
                    ticketrecord.setStatus(status);
                    String ticket = cursor.getString(cursor.getColumnIndex("ticket"));
                    ticketrecord.setTicket(ticket);
                    // Duplicates are judged by TicketRecord.equals, and each game row of an
                    // account yields its own record, so equals decides whether an account is
                    // listed once or once per game.
                    if (!arraylist.contains(ticketrecord)) {
                        // A row for the last ticket-login account goes to index 0 and skips the
                        // normal append. If that account has two rows, the one read later ends up
                        // first.
                        if (StringUtils.isNotEmpty(lastLoginTicketAccount) && StringUtils.isEqual(lastLoginTicketAccount, account)) {
                            arraylist.add(0, ticketrecord);
                            lastAccountFound = true;
                            continue;
                        }
                        arraylist.add(ticketrecord);
                    }
                }
                // the last ticket-login account is listed first even when it has no stored row
                if (StringUtils.isNotEmpty(lastLoginTicketAccount) && !lastAccountFound && StringUtils.isEmpty(param)) {
                    TicketRecord lastAccountRecord = new TicketRecord();
                    lastAccountRecord.setAccount(lastLoginTicketAccount);
                    long currentTime = System.currentTimeMillis();
                    lastAccountRecord.setLastLoginTime(currentTime);
                    arraylist.add(0, lastAccountRecord);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return arraylist;
        }
    }

    private TicketRecord queryOne(String projection[], String selection, String selectionArgs[], String sortOrder, int openType)
    {
        synchronized(SdkDbHelper.lock){
            Cursor cursor = null;
            TicketRecord ticketRecord = null;
            try {
                SQLiteDatabase sqlitedatabase;
                if(openType == 0){
                    sqlitedatabase = openReadDb();
                } else {
                    sqlitedatabase = openWriteDb();
                }
                SQLiteQueryBuilder sqlitequerybuilder = new SQLiteQueryBuilder();
                String tables = "account_history";
                sqlitequerybuilder.setTables(tables);
                String groupby = null;
                String having = null;
                // The limit "1" means the loop below runs at most once; no match leaves the result
                // null.
                cursor = sqlitequerybuilder.query(sqlitedatabase, projection, selection, selectionArgs, groupby, having, sortOrder, "1");
                while(cursor.moveToNext()){
                    ticketRecord = new TicketRecord();
                    String columnName = "account";
                    int columnIndex = cursor.getColumnIndex(columnName);
                    String account = cursor.getString(columnIndex);
                    ticketRecord.setAccount(account);
                    columnName = "last_login_time";
                    columnIndex = cursor.getColumnIndex(columnName);
                    long lastLoginTime = cursor.getLong(columnIndex);
                    ticketRecord.setLastLoginTime(lastLoginTime);
                    columnName = "status";
                    columnIndex = cursor.getColumnIndex(columnName);
                    String status = cursor.getString(columnIndex);
                    ticketRecord.setStatus(status);
                    columnName = "ticket";
                    columnIndex = cursor.getColumnIndex(columnName);
                    String ticket = cursor.getString(columnIndex);
                    ticketRecord.setTicket(ticket);
                }
            } catch (Exception exception) {
                Logger.warn(exception);
            } finally {
                if(cursor != null){
                    cursor.close();
                }
            }
            return ticketRecord;
        }
    }
}
