/*
 * Two-value callback that passes a result and an extra back to the caller; implementers cast both.
 */
package cn.selnemex.account.session;

/**
 * 将处理结果通知给发起调用的类
 */
public interface ResultCallback {

    public void onResult(Object result, Object extra);
}
