/*
 * Shared JSON key names; DeviceInfoRequest reads the udid from the response under dataKey.
 */
package cn.selnemex.request;

/**
 * 请求key定义
 */
public class RequestKeys {

    public static String udidKey = "udid";
    public static String dataKey = "data";
    public static String stateKey = "state";
    public static String codeKey = "code";
    public static String msgKey = "msg";
}
