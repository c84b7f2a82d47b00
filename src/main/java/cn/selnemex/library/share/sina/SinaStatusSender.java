/*
 * Builds the form fields for a Weibo post and hands them, with the chosen endpoint, to the SDK's
 * NetworkHelper.request. update and upload share buildParams; upload only adds the JPEG bytes as
 * pic.
 */
package cn.selnemex.library.share.sina;

import android.graphics.Bitmap;

import cn.selnemex.R;
import cn.selnemex.framework.SelnemexClientApplication;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.NetworkHelper;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;

/**
 * Posts a Weibo status with the stored token: statuses/update (text) or statuses/upload (text and
 * picture), with the position when given. The reply goes to the RequestListener. The API's base
 * address is the setting sina_status_api_url.
 */
public class SinaStatusSender {
	/**
	 * Read once per instance from the app's resources. The endpoint names are appended directly,
	 * so the setting must end with its path separator.
	 */
	private final String apiUrl = SelnemexClientApplication.getInstance().getString(R.string.sina_status_api_url);
	private final Oauth2AccessToken accessToken;

	public SinaStatusSender(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void update(String text, String lat, String lon, RequestListener listener) {
		NetworkHelper.request(apiUrl + "update.json", buildParams(text, lat, lon), listener);
	}

	public void upload(String text, Bitmap pic, String lat, String lon, RequestListener listener) {
		LinkedHashMap<String, Object> params = buildParams(text, lat, lon);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compresses to JPEG at quality 85 in memory, so the whole picture sits in the params as a
		// byte array.
		pic.compress(Bitmap.CompressFormat.JPEG, 85, out);
		params.put("pic", out.toByteArray());
		NetworkHelper.request(apiUrl + "upload.json", params, listener);
	}

	private LinkedHashMap<String, Object> buildParams(String text, String lat, String lon) {
		// LinkedHashMap keeps insertion order: access_token, status, then lat and long, each
		// coordinate added only when it is non-null.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("access_token", accessToken.getToken());
		params.put("status", text);
		if (lat != null) {
			params.put("lat", lat);
		}
		if (lon != null) {
			params.put("long", lon);
		}
		return params;
	}
}
