/*
 * Holds the outcome of one service call: code, message, success flag, payload and the raw state
 * object. The main constructor parses a reply shaped like
 * {"id":..,"state":{"code":..,"msg":..,"updateFreq":..},"data":..}, and code 1 means success. A
 * null or unparsable reply gets a code from resolveFailCode based on connectivity and service
 * type. Every failure is logged through logFailure, and while a listener is set each parsed reply
 * reports its updateFreq to it on a new thread.
 */
package cn.selnemex.account.request;

import org.json.JSONException;
import org.json.JSONObject;

import cn.selnemex.account.log.Logger;
import cn.selnemex.account.dns.APNUtil;
import cn.selnemex.account.session.AccountConfig;

public class SdkResponse {

    private String msg;
    private int code;
    private boolean success;
    private Object data;
    private String service;
    /**
     * One listener shared by all responses; while it is null, no update thread is started.
     */
    private static UpdateFreqListener freqListener = null;
    /**
     * Package-private so UpdateFreqTask can read it; it is 0 when the state lacks updateFreq,
     * since optInt defaults to 0.
     */
    int updateFreq;
    private long id;
    private JSONObject state;

    public static SdkResponse ofService(String aService) {
        return new SdkResponse(aService, null);
    }

    /**
     * Builds a failure with a caller-chosen code and message and no service, so resolveFailCode is
     * not consulted.
     */
    public static SdkResponse ofCode(int code, String msg) {
        return new SdkResponse(false, code, msg, null);
    }

    public static SdkResponse ofMsg(String msg) {
        return new SdkResponse(false, -1, msg, null);
    }

    public SdkResponse(boolean success, int code, String msg, JSONObject data) {
        super();
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public SdkResponse(String aService, String responseMsg) {

        this.service = aService;
        if (responseMsg == null) {
            msg = "网络异常";
            this.code = resolveFailCode();
            this.success = false;
            this.data = null;
        } else {
            try {
                JSONObject base = new JSONObject(responseMsg);

                // state, its code and msg, and the top-level id are required; a missing one throws
                // JSONException. updateFreq and data are optional.
                state = base.getJSONObject("state");
                this.code = state.getInt("code");
                this.updateFreq = state.optInt("updateFreq");
                // Copied into a local variable so the null check and the thread see the same
                // listener.
                UpdateFreqListener listener = freqListener;
                if (listener != null) {
                    // The thread starts before msg and id are read, so a reply missing either
                    // still reports updateFreq even though it ends as a failure.
                    Thread freqThread = new Thread(new UpdateFreqTask(this, listener));
                    freqThread.start();
                }

                if (this.code == 1) {
                    this.success = true;
                } else {
                    this.success = false;
                }

                this.msg = state.getString("msg");
                this.id = base.getLong("id");
                // opt returns the value as stored, so data may be a JSONObject, an array, a
                // string, a number, or null when the key is absent.
                this.data = base.opt("data");

            } catch (JSONException e1) {
                data = null;
                msg = "Json数据解析失败";
                // Overwrites any code already read from state, so a half-parsed reply reports a
                // connectivity-derived code instead.
                this.code = resolveFailCode();
                this.success = false;
            }
        }
        if (success == false) {
            logFailure(this.code);
        }
    }

    /**
     * For example, an offline device gives -3 for any service. Online, a service starting with
     * config.systemConfig or si.apply gives -5, as does any service while
     * AccountConfig.bindingPhone is set; everything else gives -4.
     */
    private int resolveFailCode() {
        if (!APNUtil.isNetworkConnected(AccountConfig.appContext)) {
            return -3;
        } else if (isPublicService(service) || AccountConfig.bindingPhone) {
            return -5;
        } else {
            return -4;
        }
    }

    private static boolean isPublicService(String aService) {
        return (aService.startsWith("config.systemConfig")) || (aService.startsWith("si.apply"));
    }

    public void logFailure(int code) {
        switch (code) {
            case -5:
                Logger.warn("SdkResponse", "logFailCode", "没有响应");
                break;
            case -4:
                Logger.warn("SdkResponse", "logFailCode", "客户端没有初始化, 可能是服务器没有响应导致");
                break;
            case -3:
                Logger.warn("SdkResponse", "logFailCode", "没有网络");
                break;
            case 11:
                // Code 11 logs the server's own message instead of a fixed text.
                Logger.warn("SdkResponse", "logFailCode", msg);
                break;
            default:
                Logger.warn("SdkResponse", "logFailCode", "失败的SdkServer响应, 错误码="+code);
                break;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }

    public JSONObject getDataJson() {
        // A null data returns null, while data of any type other than JSONObject throws
        // ClassCastException.
        return (JSONObject) data;
    }

    public JSONObject toJsonObject() {
        JSONObject base = new JSONObject();
        try {
            // Values are stored as-is; in org.json, put with a null value removes the key, so a
            // null data leaves "data" out.
            base.put("success", success);
            base.put("data", data);
            base.put("msg", msg);
            base.put("code", code);
            if (state != null) {
                base.put("state", state);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base;

    }

    public String toJsonString() {
        return toJsonObject().toString();
    }

    /**
     * Lists the codes callers may treat as recoverable, including -11, which sendPost returns for
     * a user-closed connection.
     */
    public static boolean isRecoverable(int code) {
        switch (code) {
            case -14:
            case -13:
            case -12:
            case -11:
            case -10:
            case 139:
            case 140:
            case 101:
            case 103:
            case 11:
                return true;
            default:
                return false;
        }
    }
}
