/*
 * Callback that DeviceInfoTask hands to DeviceInfoRequest; both methods have empty bodies, so
 * failure reports from the request end here.
 */
package cn.selnemex.startup;

import android.os.Bundle;

import cn.selnemex.request.ResponseListener;

/**
 * 设备信息注册回调接口
 */
class DeviceInfoListener implements ResponseListener {

    final DeviceInfoTask parent;

    DeviceInfoListener(DeviceInfoTask parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Bundle bundle) {

    }

    @Override
    public void onFailure(Bundle bundle, int code, String msg) {

    }
}
