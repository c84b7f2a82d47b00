/*
 * Runnable posted to the main thread by DownloadInfoCallback that shows a fixed message when no
 * package was found.
 */
package cn.selnemex.gameinfo;

import cn.selnemex.library.util.AppLog;

class ShowNoPackageTip implements Runnable {

	final DownloadInfoCallback task ;
	ShowNoPackageTip(final DownloadInfoCallback t) {
		task = t;
	}
	@Override
	public void run() {
		AppLog.showMessage("服务器获取不到对应游戏包");
	}
}
