/*
 * Collects an account, a ticket and an optional captcha through setters and serialises them into a
 * JSONObject request body in getConfig. Unset account and ticket are written as empty strings, so
 * both keys appear in every result.
 */
package cn.selnemex.account.request.data;

import cn.selnemex.account.model.ConfigSource;
import cn.selnemex.account.sysinfo.StringUtils;

import org.json.JSONObject;

public class AccountTicketData implements ConfigSource {

    private String account;
    private String ticket;
    /**
     * 验证码
     */
    private String captcha;

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public JSONObject getConfig() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (account != null) {
                jsonObject.put("account", account);
            } else {
                jsonObject.put("account", "");
            }
            if (ticket != null) {
                jsonObject.put("ticket", ticket);
            } else {
                jsonObject.put("ticket", "");
            }
            // The captcha key is added only when StringUtils.isNotEmpty accepts it, with no
            // empty-string fallback like the two keys above.
            if (StringUtils.isNotEmpty(captcha)) {
                jsonObject.put("captcha", captcha);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
