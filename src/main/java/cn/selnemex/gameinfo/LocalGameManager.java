/*
 * Keeps the game list returned by the server, stored AES-encrypted and Base64-encoded in shared
 * preferences under "prefs_local_game_info", and uses it to launch games and report installed
 * versions. uploadLocalGameInfo sends the device params, and LocalGameSaveCallback stores the
 * response. launchLocalGame and getLocalGamesJson decrypt that same entry, so they find nothing
 * until a save has happened. fetchDownloadInfo hands a download lookup to TaskScheduler.
 */
package cn.selnemex.gameinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.selnemex.account.security.Base64Codec;
import cn.selnemex.account.security.SecurityKeyException;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.library.util.AppLauncher;
import cn.selnemex.library.util.AppLog;
import cn.selnemex.library.util.SharedPreferenceUtil;
import cn.selnemex.library.util.crypto.AesCipher;
import cn.selnemex.request.GameIdRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalGameManager {
	public static LocalGameManager instance;

	public static LocalGameManager getInstance() {
		// The instance is created on the first call and kept afterwards.
		return instance == null ? (instance = new LocalGameManager()) : instance;
	}

	public void uploadLocalGameInfo() {
		new GameIdRequest(SelnemexClientApplication.getInstance()).send(new LocalGameSaveCallback(this), AppLog.getDeviceParams(SelnemexClientApplication.getInstance()));
	}

	/**
	 * 根据游戏id和渠道号来获取下载地址和包名url
	 * 
	 * @param gameid 游戏id
	 * @param ch 渠道号
	 */

	public void fetchDownloadInfo(final int gameid, final String ch) {
		TaskScheduler.execute(new DownloadInfoRequest(this, gameid, ch));
	}

	/**
	 * 传入参数为游戏id，包名，渠道号
	 * 
	 * @param gameid 游戏id
	 * @param pkgName 包名
	 * @param ch 渠道号
	 * @return 是否已启动游戏
	 */
	public boolean launchLocalGame(int gameid, String pkgName, String ch) {
		String savedGame = (String) SharedPreferenceUtil.get(SelnemexClientApplication.getInstance(), "prefs_local_game_info", "");
		// With no saved list there is nothing to match, so the method returns false.
		if (!TextUtils.isEmpty(savedGame)) {
			try {
				String appBaseGameList = new String(AesCipher.decrypt(Base64Codec.decode(savedGame), AesCipher.keyText));
				JSONArray appArray = new JSONArray(appBaseGameList);
				for (int i = 0; i < appArray.length(); i++) {
					JSONObject game = (JSONObject) appArray.get(i);
					int recGameid = game.optInt("gameId");
					// The first pass needs both the id and the package to match; get throws
					// JSONException for an entry without "packageName", which is logged and leads
					// to false.
					if (recGameid == gameid && game.get("packageName").equals(pkgName)) {
						return AppLauncher.launchApp(SelnemexClientApplication.getInstance(), pkgName);
					}
				}
				// The second pass matches the id only and launches the stored package. Both passes
				// return whether the launch started.
				for (int i = 0; i < appArray.length(); i++) {
					JSONObject game = (JSONObject) appArray.get(i);
					int recGameid = game.optInt("gameId");
					// For id 7 with pkgName "x" when the list stores id 7 as "y", the first pass
					// misses and this pass launches "y".
					if (recGameid == gameid) {
						return AppLauncher.launchApp(SelnemexClientApplication.getInstance(), game.getString("packageName"));
					}
				}
			} catch (SecurityKeyException e) {
				Logger.error(e);
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		return false;
	}

	/*
	 * 获取本地保存的游戏列表，并补充已安装的非系统应用的版本信息
	 */
	public JSONObject getLocalGamesJson() {
		PackageManager pm = SelnemexClientApplication.getInstance().getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		JSONObject result = new JSONObject();
		String savedGame = (String) SharedPreferenceUtil.get(SelnemexClientApplication.getInstance(), "prefs_local_game_info", "");
		if (TextUtils.isEmpty(savedGame)) {
			return result;
		} else {
			try {
				String appBaseGameList = new String(AesCipher.decrypt(Base64Codec.decode(savedGame), AesCipher.keyText));
				JSONArray appArray = new JSONArray(appBaseGameList);
				for (int i = 0; i < appArray.length(); i++) {
					JSONObject jsondata = appArray.getJSONObject(i);
					for (int j = 0; j < packs.size(); j++) {
						PackageInfo px = packs.get(j);
						// Only non-system packages count: with FLAG_SYSTEM clear, the masked value
						// is 0.
						if ((px.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
								&& (jsondata.getString("packageName").equals(px.packageName))) {
							// The version fields are written into the decoded entry itself, so the
							// returned array carries them.
							jsondata.put("versionCode", px.versionCode);
							jsondata.put("versionName", px.versionName);
						}
					}
				}
				// An exception before this point leaves result empty, the same as when no list is
				// saved.
				result.put("data", appArray);
			} catch (SecurityKeyException e) {
				Logger.error(e);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
