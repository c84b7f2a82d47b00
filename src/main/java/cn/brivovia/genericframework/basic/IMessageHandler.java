/*
 * Two ways to answer a message id: asynchronously with an optional listener, or synchronously with
 * a returned bundle.
 */
package cn.brivovia.genericframework.basic;

import android.os.Bundle;

public interface IMessageHandler {

    public abstract void handleMessage(String msg, Bundle bundle, IResultListener resultListener);

    public abstract Bundle handleMessageSync(String msg, Bundle bundle);

}
