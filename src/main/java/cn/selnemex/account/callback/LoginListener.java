/*
 * Declares success, failure and cancel notifications for a login flow, with no payload.
 */
package cn.selnemex.account.callback;

public interface LoginListener {
    public void onSuccess();
    public void onFailure();
    public void onCancel();
}
