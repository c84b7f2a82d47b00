/*
 * Looks up one gameuser_history row by account and clears the table. The stored password is Base64
 * text, and PayloadCodec.toText turns its decoded bytes back into the plain string placed on the
 * returned record.
 */
package cn.selnemex.account.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.selnemex.account.database.PrivateDbHelper;
import cn.selnemex.account.model2.GameUserRecord;
import cn.selnemex.account.security.Base64Codec;
import cn.selnemex.library.util.crypto.PayloadCodec;

/**
 * Stores game user login history records.
 */
public class GameUserHistoryDao extends PrivateDbHelper{
    private static String columns[] = {
            "account", "password", "last_login_time", "binded_ucid"
    };

    public GameUserRecord findByAccount(String account)
    {
        GameUserRecord record = null;
        String sql = "select account, password, binded_ucid, last_login_time from gameuser_history where account = ?";
        String args[] = {
                account
        };

        SQLiteDatabase sqlitedatabase = openWriteDb();
        Cursor cursor = sqlitedatabase.rawQuery(sql, args);
        // Only the first matching row is used; when there is none the method returns null.
        if(cursor.moveToFirst())
        {
            record = new GameUserRecord();
            String accountName = cursor.getString(cursor.getColumnIndex("account"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            String bindedUcid = cursor.getString(cursor.getColumnIndex("binded_ucid"));
            long lastLoginTime = cursor.getLong(cursor.getColumnIndex("last_login_time"));

            record.setAccount(accountName);
            // If decoding fails, the record is still returned with account, bound id and login
            // time but no password set.
            try{
                record.setPassword(PayloadCodec.toText(Base64Codec.decode(password)));
            }catch(Exception e){
                e.printStackTrace();
            }
            record.setBindedUcid(bindedUcid);
            record.setLastLoginTime(lastLoginTime);
        }
        if(cursor != null){
            cursor.close();
        }
        return record;
    }

    public int deleteAll()
    {
        // Passes deleteRows' int result straight back to the caller.
        return deleteRows("gameuser_history", 0);
    }
}
