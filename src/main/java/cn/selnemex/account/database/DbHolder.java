package cn.selnemex.account.database;

import cn.selnemex.account.db.UcidDbDao;
import cn.selnemex.account.history.AccountHistoryDao;
import cn.selnemex.account.history.GameUserHistoryDao;
import cn.selnemex.account.history.UcidGameDao;
import cn.selnemex.account.history.UcidHistoryDao;

public class DbHolder {

    private static UcidDbDao historyStore;

    public static UcidHistoryDao getUserInfoStore() {
        if(userInfoStore == null) {
            userInfoStore = new UcidHistoryDao();
        }
        return userInfoStore;
    }

    public static GameUserHistoryDao getMsgStore() {
        if(msgStore == null) {
            msgStore = new GameUserHistoryDao();
        }
        return msgStore;
    }

    public static UcidDbDao getHistoryStore() {
        if(historyStore == null) {
            historyStore = new UcidDbDao();
        }
        return historyStore;
    }

    private static UcidHistoryDao userInfoStore;//ucid历史
    private static GameUserHistoryDao msgStore;//游戏用户历史
    private static AccountHistoryDao privateStore;
    private static UcidGameDao cmccStore;

    public static AccountHistoryDao getPrivateStore() {
        if(privateStore == null) {
            privateStore = new AccountHistoryDao();
        }
        return privateStore;
    }

    public static UcidGameDao getCmccStore() {
        if(cmccStore == null) {
            cmccStore = new UcidGameDao();
        }
        return cmccStore;
    }

}
