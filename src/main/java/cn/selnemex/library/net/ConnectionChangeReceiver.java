/*
 * Turns each broadcast it receives into a framework notification named
 * base_biz_network_state_changed, which NetworkMonitor registers for.
 */
package cn.selnemex.library.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.Notification;

/**
 * 网络状态改变
 *
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The bundle carries no data, so listeners query the current network state themselves.
		Bundle bundle = new Bundle();
		Notification nt = Notification.obtain("base_biz_network_state_changed",
				bundle);
		//发送网络状态改变通知
		FrameworkFacade.getInstance().getEnvironment().sendNotification(nt);
	}

}
