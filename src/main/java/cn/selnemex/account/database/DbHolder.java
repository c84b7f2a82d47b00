/*
 * Hands out one lazily created DAO per history store, kept in static fields. Each getter checks
 * its field for null, builds the DAO on first use and returns that same instance on every later
 * call. Nothing here ever resets a field. DeviceVerifier goes through these getters when it clears
 * the stores.
 */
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

    public static GameUserHistoryDao getGameUserHistoryStore() {
        if(gameUserHistoryStore == null) {
            gameUserHistoryStore = new GameUserHistoryDao();
        }
        return gameUserHistoryStore;
    }

    public static UcidDbDao getHistoryStore() {
        if(historyStore == null) {
            historyStore = new UcidDbDao();
        }
        return historyStore;
    }

    /**
     * Null until the matching getter first runs. These fields sit below the getters, but being
     * static, their position has no effect.
     */
    private static UcidHistoryDao userInfoStore;//ucid历史
    private static GameUserHistoryDao gameUserHistoryStore;//游戏用户历史
    private static AccountHistoryDao accountHistoryStore;
    private static UcidGameDao ucidGameStore;

    public static AccountHistoryDao getAccountHistoryStore() {
        if(accountHistoryStore == null) {
            accountHistoryStore = new AccountHistoryDao();
        }
        return accountHistoryStore;
    }

    public static UcidGameDao getUcidGameStore() {
        if(ucidGameStore == null) {
            ucidGameStore = new UcidGameDao();
        }
        return ucidGameStore;
    }

}
