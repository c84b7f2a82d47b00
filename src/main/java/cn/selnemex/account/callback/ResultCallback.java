/*
 * Single-method callback taking a response and an extra object, shaped like
 * LoginCallback.onResult.
 */
package cn.selnemex.account.callback;

public interface ResultCallback {
    public void onResult(Object response, Object extra);
}
