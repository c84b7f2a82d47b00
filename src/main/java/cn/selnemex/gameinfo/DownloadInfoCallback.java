/*
 * Handles the download-info response. It reads the first object of the JSON array under
 * RequestKeys.dataKey; if both "url" and "pkgName" are non-empty it starts DownloadService with
 * them, and otherwise it posts a tip to the main thread. Parse errors are logged, and failures are
 * ignored.
 */
package cn.selnemex.gameinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.selnemex.download.DownloadService;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.request.RequestKeys;
import cn.selnemex.request.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DownloadInfoCallback implements ResponseListener {
	final DownloadInfoRequest task;
	DownloadInfoCallback(final DownloadInfoRequest t) {
		task = t;
	}

	@Override
	public void onSuccess(Bundle resultData) {
		try {
			JSONArray result = new JSONArray(resultData.getString(RequestKeys.dataKey));
			// Only element 0 is read; an empty array makes get throw JSONException, which is
			// logged and nothing starts.
			JSONObject dataObject = (JSONObject) result.get(0);
			String downloadUrl = dataObject.optString("url");
			String gameKey = dataObject.optString("pkgName");
			if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(gameKey)) {
				Logger.warn("download info empty");
				// Showing the tip is UI work, so it is posted to the main thread.
				TaskScheduler.postToMain(new ShowNoPackageTip(this));
			} else {
				Intent intent = new Intent(SelnemexClientApplication.getInstance(), DownloadService.class);
				intent.putExtra("app_name", gameKey);
				// The package name serves as the app name and, with ".apk" appended, as the key:
				// pkgName "a.b" gives "a.b.apk".
				intent.putExtra("app_key", gameKey + ".apk");
				intent.putExtra("down_url", downloadUrl);
				SelnemexClientApplication.getInstance().startService(intent);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
	}

	@Override
	public void onFailure(Bundle bundle, int code, String msg) {
	}

}
