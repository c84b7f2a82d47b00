/*
 * Runnable that sends a DeviceInfoRequest using the application context, with a RequestCallback
 * bound to this task; NetworkMonitor schedules it.
 */
package cn.selnemex.library.net;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.request.DeviceInfoRequest;

class NetworkCheckTask implements Runnable{
	final NetworkMonitor monitor;

	NetworkCheckTask(NetworkMonitor monitor){
		this.monitor = monitor;
	}

	@Override
	public void run() {
		new DeviceInfoRequest(SelnemexClientApplication.getInstance()).send(new RequestCallback(this),null);
	}
}
