/*
 * Holds the three DNS endpoint strings used by DnsHelper. Defaults come from string resources,
 * then a JSON value cached under "native_uc_dns" overrides any non-empty fields. The instance
 * registers for "base_biz_flex_param_changes" notifications and re-applies the cached JSON when a
 * change names that key, so later getter calls may return new endpoints.
 */
package cn.selnemex.account.dns.config;

import android.text.TextUtils;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.INotify;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.R;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.cache.LocalCache;
import cn.selnemex.library.diagnostics.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DnsConfig implements INotify {

	/**
	 * Created lazily by the first getInstance call, which also registers the listener.
	 */
	private static DnsConfig instance;

	private String telecomDns;
	private String mobileDns;
	private String unicomDns;

	private DnsConfig() {
		telecomDns = SelnemexClientApplication.getInstance().getString(R.string.uc_dns_china_telecom);
		mobileDns = SelnemexClientApplication.getInstance().getString(R.string.uc_dns_china_mobile);
		unicomDns = SelnemexClientApplication.getInstance().getString(R.string.uc_dns_china_unicom);

		FrameworkFacade.getInstance().getEnvironment().registerNotification("base_biz_flex_param_changes", this);

		// Cached overrides are applied last, so they win over the resource defaults.
		applyConfig(LocalCache.get("native_uc_dns"));
	}

	public static DnsConfig getInstance() {
		if (instance == null) {
			instance = new DnsConfig();
		}
		return instance;
	}

	public String getTelecomDns() {
		return telecomDns;
	}

	public String getMobileDns() {
		return mobileDns;
	}

	public String getUnicomDns() {
		return unicomDns;
	}

	@Override
	public void onNotify(Notification notification) {
		// The notification payload is only checked for the key; the new value itself is read back
		// from LocalCache.
		if ("base_biz_flex_param_changes".equals(notification.mId)) {
			String json = notification.mBundleData.getString("jsonObject");
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null) {
					if (jsonObject.has("native_uc_dns")) {
						applyConfig(LocalCache.get("native_uc_dns"));
					}
				}
			} catch (JSONException e) {
				Logger.error("UCDNSHelper#Flex - onReceiveMessage FLEX_PARAMS_KEY_UC_DNS JSONException:" + e);
			}
		}
	}

	/**
	 * Only non-empty fields replace current values, e.g. {"mobile":"x"} changes mobileDns alone;
	 * an empty value or a parse failure leaves all three as they were.
	 */
	private void applyConfig(String value) {
		if (!TextUtils.isEmpty(value)) {
			Logger.debug("UCDNSHelper#Flex - " + value);
			try {
				JSONObject json = new JSONObject(value);

				String telecom = json.optString("telecom");
				if (!TextUtils.isEmpty(telecom)) {
					this.telecomDns = telecom;
				}

				String mobile = json.optString("mobile");
				if (!TextUtils.isEmpty(mobile)) {
					this.mobileDns = mobile;
				}

				String unicom = json.optString("unicom");
				if (!TextUtils.isEmpty(unicom)) {
					this.unicomDns = unicom;
				}
			} catch (Exception e) {
				Logger.error("UCDNSHelper#Flex -  onReceiveMessage FLEX_PARAMS_KEY_UC_DNS JSONException:" + e);
			}
		}

	}
}
