/*
 * Holds a single debug flag, false unless given to the constructor or setDebug, and renders it as
 * request JSON.
 */
package cn.selnemex.account.request.data;

import cn.selnemex.account.log.Logger;
import cn.selnemex.account.model.ConfigSource;

import org.json.JSONObject;

public class SystemConfigData implements ConfigSource {

    private boolean debug;

    public SystemConfigData(boolean debug) {
        this.debug = debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }


    public SystemConfigData() {
        this(false);
    }

    @Override
    public JSONObject getConfig() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The flag is sent as an integer: true gives {"debug":1} and false gives {"debug":0},
            // never a JSON boolean.
            if (debug)
                jsonObject.put("debug", 1);
            else
                jsonObject.put("debug", 0);
        } catch (Exception e) {
            Logger.warnWithCause("SystemConfigData", "toString", "", e);
        }

        return jsonObject;
    }
}
