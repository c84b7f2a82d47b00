/*
 * Plain holder for one API reply's code, message, data text and success flag, filled through
 * setters.
 */
package cn.selnemex.request.model;

/**
 * Holds the result of ApiRequest.request(). Callers branch on code, where 2000000 means success,
 * and parse data again as JSON text.
 */
public class ApiResponse {

    /**
     * code : 状态码
     */
    private int code;
    /**
     * msg : 消息
     */
    private String msg;
    /**
     * data : json数据段
     */
    private String data;
    /**
     * success : true/false
     */
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * May be null if setData was never called, as for any String field.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Kept apart from code: the requests shown decide success by code 2000000, not by this flag.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
