/*
 * Runnable that builds a JSON body of gameId and ch and sends a GamePackageRequest whose response
 * goes to a DownloadInfoCallback; LocalGameManager hands it to TaskScheduler.
 */
package cn.selnemex.gameinfo;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.request.GamePackageRequest;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadInfoRequest implements Runnable {

	final LocalGameManager manager;
	final int gameid;
	final String ch;
	DownloadInfoRequest(final LocalGameManager m, int id, String channel) {
		manager = m;
		gameid = id;
		ch = channel;
	}
	@Override
	public void run() {
		try {
			JSONObject params = new JSONObject();
			params.put("gameId", gameid);
			params.put("ch", ch);
			new GamePackageRequest(SelnemexClientApplication.getInstance()).send(new DownloadInfoCallback(this), params);
		} catch (JSONException e) {
			Logger.error(e);
		}
	}

}
