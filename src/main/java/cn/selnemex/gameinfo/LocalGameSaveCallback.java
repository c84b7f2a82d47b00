/*
 * Saves a successful game-list response: its UTF-8 text is encrypted to Base64 with AesCipher and
 * stored under the preference key that LocalGameManager reads. A null bundle or a failure leaves
 * the saved value unchanged.
 */
package cn.selnemex.gameinfo;

import android.os.Bundle;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.SharedPreferenceUtil;
import cn.selnemex.library.util.crypto.AesCipher;
import cn.selnemex.request.RequestKeys;
import cn.selnemex.request.ResponseListener;

class LocalGameSaveCallback implements ResponseListener {

	final LocalGameManager manager;
	LocalGameSaveCallback(final LocalGameManager m) {
		manager = m;
	}
	@Override
	public void onSuccess(Bundle resultData) {
		if(resultData != null){
			String jsonData = (String)resultData.get(RequestKeys.dataKey);
			try {
				// Any error, including a missing data string, is logged and skips the save, so the
				// previous list stays.
				String encodeAppList = AesCipher.encryptToBase64(jsonData.getBytes("utf-8"), AesCipher.keyText);
				SharedPreferenceUtil.put(SelnemexClientApplication.getInstance(), "prefs_local_game_info", encodeAppList);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	@Override
	public void onFailure(Bundle resultData, int errorCode, String errorMsg) {}

}
