/*
 * Supplies BaseDbHelper with the name, table list, version 2, file name, directory, lock object
 * and a false flag for the private database. That database holds the rex_* task, file, node and
 * project tables plus gameuser_history.
 */
package cn.selnemex.account.database;

import java.io.File;
import java.util.ArrayList;

public class PrivateDbHelper extends BaseDbHelper{

    public PrivateDbHelper(){
        super("GamePrivateDb", tables, 2, "ucgame_private.db", "/ucgamesdk/db/9game" + File.separator, lock, false);
    }

    /**
     * Zero-length array passed as the lock argument; it carries no data, so only its identity, one
     * instance shared by all helpers of this class, matters.
     */
    public static byte[] lock = new byte[0];

    private final static ArrayList tables = new ArrayList();
    
    
    static {//9game里的表
        // Filled once during class initialisation, before any constructor can pass the list to
        // super. Every entry uses the two-argument form, so none carries column upgrades.
        tables.add(new TableSchema("rex_node_task", "CREATE TABLE rex_node_task (_id INTEGER PRIMARY KEY, rex_proj_id INTEGER, rex_node_nbr TEXT, entry TEXT, new_ver TEXT, is_valid INTEGER, down_path TEXT, oper TEXT );"));
        tables.add(new TableSchema("rex_file", "CREATE TABLE rex_file (_id INTEGER PRIMARY KEY, rex_node_id INTEGER, rex_file_name TEXT, path TEXT, last_modified INTEGER, state INTEGER );"));
        tables.add(new TableSchema("rex_node", "CREATE TABLE rex_node (_id INTEGER PRIMARY KEY, is_valid INTEGER, last_modified INTEGER, rex_proj_id INTEGER, rex_node_nbr TEXT, entry TEXT, version TEXT );"));
        tables.add(new TableSchema("rex_proj", "CREATE TABLE rex_proj (_id INTEGER PRIMARY KEY, rex_proj_nbr TEXT, using_sd INTEGER, is_valid INTEGER, state INTEGER, last_modified INTEGER);"));
        tables.add(new TableSchema("gameuser_history", "CREATE TABLE gameuser_history (_id INTEGER PRIMARY KEY, account TEXT, password TEXT, last_login_time INTEGER, binded_ucid TEXT );"));
    
    }
}
