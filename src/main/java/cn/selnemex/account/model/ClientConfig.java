/*
 * Holds the client configuration in a static field; setConfig replaces it and rejects null with a
 * NullPointerException.
 */
package cn.selnemex.account.model;

import org.json.JSONObject;

public class ClientConfig {

    private static JSONObject config = null;

    public static void setConfig(JSONObject config) {
        if (null == config) {
            throw new NullPointerException("sdk client config can't be NULL");
        }
        ClientConfig.config = config;
    }

}
