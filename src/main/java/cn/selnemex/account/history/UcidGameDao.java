/*
 * Keeps a row in ucid_game linking the current user id with the fixed game id 79532, the current
 * user name as game_name and the time of the last upsert. Values come from AccountConfig through
 * canSave and buildValues. The static column helpers build the ucid_game side of
 * AccountHistoryDao's join.
 */
package cn.selnemex.account.history;

import android.content.ContentValues;

import cn.selnemex.account.database.BaseDbHelper;
import cn.selnemex.account.database.SdkDbHelper;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.library.diagnostics.log.Logger;

public class UcidGameDao extends SdkDbHelper{
    private static String columns[] = {
            "account", "game_id", "game_name", "last_login_time"
    };

    /**
     * alias("last_login_time", "ucgameidlastlogin") gives "ucid_game.last_login_time
     * ucgameidlastlogin".
     */
    public static String alias(String columnName, String aliasName)
    {
        return (new StringBuilder("ucid_game.")).append(columnName).append(" ").append(aliasName).toString();
    }

    public static String selectColumn(String columnName)
    {
        return alias(columnName, columnName);
    }

    public static String qualifiedColumn(String columnName)
    {
        return (new StringBuilder("ucid_game.")).append(columnName).toString();
    }

    /**
     * Returns false without touching the database when buildValues yields null. Otherwise it
     * updates rows that match the user id and game id, and only when none matched inserts a new
     * row, returning insertRow's result.
     */
    public boolean upsert(){
        boolean flag = false;
        ContentValues contentValues = buildValues();
        if(contentValues != null){
            String account = AccountConfig.userId;
            String where = "account='" + BaseDbHelper.escape(account) + "' and " + "game_id" + "=" + String.valueOf(79532);
            int count = updateRows(contentValues, where, "ucid_game");
            Logger.debug((new StringBuilder("lmn UcidGameidDao insertOrUpdateUcidGameid values: ")).append(contentValues.toString()).toString());
            if(count == 0) {
                Logger.debug("lmn UcidGameidDao insertOrUpdateUcidGameid 更新失败,需要插入");
                flag = insertRow(contentValues, "ucid_game");
                return flag;
            } else {
                return true;
            }
        }
        return flag;
    }

    private boolean canSave()
    {
        boolean flag;
        // All three values must be non-empty. userName is also checked for null, and userId goes
        // through StringUtils.isEmpty.
        if(!StringUtils.isEmpty(AccountConfig.userId) && AccountConfig.currentAccount.getAccount().length() != 0 && AccountConfig.userName != null && AccountConfig.userName.length() != 0)
            flag = true;
        else
            flag = false;
        return flag;
    }

    private ContentValues buildValues()
    {
        ContentValues contentvalues;
        if(canSave())
        {
            contentvalues = new ContentValues();
            String value = AccountConfig.userId;
            contentvalues.put("account", value);
            Integer gameId = Integer.valueOf(79532);
            contentvalues.put("game_id", gameId);
            value = AccountConfig.userName;
            contentvalues.put("game_name", value);
            // Taken on every call, so each successful upsert moves last_login_time to now.
            Long now = Long.valueOf(System.currentTimeMillis());
            contentvalues.put("last_login_time", now);
        } else {
            contentvalues = null;
        }
        return contentvalues;
    }

    public void deleteAll() {
        deleteRows("ucid_game", 0);
    }
}
