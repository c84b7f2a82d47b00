/*
 * Singleton that listens for the network-change notification. When a network is usable and no udid
 * is stored yet, it schedules a NetworkCheckTask on TaskScheduler's fixed pool. It also offers
 * static helpers that classify the current connection into a NetworkType carrying a network name
 * and a carrier name. The listener is registered only after init runs, while the static helpers
 * work without it. The ConnectivityManager and TelephonyManager are fetched lazily and cached in
 * static fields.
 */
package cn.selnemex.library.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.INotify;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.storage.file.UdidStorage;
import cn.selnemex.library.thread.TaskScheduler;

/**
 * 网络状态监控
 */
public class NetworkMonitor implements INotify {
	// 全局 ConnectivityManager
	private static ConnectivityManager connectivityManager = null;
	// 单例
	private static NetworkMonitor instance;
	//获取当前网络运营商名称  例如 china unicom
	private static TelephonyManager telephonyManager;

	/**
	 * Synchronized so that concurrent init calls create and register only one instance.
	 */
	public synchronized static void init() {
		if (instance == null) {
			instance = new NetworkMonitor();
		}
	}

	/**
	 * 当前类默认构造方法
	 */
	private NetworkMonitor() {
		// Registration happens in the constructor, so the instance receives notifications as soon
		// as init returns.
		FrameworkFacade.getInstance().getEnvironment()
				.registerNotification("base_biz_network_state_changed", this);
	}
	/**
	 * 实现接口方法
	 */
	@Override
	public void onNotify(Notification n) {
		if (!"base_biz_network_state_changed".equals(n.mId)) {
			return;
		}
		if (isNetworkAvailable()) {
			// A task is scheduled on each change while the udid is still empty, so several tasks
			// can run if the network state changes repeatedly before one finishes.
			if (TextUtils.isEmpty(UdidStorage.getInstance().loadUdid())) {
				TaskScheduler.execute(new NetworkCheckTask(this));
			}
		}

	}

	public static NetworkType getNetworkState() {
		return detectNetworkType(SelnemexClientApplication.getInstance());
	}

	public static boolean isNetworkAvailable(){
		return detectNetworkType(SelnemexClientApplication.getInstance()) != NetworkType.UNAVAILABLE;
	}

	/**
	 * When there is no active network, Wi-Fi and then mobile are tried. A network counts as usable
	 * if it is connected, connecting or roaming. Mobile subtypes of 4 or below are 2G, marked WAP
	 * when the APN contains "wap", and higher subtypes are 3G; any other type is reported as WIFI.
	 * For example, mobile subtype 2 with extra info "cmwap" gives NET_2G_WAP, while subtype 13
	 * gives NET_3G.
	 */
	private static NetworkType detectNetworkType(Context context) {
		NetworkType networkType = null;
		NetworkInfo activeNetInfo = null;

		try {
			// 取得网络类别
			if (connectivityManager == null) {
				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			activeNetInfo = connectivityManager.getActiveNetworkInfo();
			//活动网络为空时, 依次尝试 WIFI 和移动网络
			if (null == activeNetInfo) {
				NetworkInfo wifiNetworkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobileNetworkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if(wifiNetworkInfo!=null && wifiNetworkInfo.isAvailable()){
					activeNetInfo = wifiNetworkInfo;
				}else if(mobileNetworkInfo!=null && mobileNetworkInfo.isAvailable()){
					activeNetInfo = mobileNetworkInfo;
				}
			}
			if (null != activeNetInfo) {
				if (activeNetInfo.isConnectedOrConnecting()
						|| activeNetInfo.isRoaming()) {
					if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						networkType = NetworkType.WIFI;
					} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						if (activeNetInfo.getSubtype() <= 4) {
							String apn = activeNetInfo.getExtraInfo();
							if (isWapProxy(apn)) {
								networkType = NetworkType.NET_2G_WAP;
							} else {
								networkType = NetworkType.NET_2G;
							}
						} else {
							networkType = NetworkType.NET_3G;
						}
					} else {
						networkType = NetworkType.WIFI;
					}
				}

			}
		} catch (Exception e) {
			// Any exception leaves networkType null, and the check below turns that into
			// UNAVAILABLE.
			Logger.warn(e);
		}
		if (null == networkType) {
			networkType = NetworkType.UNAVAILABLE;
		}

		// Names are set on the NetworkType object that the static constant refers to, so all
		// callers see the values from the most recent detection.
		if (networkType == NetworkType.WIFI) {
			networkType.setNetworkName("wifi");
		} else {
			// With no network info the name is not set here, so whatever name the object already
			// held remains.
			if (null != activeNetInfo) {
				networkType.setNetworkName(getNetworkName(activeNetInfo));
			}
		}
		//获取当前网络运营商名称  例如 china unicom
		if (null == telephonyManager) {
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		String operators = telephonyManager.getNetworkOperatorName();
		// A null or empty carrier name is stored as "unknown".
		if (null == operators || operators.length() == 0) {
			networkType.setOperatorName("unknown");
		} else {
			networkType.setOperatorName(operators);
		}
		return networkType;
	}

	/**
	 * 获取网络名称
	 * 
	 * @param networkInfo
	 * @return
	 */
	private static String getNetworkName(NetworkInfo networkInfo) {
		// The APN from extra info is preferred, and the subtype name is used when it is null.
		String apn = networkInfo.getExtraInfo();
		if (apn == null) {
			apn = networkInfo.getSubtypeName();
		}
		return apn;
	}

	/**
	 * 是否为wap代理
	 * 
	 * @param apn
	 * @return
	 */
	private static boolean isWapProxy(String apn) {
		// The match is case-sensitive: "cmwap" counts as WAP but "CMWAP" does not.
		if (apn != null && apn.contains("wap")) {
			return true;
		}
		return false;
	}
}
