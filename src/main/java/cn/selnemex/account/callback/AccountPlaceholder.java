/*
 * Declares an empty public class with no fields or methods.
 */
package cn.selnemex.account.callback;

public class AccountPlaceholder {
}
