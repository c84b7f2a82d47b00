/*
 * Carries a mobile number with an optional captcha and captcha id and renders them as request JSON
 * in getConfig.
 */
package cn.selnemex.account.request.data;

import cn.selnemex.account.model.ConfigSource;
import cn.selnemex.account.sysinfo.StringUtils;

import org.json.JSONObject;

/**
 * 手机验证码参数
 */
public class MobileCaptchaData implements ConfigSource {
	private String mobile;
	private String captcha;
	private String captchaId;

	public void setCaptchaId(String captchaId) {
		this.captchaId = captchaId;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public JSONObject getConfig() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Mobile is always present, as an empty string when unset; captcha and captchaId are
			// added only when StringUtils.isNotEmpty accepts them.
			if (this.mobile != null) {
				jsonObject.put("mobile", this.mobile);
			} else {
				jsonObject.put("mobile", "");
			}
			if (StringUtils.isNotEmpty(captcha)) {
				jsonObject.put("captcha", captcha);
			}
			if (StringUtils.isNotEmpty(captchaId)) {
				jsonObject.put("captchaId", captchaId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;

	}
}
