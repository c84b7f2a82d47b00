package cn.selnemex.account.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.selnemex.account.database.PrivateDbHelper;
import cn.selnemex.account.model2.SessionData;
import cn.selnemex.account.security.Base64Codec;
import cn.selnemex.library.util.crypto.PayloadCodec;

/**
 * Stores game user login history records.
 */
public class GameUserHistoryDao extends PrivateDbHelper{
    private static String columns[] = {
            "account", "password", "last_login_time", "binded_ucid"
    };

    public SessionData findByAccount(String account)
    {
        SessionData sessionData = null;
        String sql = "select account, password, binded_ucid, last_login_time from gameuser_history where account = ?";
        String args[] = {
                account
        };

        SQLiteDatabase sqlitedatabase = openWriteDb();
        Cursor cursor = sqlitedatabase.rawQuery(sql, args);
        if(cursor.moveToFirst())
        {
            sessionData = new SessionData();
            String accountName = cursor.getString(cursor.getColumnIndex("account"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            String bindedUcid = cursor.getString(cursor.getColumnIndex("binded_ucid"));
            Long lastLoginTime = cursor.getLong(cursor.getColumnIndex("last_login_time"));

            sessionData.setNickname(accountName);
            try{
                sessionData.setPassword(PayloadCodec.toText(Base64Codec.decode(password)));
            }catch(Exception e){
                e.printStackTrace();
            }
            sessionData.setTicket(bindedUcid);
            sessionData.setLastSeen(lastLoginTime.longValue());
        }
        if(cursor != null){
            cursor.close();
        }
        return sessionData;
    }

    public int deleteAll()
    {
        return deleteRows("gameuser_history", 0);
    }
}
