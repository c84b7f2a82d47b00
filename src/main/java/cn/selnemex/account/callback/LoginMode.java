/*
 * Names the two login paths: default login and pull login.
 */
package cn.selnemex.account.callback;

public enum LoginMode {
    DEFAULT_LOGIN,
    PULL_LOGIN,
}
