/*
 * Shared session token passed with account requests; it starts empty.
 */
package cn.selnemex.account.model;

/**
 * 网络请求时传递的会话标识
 * */
public class SessionState {

    public static String token = "";

}
