/*
 * Routes JSON calls from a web page to static Java methods found by reflection, and sends results
 * and events back to the page as javascript: URLs. dispatchJson parses either one request object
 * or an array of them. Each request becomes a JsRequest and goes to invokeNative, which maps the
 * "clz" name to a class, resolves a (WebView) or (WebView, JSONObject) method, caches both in
 * shared static maps and invokes it. callbackJS and fireEvent build script snippets that first
 * check for window.JSBridge, and evaluateJs loads them on the main thread.
 */
package cn.selnemex.h5.hybird.bridge;

import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.library.util.AppLog;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsBridge {
    /**
     * Maps the short names a page sends as "clz" to fully qualified class names; a name not listed
     * here cannot be resolved.
     */
    private static final HashMap bridgeClassNames = new HashMap(2);
    /**
     * Caches resolved classes keyed by short name, and below them methods keyed as "clz.method/1"
     * or "clz.method/2".
     */
    private static final HashMap loadedClasses = new HashMap();
    private static final HashMap loadedMethods = new HashMap();

    static {
        bridgeClassNames.put("SelnemexClient", "cn.selnemex.h5.hybird.bridge.SelnemexClientJSBridge");
        bridgeClassNames.put("BrivoViaClient", "cn.selnemex.h5.hybird.bridge.BrivoViaClientJSBridge");
    }

    /**
     * An empty string returns "" without parsing. A JSON object returns that one call's result. An
     * array returns a JSON array of result strings in the same order, e.g. two requests give
     * ["r0","r1"]. A JSONException or any other top-level value returns "".
     */
    public static String dispatchJson(WebView webview, String json)
    {
        Object obj;
        String result;
        int i;
        JSONArray results;
        if("".equals(json))
            return "";
        try
        {
            obj = (new JSONTokener(json)).nextValue();
            if(obj instanceof JSONObject)
            return invokeNative(webview, new JsRequest((JSONObject)obj));
            if(obj instanceof JSONArray)
            {
               JSONArray jsonarray = (JSONArray)obj;
                int j = jsonarray.length();
                results = new JSONArray();
                i = 0;
                // If element i is not an object, getJSONObject throws and the whole batch returns
                // "", although requests before i have already run.
                while(i < j)
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    result = invokeNative(webview, new JsRequest(jsonobject));
                    results.put(i, result);
                    i++;
                }
                return results.toString();
            }
        }catch (JSONException e){
            Logger.error("%s call native error, jsonStr: %s, error:%s","JSBridge#",json,e);
        }
        return "";
    }
    /**
     * Returns the invoked method's String result, or "" when it returns null. A lookup or
     * invocation failure lands in the catch block.
     */
    private static String invokeNative(WebView webView, JsRequest jsRequest) {
        String callbackId = "";
        try {
            String className = jsRequest.getClassName();
            // Classes and methods are resolved once through reflection and cached, methods by class,
            // name and signature; later calls reuse the cached entries.
            Class<?> clazz = (Class) loadedClasses.get(className);
            if (clazz == null) {
                clazz = Class.forName((String) bridgeClassNames.get(className));
                loadedClasses.put(className, clazz);
            }
            String methodName = jsRequest.getMethodName();
            // The suffix records whether args were present, so the same method name is cached
            // separately for both signatures, e.g. SelnemexClient.login/2 and
            // SelnemexClient.login/1.
            String methodKey = className + "." + methodName + (jsRequest.getArgs() != null ? "/2" : "/1");
            Method method = (Method) loadedMethods.get(methodKey);
            Logger.debug( "%s callNative: %s.%s, method: %s, Args: %s", "JSBridge#", className, methodName, method, jsRequest.getArgs());
            if (method == null) {
                if (jsRequest.getArgs() != null) {
                    method = clazz.getMethod(methodName, new Class[]{WebView.class, JSONObject.class});
                } else {
                    method = clazz.getMethod(methodName, new Class[]{WebView.class});
                }
                loadedMethods.put(methodKey, method);
            }
            String result;
            // The argument list is chosen from the resolved method's parameter count, so it always
            // matches the signature picked above.
            if (method.getParameterTypes().length == 2) {
                // The receiver is null, so bridge methods must be static; an instance method
                // throws and ends in the catch block.
                result = (String) method.invoke(null, new Object[]{webView, jsRequest.getArgs()});
            } else {
                result = (String) method.invoke(null, new Object[]{webView});
            }
            if (result != null) {
                return result;
            }
            return "";
        } catch (Exception e) {
            Logger.error("%s JS call %s::%s, error:%s", "JSBridge#", jsRequest.getClassName(), jsRequest.getMethodName(), e);
            // When the failed request carried args with a non-empty callbackId, the page gets a
            // failure callback with message "NotFoundException". Without args, the call just
            // returns "".
            if (jsRequest.getArgs() != null) {
                callbackId = AppLog.optString(jsRequest.getArgs(), "callbackId", "");
                if (!TextUtils.isEmpty(callbackId)) {
                    JSONObject genCallbackJson = SelnemexClientJSBridge.genCallbackJson(false, "NotFoundException", "{}");
                    Logger.debug( "%s callbackJS callbackId %s %s ", "JSBridge#", callbackId, genCallbackJson);
                    callbackJS(webView, callbackId, genCallbackJson);
                }
                // the callback id is handed back as the result
                return callbackId;
            }
            return "";
        }
    }

    /**
     * A null webview is ignored. WebView calls must run on the main thread, so off-thread callers
     * get a LoadUrlTask posted there instead of a direct loadUrl.
     */
    public static void evaluateJs(WebView webview, String js)
    {
        if(webview == null)
            return;
        String url = "javascript:" + js;
        Logger.debug("%s callNative callback callJS %s","JSBridge#",url);
        if(Looper.getMainLooper().getThread() == Thread.currentThread())
            webview.loadUrl(url);
        else
            TaskScheduler.postToMain(new LoadUrlTask(webview, url));
    }

    /**
     * Produces e.g. if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback(12,{...}). The
     * guard makes a page without the bridge script ignore it, and jsonObject must be non-null.
     */
    public static void callbackJS(WebView webView, String callbackId, JSONObject jsonObject)
    {
        StringBuilder stringBuilder =AppLog.obtainStringBuilder();
        stringBuilder.append("if(window.JSBridge && JSBridge.onCallback) ").append("JSBridge.onCallback(").append(toJsCallbackId(callbackId)).append(',').append(jsonObject.toString()).append(')');
        evaluateJs(webView, stringBuilder.toString());
    }

    private static String toJsCallbackId(String callbackId)
    {
        // A numeric id goes in as a number literal, e.g. 12 stays 12. Anything else, such as cb_12
        // or a-b, is quoted into a string literal "cb_12".
        if (callbackId != null && callbackId.matches("[1-9][0-9]*")) {
            return callbackId;
        }
        return JSONObject.quote(callbackId);
    }

    /**
     * callbackEvent is placed between single quotes as-is, and json is inserted as raw script
     * text, so json must be a valid JavaScript value such as an object literal. A null webview is
     * ignored.
     */
    public static void fireEvent(WebView webView, String callbackEvent, String json)
    {
        if (webView == null) {
            return;
        }
        Logger.debug("%s webview: %s, callbackEvent: %s, json: %s", "JSBridge#", Integer.valueOf(webView.hashCode()), callbackEvent, json);
        // An empty or null json sends {}. The event name is passed as a quoted string both first
        // and as the third argument.
        if (TextUtils.isEmpty(json)) {
            evaluateJs(webView, "if(window.JSBridge && JSBridge.onEvent) JSBridge.onEvent('" + callbackEvent + "', {}, '" + callbackEvent + "')");
        } else {
            evaluateJs(webView, "if(window.JSBridge && JSBridge.onEvent) JSBridge.onEvent('" + callbackEvent + "'," + json + ",'" + callbackEvent + "')");
        }
    }

    /**
     * Fires page_scroll_bottom with an empty {} payload.
     */
    public static void notifyPageScrollBottom(WebView webview)
    {
        fireEvent(webview, "page_scroll_bottom", null);
    }

    /**
     * json is forwarded as the raw event payload for config_changed.
     */
    public static void notifyConfigChanged(WebView webview, String json)
    {
        fireEvent(webview, "config_changed", json);
    }

    /**
     * Sends e.g. {"visible":true} as the webview_visible_changed payload.
     */
    public static void notifyVisibleChanged(WebView webview, boolean visible)
    {
        JSONObject jsonobject = new JSONObject();
        AppLog.putValue(jsonobject, "visible", Boolean.valueOf(visible));
        fireEvent(webview, "webview_visible_changed", jsonobject.toString());
    }
}
