/*
 * Decides, from the current network type, whether a download may start: on Wi-Fi it tells the
 * listener at once, on another connection it asks the user with a dialog, and with no network it
 * only logs.
 */
package cn.selnemex.download;

import android.content.Context;

import cn.selnemex.R;
import cn.selnemex.library.net.NetworkMonitor;
import cn.selnemex.library.net.NetworkType;
import cn.selnemex.library.util.AppLog;
import cn.selnemex.ui.dialog.MessageBoxDialog;

/**
 * 下载前网络监测类。<br>
 * 
 */
public class DownloadNetworkChecker {
	public static DownloadNetworkChecker instance;
	
	public static DownloadNetworkChecker getInstance() {
		return instance == null ? new DownloadNetworkChecker() : instance;
	}
	
	/**
	 * 网络可用性检查
	 * @param context 上下文环境变量，用于显示对话框
	 */
	public void checkNetwork(Context context, WifiChoiceListener wifiListener) {
		NetworkType nType = NetworkMonitor.getNetworkState();
		// With no network the listener is never called, so the caller gets no answer.
		if (nType == NetworkType.UNAVAILABLE) {
			AppLog.d("网络异常");
		} else if (nType == NetworkType.WIFI) {
			wifiListener.onWifiChoice(true);
		} else {
			// 非WIFI,弹出窗口让客户选择
			MessageBoxDialog messageBox = new MessageBoxDialog(context, true); 
			messageBox.setTitleText(context.getResources().getString(R.string.tips));
			// The confirm button declines and the cancel button downloads; WifiDialogListener
			// calls the listener only from onCancel.
			messageBox.setConfirmText(context.getResources().getString(R.string.un_download));
			messageBox.setCancelText(context.getResources().getString(R.string.download_now));
			messageBox.setMessageText(context.getResources().getString(R.string.txt_download_not_wifi));
			messageBox.setCallback(new WifiDialogListener(this, wifiListener));
			messageBox.showSafely(true, false);
		}
	}
}
