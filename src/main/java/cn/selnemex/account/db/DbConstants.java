/*
 * Fixed directory, file, version, table name and SQL for the user table that UcidDbDao hands to
 * DbBaseDao.
 */
package cn.selnemex.account.db;

/** Schema constants for the UCID user table. */
class DbConstants
{

    public static String valuesKey = "DBStaticValuesUCID";
    public static String dbDirectory = "/ucgamesdk/db";
    public static String dbFileName = "ucgamesdk.db";
    /**
     * Passed as the helper version and compared with the external file's stored version; raising
     * it drops and recreates the table.
     */
    public static int dbVersion = 1;
    public static String userTableName = "ucgamesdktableuser";
    public static String createUserTableSql = "CREATE TABLE " + userTableName + " (_id INTEGER PRIMARY KEY, username TEXT,password TEXT,accesstoken TEXT,refreshtoken TEXT,lastlogin INTEGER,autologin INTEGER,tokenexpiredtimeinsecs INTEGER);";
    public static final String userColumns[] = {
        "_id", "username", "password", "accesstoken", "refreshtoken", "lastlogin", 
        "autologin", "tokenexpiredtimeinsecs"
    };
    public static String dropUserTableSql = "DROP TABLE IF EXISTS " + userTableName;

}
