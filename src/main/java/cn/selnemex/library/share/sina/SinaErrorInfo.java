/*
 * Turns the text of a Weibo API reply into a code and a description, or into null when the text is
 * not an error reply.
 */
package cn.selnemex.library.share.sina;

import org.json.JSONObject;

/**
 * A Weibo API error reply, e.g. {"error":"expired_token","error_code":21327,"request":"..."}.
 */
public class SinaErrorInfo {
	public String code;
	public String description;

	/** Null when the text is not a Weibo error reply. */
	public static SinaErrorInfo parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (!obj.has("error_code")) {
				return null;
			}
			SinaErrorInfo info = new SinaErrorInfo();
			// optString turns the numeric code into text, so 21327 becomes "21327".
			info.code = obj.optString("error_code");
			info.description = obj.optString("error");
			return info;
		} catch (Exception e) {
			return null;
		}
	}
}
