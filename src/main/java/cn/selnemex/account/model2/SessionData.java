package cn.selnemex.account.model2;

public class SessionData {
  private long lastSeen;
  private String nickname;
  private String password;
  private String ticket;

  public void setNickname(String nickname)
  {
    this.nickname = nickname;
  }

  public String getPassword() {
    return this.password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setTicket(String ticket) {
    this.ticket = ticket;
  }

  public void setLastSeen(long lastSeen) {
    this.lastSeen = lastSeen;
  }

}
