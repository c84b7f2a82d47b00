/*
 * Key/value container for one share request. Text, URLs, bitmaps and other data share one
 * insertion-ordered map, which is reached through generic put and get or through named accessors.
 * The class can be written to a Parcel and cloned. getConfigValue reads from a static JSON config
 * that is shared by every instance and that platform lookups in ShareUtils depend on.
 * buildQueryString turns the String entries into a URL-encoded query in insertion order.
 */
package cn.selnemex.library.share.core;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import cn.selnemex.library.stat.ShareInfo;
import cn.selnemex.library.diagnostics.log.Logger;

import org.json.JSONObject;

/**
 * 分享的参数
 */
public class ShareParams extends BaseParams implements Parcelable, Cloneable {
	/**
	 * json配置
	 */
	protected static JSONObject globalConfig = null;
	/**
	 * Parcelable requires this public static CREATOR; the Parcel constructor below reads fields in
	 * the order writeToParcel writes them.
	 */
	public static final Creator CREATOR = new ShareParamsCreator();

	private ShareInfo contentObject;
	private boolean silent;

	/**
	 * Holds Strings, Bitmaps or other objects under string keys; insertion order decides the order
	 * of buildQueryString.
	 */
	private LinkedHashMap values = new LinkedHashMap();

	private HashMap serializables = new HashMap();

	public ShareParams() {

	}

	/**
	 * Returns null when no config is loaded or the key is absent.
	 */
	public static Object getConfigValue(String config) {
		return globalConfig == null ? null : globalConfig.opt(config);
	}

	/**
	 * The read order must match writeToParcel exactly: contentObject, silent, values,
	 * serializables, enabled.
	 */
	ShareParams(Parcel in) {
		contentObject = in.readParcelable(ShareInfo.class.getClassLoader());
		silent = in.readByte() != 0;
		in.readMap(values, ShareParams.class.getClassLoader());
		serializables = (HashMap) in.readSerializable();
		enabled = (in.readByte() != 0);
	}

	public LinkedHashMap getValues() {
		return values;
	}

	public void put(String key, String o) {
		values.put(key, o);
	}

	public void put(String key, Object o) {
		values.put(key, o);
	}

	public Object get(String key) {
		return values.get(key);
	}

	/**
	 * The value under key must be a String or null, or the cast throws ClassCastException.
	 */
	public String getString(String key) {
		return (String) values.get(key);
	}

	public String getText() {
		return getString("text");
	}

	/**
	 * 分享信息中的文字信息
	 * 
	 * @param text
	 */
	public void setText(String text) {
		put("text", text);
	}

	public String getImageLocalPath() {
		return getString("imageLocalPath");
	}

	public void setValue(String key, String value) {
		put(key, value);
	}

	/**
	 * 获取分享图片
	 * 
	 * @return Bitmap
	 */
	public Bitmap getSharePic() {
		return (Bitmap) get("share_pic");
	}

	/**
	 * 设置分享图片
	 * 
	 * @param bitmap
	 */
	public void setSharePic(Bitmap bitmap) {
		put("share_pic", bitmap);
	}

	/**
	 * 获取OAuth显示标题
	 * 
	 * @return
	 */
	public String getOauthTitle() {
		return getString("oauth_title");
	}

	/**
	 * 设置OAuth显示标题
	 * 
	 * @param oauthTitle
	 */
	public void setOauthTitle(String oauthTitle) {
		put("oauth_title", oauthTitle);
	}

	/**
	 * 得到分享游戏的名字
	 * 
	 * @return
	 */
	public String getGameName() {
		return getString("game_name");
	}

	/**
	 * 设置分享游戏的名字
	 * 
	 * @param gameName
	 */
	public void setGameName(String gameName) {
		put("game_name", gameName);
	}

	/**
	 * 得到分享游戏的下载地址
	 * 
	 * @return
	 */
	public String getShareDownloadUrl() {
		return getString("share_download_url");
	}

	/**
	 * 设置分享游戏的下载地址
	 * 
	 * @param shareUrl
	 */
	public void setShareDownloadUrl(String shareUrl) {
		put("share_download_url", shareUrl);
	}

	/**
	 * 获取OAuth地址
	 * 
	 * @return
	 */
	public String getOauthUrl() {
		return getString("oauth_url");
	}

	/**
	 * 设置OAuth地址
	 * 
	 * @param bindUrl
	 */
	public void setOauthUrl(String bindUrl) {
		put("oauth_url", bindUrl);
	}

	/**
	 * 回收Bitmap
	 * 
	 * @return 是否回收了图片
	 */
	public boolean recycleSharePic() {
		// Returns true only when a live bitmap was recycled. The recycled bitmap stays in values,
		// so a later getSharePic returns it in recycled form.
		Bitmap src = this.getSharePic();
		if (src != null && !src.isRecycled()) {
			src.recycle();
			return true;
		}
		return false;
	}

	/**
	 * Separators are added per key before the value is checked, and only non-empty String values
	 * are encoded. For example, entries a="1", pic=Bitmap, b="x y" give "a=1&&b=x+y", since
	 * URLEncoder turns a space into "+".
	 */
	public String buildQueryString() {
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		Set keys = values.keySet();
		for (Object key : keys) {
			if (first) {
				first = false;
			} else {
				builder.append("&");
			}
			Object value = values.get(key);

			if (value instanceof String) {
				if (!TextUtils.isEmpty((String) value)) {
					// UTF-8 is a charset every Java platform must support, so this catch is not
					// reached in practice.
					try {
						builder.append(URLEncoder.encode((String) key, "UTF-8")
								+ "=" + URLEncoder.encode((String) value, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Logs the partial query after each String entry.
				Logger.info("encodeUrl", builder.toString());
			}
		}
		return builder.toString();
	}

	public ShareInfo getContentObject() {
		return contentObject;
	}

	public void setContentObject(ShareInfo contentObject) {
		this.contentObject = contentObject;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly. values gets its own map, so puts on the copy do not
		// affect the original, but the stored objects, contentObject and serializables remain
		// shared.
		ShareParams dup = (ShareParams) super.clone();
		dup.values = (LinkedHashMap) values.clone();
		return dup;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 分享的对象
		dest.writeParcelable(this.contentObject, 0);
		// 是否静默
		dest.writeByte((byte) (this.silent ? 1 : 0));
		// 分享参数
		dest.writeMap(this.values);
		// values may also hold Parcelables such as the share picture; every entry in
		// serializables must be Serializable, or writeSerializable throws.
		dest.writeSerializable(this.serializables);
		// 当前实例enable
		dest.writeByte((byte) (this.enabled ? 1 : 0));
	}

}
