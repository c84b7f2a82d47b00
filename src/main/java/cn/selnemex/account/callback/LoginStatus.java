/*
 * Lists initialisation and login states, plus a nickname-update state.
 */
package cn.selnemex.account.callback;

public enum LoginStatus {
    UNINITED,
    INITING,
    INITED,
    UNLOGINED,
    LOGINING,
    LOGINED,
    UPDATE_NICKNAME
}
