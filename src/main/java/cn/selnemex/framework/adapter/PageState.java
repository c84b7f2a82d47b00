/*
 * Holds a web page's reported loading state, parsed from JSON.
 */
package cn.selnemex.framework.adapter;

import org.json.JSONObject;

/**
 * webview的页面状态<br>
 * state 取值为 loading, loaded, error<br>
 * errorType 取值为 default, network
 */
public class PageState {

    public String state = "loading";
    public String errorType = "default";
    public String errorMessage;
    private boolean retryable = false;
    private boolean visible = true;

    /**
     * optString gives an empty string for missing keys, so a missing errorType becomes empty
     * rather than default, and applyPageState then falls back to the general screen. The JSON key
     * for the message is errorMsg.
     */
    public static PageState fromJson(JSONObject jo) {
        PageState pageState = new PageState();
        pageState.state = jo.optString("state");

        pageState.errorType = jo.optString("errorType");
        pageState.errorMessage = jo.optString("errorMsg");
        return pageState;
    }

}
