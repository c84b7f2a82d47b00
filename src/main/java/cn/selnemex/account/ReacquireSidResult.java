/*
 * Outcome of one AccountManager.reacquireSid run, including its status and code.
 */
package cn.selnemex.account;

public class ReacquireSidResult {
    public int loginStatus;
    public int reacquireCode;
    /**
     * True when a refresh was due, whether or not it succeeded.
     */
    public boolean sidRefreshed = false;
    /**
     * True when the due refresh needed a full background login.
     */
    public boolean needReLogin = false;
}
