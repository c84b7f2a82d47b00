/*
 * Runnable that sends one device info request with a new DeviceInfoListener and null params;
 * AccountInitializer.onStart schedules it when no udid is stored.
 */
package cn.selnemex.startup;

import android.content.Context;

import cn.selnemex.request.DeviceInfoRequest;

/**
 * 注册设备信息
 */
class DeviceInfoTask implements Runnable {

    final AccountInitializer owner;
    final Context context;

    DeviceInfoTask(AccountInitializer owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        new DeviceInfoRequest(context).send(new DeviceInfoListener(this), null);
    }
}
