/*
 * Stores and reads saved login accounts in the ucid_history table of the SDK database.
 * saveAccount, insertAccount, updateAccount and markDeleted map an AccountInfo to columns through
 * toValues and write them. The list queries run one fixed SQL template that left-joins ucid_game,
 * drops rows with status 'D' and folds duplicate accounts through AccountInfo.equals. The
 * single-row lookups go through querySingle, which reads ucid_history alone. Every query also
 * reads and then clears the shared AccountConfig.prefillAccount, so an account waiting there is
 * put first at most once.
 */
package cn.selnemex.account.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import cn.selnemex.account.database.BaseDbHelper;
import cn.selnemex.account.database.SdkDbHelper;
import cn.selnemex.account.model2.AccountInfo;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.crypto.PayloadCodec;

import java.util.ArrayList;

/**
 * Reads and writes ucid_history; dbMode 0 selects getAlternateDatabase and any other value selects
 * getDefaultDatabase, and 1 is the default used by the one-argument overloads.
 */
public class UcidHistoryDao extends SdkDbHelper {
  // "{where}" is replaced by an extra condition (or nothing) in queryRaw
  private String queryTemplate = "select " + selectColumn("account") + "," + selectColumn("p2") + "," + selectColumn("last_login_time") + "," + selectColumn("is_random_password") + "," + selectColumn("status") + "," + UcidGameDao.selectColumn("game_id") + "," + UcidGameDao.selectColumn("game_name") + "," + UcidGameDao.alias("last_login_time", "ucgameidlastlogin") + " from ucid_history left join ucid_game on " + UcidGameDao.qualifiedColumn("account") + " = " + columnName("account") + " where " + columnName("status") + " <> 'D' {where} order by " + columnName("last_login_time") + " desc, " + UcidGameDao.qualifiedColumn("last_login_time") + " desc";

  private static String[] shortColumns = {"account", "p2", "last_login_time", "is_random_password", "game_id", "game_name"};
  /**
   * Column set passed to querySingle, which unlike the list queries also reads status and the
   * password column straight from ucid_history.
   */
  private static String[] fullColumns = {"account", "p2", "password", "last_login_time", "is_random_password", "status"};

  public boolean insertAccount(AccountInfo accountInfo) {
    return insertAccount(accountInfo, 1);
  }

  public boolean insertAccount(AccountInfo accountInfo, int dbMode) {
    return insert(toValues(accountInfo), "ucid_history", dbMode);
  }

  /**
   * Upsert that sets the caller's status field: it first tries an update marked "U", and only if
   * no row matched does it mark the object "A" and insert it. An empty or null account makes
   * updateAccount return 0, so such an entry is always inserted.
   */
  public boolean saveAccount(AccountInfo accountInfo) {
    accountInfo.setStatus("U");
    if (updateAccount(accountInfo) > 0) {
      return true;
    }
    accountInfo.setStatus("A");
    return insertAccount(accountInfo);
  }

  public int updateAccount(AccountInfo accountInfo) {
    return updateAccount(accountInfo, 1);
  }

  public int updateAccount(AccountInfo accountInfo, int dbMode) {
    // Matches on the escaped account text; a null or empty account returns 0 without touching the
    // database.
    if (accountInfo.getAccount() != null && !accountInfo.getAccount().equals(""))
      return update(toValues(accountInfo), "account='" + BaseDbHelper.escapeSql(accountInfo.getAccount()) + "'", "ucid_history", dbMode);
    else
      return 0;
  }

  public AccountInfo findLatestByAccount(String account) {
    // Leading " and " lets this text be dropped straight into the template after the status
    // condition; its single "?" is bound to account by queryRaw.
    String where = " and " + columnName("account") + "=?";

    ArrayList<AccountInfo> list = queryRaw(shortColumns, where, null, 1, account);
    if (list.size() > 0) {
      return list.get(0);
    }
    return null;
  }

  /**
   * Soft delete: the row stays but gets status "D" and a fresh last_login_time, which hides it
   * from the template queries; querySingle has no status filter and can still return it.
   */
  public int markDeleted(AccountInfo accountInfo) {
    int count = 0;
    if (accountInfo.getAccount() != null && !accountInfo.getAccount().equals("")) {
      String where = "account='" + BaseDbHelper.escapeSql(accountInfo.getAccount()) + "'";

      ContentValues val = new ContentValues();
      val.put("status", "D");
      val.put("last_login_time", Long.valueOf(System.currentTimeMillis()));

      count = update(val, where, "ucid_history");
    }
    return count;
  }

  public ArrayList<AccountInfo> listAccounts(int dbMode) {
    return queryAccounts(shortColumns, "last_login_time DESC", dbMode);
  }

  public ArrayList<AccountInfo> listAccounts() {
    return listAccounts(1);
  }

  private ContentValues toValues(AccountInfo accountInfo, boolean gameAccount) {
    ContentValues values = new ContentValues();

    // The account column is set only when non-empty, so an update never blanks an existing account
    // value.
    if (StringUtils.isNotEmpty(accountInfo.getAccount())) {
      values.put("account", accountInfo.getAccount());
    }

    String password = accountInfo.getPassword();
    if (StringUtils.isNotEmpty(password)) {
      if (gameAccount) {
        values.put("password", accountInfo.getTicket());
        values.put("p2", password);
      } else if (!password.equals("noPwd")) {
        if (accountInfo.isRandomPassword()) {
          values.put("p2", password);
        } else {
          values.put("p2", password);
        }
      }
    } else {
      values.put("p2", "");
    }

    // A non-positive time is stored as 0, which places the entry last under the descending time
    // order.
    if (accountInfo.getLastLoginTime() > 0L) {
      values.put("last_login_time", Long.valueOf(accountInfo.getLastLoginTime()));
    } else {
      values.put("last_login_time", Integer.valueOf(0));
    }

    values.put("is_random_password", Integer.valueOf(accountInfo.isRandomPassword() ? 1 : 0));
    values.put("status", accountInfo.getStatus());
    return values;
  }

  private ContentValues toValues(AccountInfo accountInfo) {
    return toValues(accountInfo, false);
  }

  /**
   * Takes the head of the full list, so a pending AccountConfig.prefillAccount comes back here
   * ahead of stored rows, and the call also clears it.
   */
  public AccountInfo findFirst() {
    ArrayList<AccountInfo> list = listAccounts();
    if ((list != null) && (list.size() > 0)) {
      return list.get(0);
    }
    return null;
  }

  public AccountInfo getLatestAccount(String account) {
    return findLatest(account);
  }

  /**
   * Returns 0 when no account is listed; because it goes through findFirst it also consumes the
   * pending prefill account.
   */
  public long lastLoginTime() {
    AccountInfo account = findFirst();
    if (account != null) {
      return account.getLastLoginTime();
    }
    return 0L;
  }

  /**
   * An empty name drops the filter, so the most recent row of the whole table is returned; the
   * querySingle call passes dbMode 1, the default database.
   */
  public AccountInfo findLatest(String account) {
    if (TextUtils.isEmpty(account)) {
      return querySingle(fullColumns, null, null, "last_login_time DESC", 1);
    }
    return querySingle(fullColumns, "account=?", new String[]{ account }, "last_login_time DESC", 1);
  }

  private ArrayList<AccountInfo> queryAccounts(String[] columns, String order, int dbMode) {
    return queryRaw(columns, null, order, dbMode, "");
  }

  /**
   * Returns at most one entry (limit "1") or null when nothing matches or the query throws; errors
   * are only logged.
   */
  private AccountInfo querySingle(String[] columns, String selection, String[] selectionArgs, String order, int dbMode) {
    synchronized (lock) {
      Cursor cursor = null;
      AccountInfo account = null;
      try {
        SQLiteDatabase db;

        if (dbMode == 0) {
          db = getAlternateDatabase();
        } else {
          db = getDefaultDatabase();
        }

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        builder.setTables("ucid_history");
        cursor = builder.query(db, columns, selection, selectionArgs, null, null, order, "1");

        if ((cursor != null) && (cursor.moveToNext())) {
          account = new AccountInfo();

          String account_name = cursor.getString(cursor.getColumnIndex("account"));
          account.setAccount(account_name);
          boolean is_random = cursor.getInt(cursor.getColumnIndex("is_random_password")) == 1;
          account.setRandomPassword(is_random);

          String password = cursor.getString(cursor.getColumnIndex("p2"));
          String status = cursor.getString(cursor.getColumnIndex("status"));
          account.setStatus(status);

          // An encoded p2 value is kept only for random-password accounts and blanked otherwise; a
          // plain value is kept as is. For example, an encoded p2 with is_random_password 0 yields
          // an empty password.
          if (StringUtils.isNotEmpty(password)) {
            if (PayloadCodec.isEncoded(password)) {
              if (is_random) {
                account.setPassword(password);
              } else {
                account.setPassword("");
              }
            } else {
              account.setPassword(password);
            }
          }
          else account.setPassword("");

          account.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("last_login_time")));
        }
      }
      catch (Exception e) {
        Logger.warn(e);
      } catch (StackOverflowError e) {
        Logger.warn(e);
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }

      return account;
    }
  }

  /**
   * Builds the list from queryTemplate, so its row order always comes from the template's ORDER BY
   * on history time, then game time. A non-null selection must contain exactly one "?", which is
   * bound to defaultAccount.
   */
  private ArrayList<AccountInfo> queryRaw(String[] colomns, String selection, String order, int dbMode, String defaultAccount) {
    ArrayList<AccountInfo> accountList = new ArrayList<AccountInfo>();
    boolean ignore = false;

    synchronized (lock) {
      Cursor cursor = null;
      try {
        SQLiteDatabase db;

        if (dbMode == 0) {
          db = getAlternateDatabase();
        } else {
          db = getDefaultDatabase();
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("ucid_history");

        String statement = queryTemplate;

        if (selection != null) {
          // Appending "" turns a null defaultAccount into the text "null" instead of a null
          // argument.
          cursor = db.rawQuery(statement.replace("{where}", selection), new String[] { defaultAccount + "" });
        } else {
          cursor = db.rawQuery(statement.replace("{where}", ""), null);
        }

        while (cursor.moveToNext()) {
          AccountInfo accountInfo = new AccountInfo();

          String account_name = cursor.getString(cursor.getColumnIndex("account"));
          accountInfo.setAccount(account_name);

          boolean is_random = cursor.getInt(cursor.getColumnIndex("is_random_password")) == 1;
          accountInfo.setRandomPassword(is_random);

          String password = cursor.getString(cursor.getColumnIndex("p2"));
          String status = cursor.getString(cursor.getColumnIndex("status"));

          accountInfo.setStatus(status);

          if (StringUtils.isNotEmpty(password)) {
            if (PayloadCodec.isEncoded(password)) {
              if (is_random) {
                accountInfo.setPassword(password);
              } else {
                accountInfo.setPassword("");
              }
            } else {
              accountInfo.setPassword(password);
            }
          }
          else accountInfo.setPassword("");

          // The alias "ucgameidlastlogin" keeps the game table's time out of this column, so this
          // is the history row's time.
          accountInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("last_login_time")));
          accountInfo.setGameId(cursor.getInt(cursor.getColumnIndex("game_id")));
          String game_name = cursor.getString(cursor.getColumnIndex("game_name"));
          if (game_name == null) game_name = "";
          accountInfo.setGameName(game_name);
          // The join yields one row per game, and equals compares only the account, so only the
          // first row per account is kept. Given rows A with game 2 (newer game time), A with game
          // 1, then B, the result is A with game 2, then B.
          if (!accountList.contains(accountInfo)) {
            // A stored row whose account equals the pending prefill account is moved to the front,
            // and the flag stops a second, synthetic entry below.
            if ((AccountConfig.prefillAccount != null) && (AccountConfig.prefillAccount.length() > 0) && (account_name.equals(AccountConfig.prefillAccount))) {
              accountList.add(0, accountInfo);
              ignore = true;
            } else {
              accountList.add(accountInfo);
            }
          }
        }
        // when listing all accounts, a pending account not yet stored is put first
        if (StringUtils.isNotEmpty(AccountConfig.prefillAccount)) {
          if ((!ignore) && (StringUtils.isEmpty(defaultAccount))) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setAccount(AccountConfig.prefillAccount);
            accountInfo.setLastLoginTime(System.currentTimeMillis());
            accountList.add(0, accountInfo);
          }
        }
        // Cleared after every successful query, including filtered lookups, so the pending account
        // is consumed by whichever query runs first.
        AccountConfig.prefillAccount = "";
      } catch (Exception e) {
        e.printStackTrace();
      } finally { if (cursor != null) cursor.close();
      }
    }
    return accountList;
  }

  /**
   * Produces "ucid_history.column alias", e.g. selectColumn("p2") gives "ucid_history.p2 p2", so
   * cursor columns keep plain names despite the join.
   */
  private static String aliasColumn(String column, String alias) {
    return "ucid_history" + "." + column + " " + alias;
  }

  private static String selectColumn(String column) {
    return aliasColumn(column, column);
  }

  /**
   * Qualifying with the table name is needed because ucid_game also has account and
   * last_login_time columns in the join.
   */
  private static String columnName(String column) {
    return "ucid_history" + "." + column;
  }

  public void reset() {
    clearTable("ucid_history", 0);
  }
}
