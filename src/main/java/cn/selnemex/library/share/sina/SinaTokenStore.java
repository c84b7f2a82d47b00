/*
 * Persists the Weibo token's uid, token string and expiry time in private shared preferences, and
 * rebuilds an Oauth2AccessToken from them.
 */
package cn.selnemex.library.share.sina;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in the prefs file "com_weibo_sdk_android". getToken never returns
 * null: with nothing stored the token is empty and not valid.
 */
public class SinaTokenStore {
	private static final String PREFS_NAME = "com_weibo_sdk_android";

	public static void saveToken(Context context, Oauth2AccessToken token) {
		// commit writes synchronously, so a getToken made right after sees the new values.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("uid", token.getUid())
				.putString("access_token", token.getToken())
				.putLong("expires_in", token.getExpiresTime()).commit();
	}

	public static Oauth2AccessToken getToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(pref.getString("uid", ""));
		token.setToken(pref.getString("access_token", ""));
		token.setExpiresTime(pref.getLong("expires_in", 0));
		return token;
	}

	public static void clearToken(Context context) {
		// Clears every key in the prefs file, not only the three token keys.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
