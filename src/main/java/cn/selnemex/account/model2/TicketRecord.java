/*
 * Carries one ticket entry for an account with its category, ticket, status, login time and game
 * fields. toContentValues maps it to columns for a database write. Equality is decided by the
 * account name alone.
 */
package cn.selnemex.account.model2;

import android.content.ContentValues;

public class TicketRecord {
  /**
   * Category and game id default to 0 and status to "A" until their setters are called.
   */
  private int category = 0;
  private int gameId = 0;

  private String account;
  private String ticket;
  private String status = "A";
  private long lastLoginTime;
  private String gameName = "";

  public String getAccount() { return this.account; }

  public void setAccount(String account)
  {
    this.account = account;
  }

  public long getLastLoginTime() {
    return this.lastLoginTime;
  }

  public void setLastLoginTime(long lastLoginTime) {
    this.lastLoginTime = lastLoginTime;
  }

  public void setGameId(int gameId) {
    this.gameId = gameId;
  }

  public void setGameName(String gameName) {
    this.gameName = gameName;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getTicket() {
    return this.ticket;
  }

  public void setTicket(String ticket)
  {
    this.ticket = ticket;
  }

  public void setCategory(int category) {
    this.category = category;
  }

  /**
   * Writes account, category, ticket, last_login_time and status; gameId and gameName do not
   * appear in the returned values.
   */
  public ContentValues toContentValues() {
    ContentValues ticketValues = new ContentValues();
    ticketValues.put("account", this.account);
    ticketValues.put("category", Integer.valueOf(this.category));
    ticketValues.put("ticket", this.ticket);
    ticketValues.put("last_login_time", Long.valueOf(this.lastLoginTime));
    ticketValues.put("status", this.status);
    return ticketValues;
  }

  /**
   * Compares only the account name, so two records for one account with different tickets or
   * categories are equal; a null account on this side throws NullPointerException.
   */
  @Override
  public boolean equals(Object object) { if (!(object instanceof TicketRecord)) {
      return false;
    }
    TicketRecord tr = (TicketRecord)object;
    return this.account.equals(tr.getAccount());
  }
}
