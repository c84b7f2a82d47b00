/*
 * Callback with one no-argument completion method and no result value.
 */
package cn.selnemex.account.callback;

public interface VoidCallback {
    public void onComplete();
}
