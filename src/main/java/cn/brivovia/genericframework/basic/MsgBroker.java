/*
 * Maps message ids to controller ids, filled per controller from the manifests. Each send resolves
 * the controller through ControllerCenter at the time it is handled. Asynchronous sends are queued
 * on the main looper. Synchronous sends run on the caller's thread and return the handler's
 * bundle.
 */
package cn.brivovia.genericframework.basic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Routes message ids to the controller registered for them. Asynchronous messages run on the main
 * thread; a message nobody handles is dropped (sync ones return null).
 */
class MsgBroker {

    /**
     * Raw map from message id to controller id. If two controllers list the same message, the one
     * registered later wins.
     */
    private final HashMap mMessageControllerMap = new HashMap();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ControllerCenter mControllerCenter;

    void setControllerCenter(ControllerCenter controllerCenter) {
        mControllerCenter = controllerCenter;
    }

    void registerMessageHandler(String controllerID, String[] messages) {
        for (String msg : messages) {
            mMessageControllerMap.put(msg, controllerID);
        }
    }

    private IMessageHandler getHandler(String msg) {
        return mControllerCenter.getMessageHandler((String) mMessageControllerMap.get(msg));
    }

    void sendMessage(String msg, Bundle bundle) {
        // A plain send passes a null listener, so handlers must accept a missing listener.
        sendMessageForResult(msg, bundle, null);
    }

    void sendMessageForResult(final String msg, final Bundle bundle, final IResultListener resultListener) {
        post(new Runnable() {
            public void run() {
                // The lookup runs inside the posted task, so a handler registered after the send
                // but before the task runs still receives the message.
                IMessageHandler handler = getHandler(msg);
                if (handler != null) {
                    handler.handleMessage(msg, bundle, resultListener);
                }
            }
        });
    }

    Bundle sendMessageSync(String msg) {
        return sendMessageSync(msg, null);
    }

    Bundle sendMessageSync(String msg, Bundle bundle) {
        // No posting here: the handler runs on the calling thread, even a background one.
        IMessageHandler handler = getHandler(msg);
        return handler == null ? null : handler.handleMessageSync(msg, bundle);
    }

    void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

}
