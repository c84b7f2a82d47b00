/*
 * Login callback; the notify tasks call onStart first, then onFinish before onResult.
 */
package cn.selnemex.account.callback;

public interface LoginCallback {
    public void onStart();
    public void onResult(Object response, Object extra);
    public void onFinish();
}
