/*
 * Builds the JSON body for one account request. The caller's payload goes under "data", a fresh
 * millisecond timestamp under "id", and the shared ClientParams block under "client". Every
 * constructor re-initialises the client block, and each toString call rebuilds its extra string,
 * so the body reflects state at serialisation time rather than at construction time.
 */
package cn.selnemex.account.request;

import org.json.JSONException;
import org.json.JSONObject;

import cn.selnemex.account.log.Logger;
import cn.selnemex.account.model.ConfigSource;

public class RequestParams {

    /**
     * Shared by every RequestParams; each constructor re-initialises it, so all requests send the
     * client values from the most recent init.
     */
    private static ClientParams clientParams;

    private JSONObject data; // 实际请求参数
    private long timestamp; // 当前时间
    private String service;
    private boolean withExtra;

    public RequestParams(String service, boolean withExtra,String appId) {

        this.withExtra = withExtra;
        // Creates the shared instance on first use; because isValid returns true, later
        // constructions only re-run init.
        if (clientParams == null) {
            clientParams = new ClientParams(appId);
        } else {
            if (!clientParams.isValid()) {
                clientParams = new ClientParams(appId);
            }else {
                clientParams.init(appId);
            }
        }
        this.service = service;
    }

    public RequestParams(String service,String appId) {

        // Same as the three-argument form with withExtra false, so no ex_ pack parameters are
        // appended to the extra string.
        this.withExtra = false;
        if (clientParams == null) {
            clientParams = new ClientParams(appId);
        } else {
            if (!clientParams.isValid()) {
                clientParams = new ClientParams(appId);
            }else {
                clientParams.init(appId);
            }
        }
        this.service = service;
    }

    public void setData(ConfigSource dataSource) {
        // A null source leaves data as it was; if nothing was ever set, toString sends an empty
        // string for "data".
        if (dataSource != null) {
            this.data = dataSource.getConfig();
        }
    }

    public void setDataJson(String dataJsonStr) {
        try {
            // On input that is not valid JSON, the raw string is logged and data keeps its
            // previous value.
            data = new JSONObject(dataJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error("RequestParams", "setDataJsonStr", dataJsonStr);
        }
    }

    @Override
    public String toString() {
        JSONObject base = new JSONObject();
        try {

            // The timestamp doubles as the request id and is regenerated on every call, so
            // serialising twice gives two different ids.
            timestamp = System.currentTimeMillis();
            base.put("id", timestamp);

            if (data != null) {
                base.put("data", data);
            } else {
                base.put("data", "");
            }
            if (clientParams != null) {
                clientParams.updateExtra(withExtra);
                JSONObject clientParamJsonObj = clientParams.toJsonObject();
                base.put("client", clientParamJsonObj);
            } else {
                base.put("client", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("RequestParams", "toString", e.getMessage());
        }
        return base.toString();
    }
}
