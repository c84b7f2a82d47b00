/*
 * Configures the SDK database at version 4 with five tables: login history, an auth-info table,
 * per-account game records, message tips and account history. The static list and lock are ready
 * at class initialisation, so the constructor can hand them to BaseDbHelper.
 */
package cn.selnemex.account.database;

import java.util.ArrayList;

public class SdkDbHelper extends BaseDbHelper {

    public static byte[] lock = new byte[0];
    private final static ArrayList tables = new ArrayList();
    static {
        // The only table with upgrade arrays. Its CREATE already includes status and p2, so a
        // freshly created table needs no upgrade. The paired ALTER statements in
        // SqlUpgradeConstants exist for a ucid_history created without those columns.
        tables.add(new TableSchema("ucid_history",
                "CREATE TABLE ucid_history (_id INTEGER PRIMARY KEY, account TEXT, password TEXT, last_login_time INTEGER, is_random_password INTEGER, status TEXT default 'A' , p2 TEXT );",
                SqlUpgradeConstants.ucidHistoryAlterSql, SqlUpgradeConstants.ucidHistoryColumns));
        tables.add(new TableSchema("cmccauthinfo",
                "CREATE TABLE cmccauthinfo (_id INTEGER PRIMARY KEY, lastupdate INTEGER,mobilenum TEXT,kvalue TEXT,uvalue TEXT,imsi TEXT,referurl TEXT,downurl TEXT,delaydown INTEGER,delaylogin INTEGER,lvalue TEXT);"));
        tables.add(new TableSchema("ucid_game",
                "CREATE TABLE ucid_game (_id INTEGER PRIMARY KEY, account TEXT, game_id INTEGER, game_name TEXT, last_login_time INTEGER );"));
        // Unlike the other tables, _id uses AUTOINCREMENT, so SQLite never reuses the ids of
        // deleted rows.
        tables.add(new TableSchema("msg_tips_info",
                "CREATE TABLE msg_tips_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "msg_id INTEGER, "
                        + "ucid INTEGER, "
                        + "content TEXT, "
                        + "content_url TEXT, "
                        + "priority INTEGER, "  //优先级
                        + "msg_rate INTEGER, "   // 次数
                        + "display_time INTEGER, " // 展示时间
                        + "start_time INTEGER, "   // 开始时间
                        + "end_time INTEGER, "
                        + "game_id INTEGER, " //游戏ID
                        + "msg_Type INTEGER "
                        + ");")
        );
        tables.add(new TableSchema("account_history",
                "CREATE TABLE account_history (_id INTEGER PRIMARY KEY, "
                        + "account TEXT, "
                        + "category INTEGER, " //账户类别
                        + "ticket TEXT, "
                        + "last_login_time INTEGER , "
                        + "status TEXT default 'A' "
                        + ");")
        );
    }


    /**
     * Uses a different file name and version from PrivateDbHelper, so the two helpers describe
     * separate databases.
     */
    public SdkDbHelper() {
        super("GameSdkDb", tables, 4, "ucgame_sdk.db", "/ucgamesdk/db", lock, false);
    }
}
