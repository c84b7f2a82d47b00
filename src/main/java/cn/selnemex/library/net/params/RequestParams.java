/*
 * Builds the JSON envelope sent with each request: a "client" object holding seven client fields,
 * plus top-level "id" and "data" and an optional "ex" object inside "client". An instance is
 * either parsed from an existing JSON string or built from the seven client values. The setters
 * then add keys to that same object. putExtra only works after setExtra has placed an "ex" object.
 */
package cn.selnemex.library.net.params;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求信息封装对象，封装标准请求参数：
 * {"id":100,"client":{"caller":"","os":"","ver":"","uuid":"","ch":"","imei":"","apiVer":""},"data":{...}}
 */
public final class RequestParams extends JSONObject {

    /**
     * Each instance has its own; the seven-argument constructor fills it and stores it under
     * "client".
     */
    private JSONObject commonParams = new JSONObject();

    public RequestParams(String json) throws JSONException {
        super(json);
    }

    public RequestParams(String caller, String os, String ver, String uuid, String ch, String imei, String apiVer) throws JSONException {
        // Android's org.json removes the key when put gets a null value, so a null argument leaves
        // that field out of "client".
        commonParams.put("caller", caller);
        commonParams.put("os", os);
        commonParams.put("ver", ver);
        commonParams.put("uuid", uuid);
        commonParams.put("ch", ch); //存放渠道信息
        commonParams.put("imei", imei); //存放imei
        commonParams.put("apiVer", apiVer); //存放apiVer
        put("client", commonParams);
    }

    public void setExtra(JSONObject extra) throws JSONException {
        // Needs a "client" object. After the string constructor this depends on the parsed JSON;
        // if "client" is absent, getJSONObject throws JSONException.
        getJSONObject("client").put("ex", extra);
    }

    public void putExtra(String name, String value) throws JSONException {
        // Throws JSONException unless setExtra has already stored an "ex" object.
        getJSONObject("client").getJSONObject("ex").put(name, value);
    }

    public void setId(long id) throws JSONException {
        put("id", id);
    }

    public void setData(JSONObject data) throws JSONException {
        put("data", data);
    }

}
