/*
 * ResponseListener handed to DeviceInfoRequest by NetworkCheckTask. It keeps the task that created
 * it, and its success and failure handlers take no action.
 */
package cn.selnemex.library.net;

import android.os.Bundle;

import cn.selnemex.request.ResponseListener;

class RequestCallback implements ResponseListener {
    final NetworkCheckTask task;
    RequestCallback(NetworkCheckTask task){
        this.task = task;
    }

    @Override
    public void onSuccess(Bundle resultData) {

    }

    @Override
    public void onFailure(Bundle resultData, int errCode, String errDesc) {

    }
}
