/*
 * Callback for request results; the failure method carries the server code and message alongside a
 * bundle that may be null.
 */
package cn.selnemex.request;

import android.os.Bundle;

import java.util.EventListener;

/**
 * 请求响应回调接口
 */
public interface ResponseListener extends EventListener {
    void onSuccess(Bundle bundle);

    void onFailure(Bundle bundle, int code, String msg);
}
