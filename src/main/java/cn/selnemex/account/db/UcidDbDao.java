/*
 * Deletes user-table rows by user name through DbBaseDao. externalEnabled is passed as false, so
 * the database always goes through the cached helper in app storage.
 */
package cn.selnemex.account.db;

import cn.selnemex.account.log.Logger;

/** Access to the UCID user table. */
public class UcidDbDao extends DbBaseDao
{
    public UcidDbDao()
    {
        super(DbConstants.valuesKey, DbConstants.dbDirectory, DbConstants.dbFileName, DbConstants.dbVersion, DbConstants.userTableName, DbConstants.createUserTableSql, false, DbConstants.dropUserTableSql);
    }

    /**
     * Deletes the rows of the given user name and returns how many were removed.
     */
    private int deleteByUsername(String username)
    {
        int count = 0;
        try
        {
            // Any exception, including one from opening the database, is logged and leaves count
            // at 0, so deleteAccount then returns false.
            count = getDatabase().delete(tableName, "username=?", new String[]{username});
            Logger.debug("UcidDbDao", "delete", "delete records @" + username + ",records count:" + count);
        }
        catch(Exception exception) {
            Logger.error("UcidDbDao", "delete", (new StringBuilder("删除操作异常 ")).append(exception.getMessage()).toString());
        }
        return count;
    }

    public boolean deleteAccount(String account) {
        return deleteByUsername(account) > 0;
    }
}
