package cn.selnemex.library.share.sina;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.NetworkHelper;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;

/**
 * Posts a Weibo status with the stored token: statuses/update (text) or statuses/upload (text and
 * picture), with the position when given. The reply goes to the RequestListener.
 */
public class SinaStatusSender {
	private static final String API_URL = "https://api.weibo.com/2/statuses/";
	private final Oauth2AccessToken accessToken;

	public SinaStatusSender(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void update(String text, String lat, String lon, RequestListener listener) {
		NetworkHelper.request(API_URL + "update.json", buildParams(text, lat, lon), listener);
	}

	public void upload(String text, Bitmap pic, String lat, String lon, RequestListener listener) {
		LinkedHashMap<String, Object> params = buildParams(text, lat, lon);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pic.compress(Bitmap.CompressFormat.JPEG, 85, out);
		params.put("pic", out.toByteArray());
		NetworkHelper.request(API_URL + "upload.json", params, listener);
	}

	private LinkedHashMap<String, Object> buildParams(String text, String lat, String lon) {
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
