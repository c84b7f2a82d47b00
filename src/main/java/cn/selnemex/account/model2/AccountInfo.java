/*
 * Holds one saved login: account name, password text, random-password flag, last login time,
 * status and the game joined to it. UcidHistoryDao fills it from ucid_history rows and turns it
 * back into columns. Equality depends only on the account name, which the DAO uses to drop
 * duplicate rows for one account.
 */
package cn.selnemex.account.model2;

public class AccountInfo {
  private String account;
  private String salt;
  private String password;
  private long lastLoginTime;
  private boolean randomPassword;
  private String ticket;
  private int gameId = 0;
  private String gameName = "";
  /**
   * New entries start with status "A", the same value saveAccount sets before inserting.
   */
  private String status = "A";

  public String getAccount() {
    return this.account;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public String getPassword() {
    return this.password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public long getLastLoginTime() {
    return this.lastLoginTime;
  }
  
  public void setLastLoginTime(long lastLoginTime) {
    this.lastLoginTime = lastLoginTime;
  }

  public boolean isRandomPassword() {
    return this.randomPassword;
  }

  public void setRandomPassword(boolean randomPassword) {
    this.randomPassword = randomPassword;
  }

  public void setGameId(int gameId) {
    this.gameId = gameId;
  }

  public String getGameName() {
    return this.gameName;
  }

  public void setGameName(String name) {
    this.gameName = name;
  }

  public String getStatus() {
    return this.status;
  }

  public String getSalt() {
    return this.salt;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getTicket() {
    return this.ticket;
  }

  /**
   * Compares only the account name, so entries for the same account with different games or
   * passwords are equal; calling this on an entry whose account is null throws
   * NullPointerException.
   */
  @Override
  public boolean equals(Object object) { if (!(object instanceof AccountInfo)) {
      return false;
    }
    AccountInfo accountInfo = (AccountInfo)object;
    return this.account.equals(accountInfo.getAccount());
  }
}
