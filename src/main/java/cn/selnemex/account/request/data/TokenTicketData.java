/*
 * Packs a token and an optional ticket into request JSON in getConfig; the setters can be called
 * in any order beforehand.
 */
package cn.selnemex.account.request.data;

import cn.selnemex.account.model.ConfigSource;
import cn.selnemex.account.sysinfo.StringUtils;

import org.json.JSONObject;

public class TokenTicketData implements ConfigSource {

    private String token;
    private String ticket;

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public JSONObject getConfig() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Token is always present, empty when unset, while ticket is added only when
            // StringUtils.isNotEmpty accepts it; e.g. token "t" with no ticket gives
            // {"token":"t"}.
            if (token != null) {
                jsonObject.put("token", token);
            } else {
                jsonObject.put("token", "");
            }
            if (StringUtils.isNotEmpty(ticket)) {
                jsonObject.put("ticket", ticket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
