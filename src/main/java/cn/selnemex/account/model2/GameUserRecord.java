/*
 * Mutable record of one game account: its account name, password, bound ucid and last login time
 * as a long. Of these, only the password can be read back.
 */
package cn.selnemex.account.model2;

public class GameUserRecord {
  private long lastLoginTime;
  private String account;
  private String password;
  private String bindedUcid;

  public void setAccount(String account)
  {
    this.account = account;
  }

  public String getPassword() {
    return this.password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setBindedUcid(String bindedUcid) {
    this.bindedUcid = bindedUcid;
  }

  public void setLastLoginTime(long lastLoginTime) {
    this.lastLoginTime = lastLoginTime;
  }

}
