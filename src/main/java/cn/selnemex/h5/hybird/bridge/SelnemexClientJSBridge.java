/*
 * Static entry points that a page's script calls to reach native features: device and app
 * environment values, page navigation, clipboard, sharing, login, account info, and launching or
 * downloading games. Each takes the calling WebView and a JSONObject of arguments. Many act only
 * when the WebView is a BrowserTab, whose owner fragment is cast to AbstractWebPage, RemotePage or
 * BaseFragmentWrapper to change titles, state or navigation. Results go back either as a returned
 * String or later through callbackJS, which wraps result, msg and data into one JSON object sent
 * under the caller's callbackId. JSON errors are caught and logged, so a bad argument usually
 * means no effect or a null result.
 */
package cn.selnemex.h5.hybird.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.R;
import cn.selnemex.account.AccountComponent;
import cn.selnemex.account.model.LoginParams;
import cn.selnemex.download.DownloadNetworkChecker;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.framework.adapter.PageState;
import cn.selnemex.framework.adapter.BaseFragmentWrapper;
import cn.selnemex.gameinfo.LocalGameManager;
import cn.selnemex.h5.hybird.scheme.UrlGuard;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.stat.ShareInfo;
import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.share.core.ShareUtils;
import cn.selnemex.library.net.NetworkMonitor;
import cn.selnemex.library.storage.file.UdidStorage;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.library.util.AppLog;
import cn.selnemex.library.util.AppUtils;
import cn.selnemex.library.util.PackageUtils;
import cn.selnemex.ui.web.AbstractWebPage;
import cn.selnemex.ui.web.BrowserTab;
import cn.selnemex.ui.web.RemotePage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js和原生调用的桥类，负责和外部接口通讯，完成调用
 *
 */
public class SelnemexClientJSBridge {

    public static final String[] guildManagerKeys = new String[]{"guild_manager_group", "guild_manager_setting_info", "guild_manager_notice"};
    private static final Map mapCache = new HashMap();

    /**
     * 启动APP
     */
    public static void startupApp(WebView webview, JSONObject args) {
    }

    /**
     * 下载一个应用
     */
    public static void startDownloadApp(WebView webview, JSONObject args) {
    }

    /**
     * 安装应用
     */
    public static void installApp(WebView webview, JSONObject args) {
    }

    /**
     * 判断应用是否安装
     */
    public static void getPackageState(WebView webview, JSONObject jsonObject) {
    }


    public static void stopDownloadApp(WebView view, JSONObject args) {

    }

    /**
     * Public name for the private resumeDownload, which receives the same WebView and arguments
     * unchanged.
     */
    public static void resumeDownloadApp(WebView view, JSONObject args) {
        resumeDownload(view, args);
    }


    private static void resumeDownload(WebView webview, JSONObject args) {
    }

    /**
     * 设置是否有效的touch事件
     */
    public static void setEnableTouchScrollForWebView(WebView webview, JSONObject args) {
    }

    @Deprecated
    public static void showMessage(WebView webview, JSONObject args) {
        // The "msg" key is required: getString throws when it is absent, the catch logs a warning,
        // and no message is shown.
        String msg = null;
        try {
            msg = args.getString("msg");
            AppLog.showMessage(msg);
        } catch (JSONException e) {
            Logger.warn(e);
        }
    }

    /**
     * Search for content in all modules.
     */
    public static void showSearchDialog(WebView webview) {
    }

    /**
     * To report abuse.
     */
    public static void showReportDialog(WebView webView, JSONObject jsonObject) {
        // The receiver gets the whole argument object as a string under "jsonObject". A null
        // argument becomes an empty string, so the key is always present.
        Bundle bundle = new Bundle();
        bundle.putString("jsonObject", jsonObject == null ? "" : jsonObject.toString());
        // Sent as a "show_report_dialog" message through the framework environment, so whatever
        // handles that message opens the dialog, not this method.
        FrameworkFacade.getInstance().getEnvironment().sendMessage("show_report_dialog", bundle);
    }

    /**
     * 设置tab上面的标题，只针对顶部tab,如我模块，首页等
     */
    public static void setTabTitle(WebView webview, JSONObject args) {
        // A null argument object is ignored, since the title under "value" cannot be read.
        if (args == null) {
            return;
        }
        // Only a BrowserTab can reach an owner fragment, so plain WebViews return without change.
        if (!(webview instanceof BrowserTab)) {
            return;
        }
        try {
            BrowserTab tab = (BrowserTab) webview;
            String title = args.getString("value");
            // With "index", the title goes to the tab at that position of the owner page. Without
            // it, the title goes to the tab holding this WebView.
            if (args.has("index")) {
                int index = args.getInt("index");
                ((AbstractWebPage) tab.getOwnerFragment()).setTabTitleAt(index, title);
            } else {
                ((AbstractWebPage) tab.getOwnerFragment()).setTabTitle(tab, title);
            }
        } catch (Exception e) {
            // This catch covers a missing "value", a bad "index", and a ClassCastException when
            // the owner fragment is not an AbstractWebPage.
            Logger.error(e);
        }

    }

    public static void setSession(WebView webview, JSONObject args) {
    }

    /**
     * Always returns an empty string, whatever the arguments.
     */
    public static String getSession(WebView webview, JSONObject args) {
        return "";
    }

    /**
     * 统计
     */
    public static void addStat(WebView webview, JSONObject args) {
    }

    /**
     * Returns the view's size in density-independent units: pixels divided by the display density.
     * For example, a 1080 by 1920 pixel view at density 3.0 gives width 360.0 and height 640.0.
     * The result is null only when a put fails.
     */
    private static JSONObject getViewDimensions(WebView wv) {
        JSONObject dimensions = null;
        try {
            float density = wv.getResources().getDisplayMetrics().density;
            dimensions = new JSONObject();
            int width = wv.getWidth();
            int height = wv.getHeight();
            // fall back to the display size when the view has no size yet
            if (width == 0) {
                // A view that has not been laid out reports 0, so the whole display width in
                // pixels is used instead. Height follows the same rule below.
                width = wv.getResources().getDisplayMetrics().widthPixels;

            }
            if (height == 0) {
                height = wv.getResources().getDisplayMetrics().heightPixels;
            }
            // An int divided by a float gives a float, so fractional sizes such as 411.42856 are
            // kept.
            dimensions.put("width", width / density);
            dimensions.put("height", height / density);
        } catch (JSONException e) {
            Logger.warn(e);
            dimensions = null;
        }
        return dimensions;
    }

    /**
     * Parses a PageState from the arguments and hands it to the owner fragment, cast to
     * BaseFragmentWrapper. Any exception, including a parse failure or a failed cast, is logged
     * and the state is left unchanged.
     */
    public static void setWebViewState(WebView webview, JSONObject jsonObject) {
        try {
            if (webview instanceof BrowserTab) {
                PageState pageState = PageState.fromJson(jsonObject);
                BaseFragmentWrapper page = (BaseFragmentWrapper) ((BrowserTab) webview).getOwnerFragment();
                if (page != null) {
                    page.applyPageState(webview, pageState);
                }
            }
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    /**
     * 设置导航标题
     */
    public static void setNavTitle(WebView webview, JSONObject args) {
        try {
            // Non-BrowserTab views return at once. Only JSONException is caught here, so an owner
            // fragment that is not an AbstractWebPage throws to the caller.
            if (!(webview instanceof BrowserTab)) return;
            BrowserTab tab = (BrowserTab) webview;
            AbstractWebPage fragment = (AbstractWebPage) tab.getOwnerFragment();
            String toolbarTitle = args.getString("value");
            fragment.setToolBarTitle(toolbarTitle);
        } catch (JSONException e) {
            Logger.warn(e);
        }
    }

    /**
     * 设置当前URL
     */
    public static void setCurrentUrl(WebView webview, JSONObject args) {
        try {
            if (!(webview instanceof BrowserTab)) return;
            BrowserTab tab = (BrowserTab) webview;
            // Only a RemotePage owner records the URL. Other owner fragments ignore the call.
            if (tab.getOwnerFragment() instanceof RemotePage) {
                String url = args.getString("value");
                ((RemotePage) tab.getOwnerFragment()).setCurrentUrl(url);
            }
        } catch (JSONException e) {
            Logger.warn(e);
        }
    }



    /**
     * Maps the single "key" argument to a string value. Keys that are not matched, and matched
     * keys whose branch sets nothing, return null. A missing "key" is logged and also returns
     * null. Because the result is a plain string, numeric values are converted with
     * String.valueOf.
     */
    public static String getEnv(WebView webview, JSONObject args) {
        SelnemexClientApplication context = SelnemexClientApplication.getInstance();
        String key;
        String resultStr = null;
        try {
            key = args.getString("key");
            if ("uuid".equals(key)) {
                resultStr = AppUtils.getUniqueId(context);
            } else if ("imei".equals(key)) {
                resultStr = AppUtils.getDeviceId(context);
            } else if ("imsi".equals(key)) {
                resultStr = AppUtils.getSubscriberId(context);
            } else if ("model".equals(key)) {
                resultStr = Build.MODEL;
            } else if ("mac".equals(key)) {
                resultStr = AppUtils.getMacAddress(context);
            } else if ("network".equals(key)) {
                resultStr = NetworkMonitor.getNetworkState().getTypeName();

            } else if ("apk_version".equals(key)) {
                resultStr = PackageUtils.getVersionName(context);
            } else if ("version_code".equals(key)) {
                resultStr = PackageUtils.getVersionCode(context);
            } else if ("template_version".equals(key)) {
            } else if ("system_version".equals(key)) {
                resultStr = Build.VERSION.RELEASE;
            } else if ("cpu_cores".equals(key)) {
                resultStr = String.valueOf(AppLog.getCpuCores());
            } else if ("cpu_freq".equals(key)) {
                resultStr = String.valueOf(AppUtils.getCpuMaxFreq());
            } else if ("webview_real_width".equals(key)) {
                // Unlike webview_dimension_width, this is the display width in raw pixels, not the
                // view's own size.
                resultStr = String.valueOf(webview.getResources().getDisplayMetrics().widthPixels);
            } else if ("webview_real_height".equals(key)) {
                resultStr = String.valueOf(webview.getResources().getDisplayMetrics().heightPixels);
            } else if ("density".equals(key)) {
                resultStr = String.valueOf(webview.getResources().getDisplayMetrics().density);
            } else if ("webview_dimension_width".equals(key)) {
                // Size of the view in density-independent units from getViewDimensions. It falls
                // back to the display size before layout and stays null if that helper fails.
                JSONObject dimensions = getViewDimensions(webview);
                if (dimensions != null) {
                    resultStr = String.valueOf(dimensions.get("width"));
                }
            } else if ("webview_dimension_height".equals(key)) {
                JSONObject dimensions = getViewDimensions(webview);
                if (dimensions != null) {
                    resultStr = String.valueOf(dimensions.get("height"));
                }
            } else if ("ram_total".equals(key)) {
                resultStr = String.valueOf(AppLog.getTotalRam());
            } else if ("storage_external".equals(key)) {
                resultStr = String.valueOf(AppLog.getExternalStorageSize());
            } else if ("storage_internal".equals(key)) {
                resultStr = String.valueOf(AppLog.getInternalStorageSize());
            } else if ("storage_total".equals(key)) {
                resultStr = String.valueOf(AppLog.getTotalStorageSize());
            } else if ("mode".equals(key)) {
                // Reports "dev" while Logger is enabled and "prod" otherwise.
                resultStr = !Logger.isEnabled() ? "prod" : "dev";
            } else if ("ch".equals(key) || "spread".equals(key)) {
                // These two keys are answered with an explicit null.
                resultStr = null;
            } else if ("build".equals(key)) {
                resultStr = context.getResources().getString(R.string.build);
            } else if ("app_name".equals(key)) {
                resultStr = context.getResources().getString(R.string.app_name);
            } else if ("app_flag".equals(key)) {
                resultStr = context.getResources().getString(R.string.server_app_flag);
            } else if ("ip".equals(key)) {
            } else if ("memory".equals(key)) {
                // in MB
                resultStr = String.valueOf(AppLog.getMemorySize(context) / 1024 / 1024);
            } else if ("mem_free".equals(key)) {
            } else if ("udid".equals(key)) {
                // Read from UdidStorage rather than computed from hardware like the "uuid" key.
                resultStr = UdidStorage.getInstance().loadUdid();
            } else if ("serialNumber".equals(key)) {
                resultStr = AppUtils.getEmmcSerial();
            } else if ("cid".equals(key)) {
                resultStr = AppUtils.getEmmcCid();
            } else if ("csd".equals(key)) {
                resultStr = AppUtils.getEmmcCsd();
            }
        } catch (JSONException e) {
            Logger.warn(e);
        }
        return resultStr;
    }

    /**
     * 处理用户的默认操作，如重载，返回刷新,是否需要弹出登，在网络下载时是否需要弹出提示等
     */
    public static void setNativeDefaultActionState(WebView webview, JSONObject args) {
    }

    /**
     * Returns at once. The actual teardown runs in DestroyBrowserTabTask on the main thread 1000
     * ms later, so the caller's current bridge call can finish first.
     */
    public static void hackDestroyWebView(WebView webview) {
        Logger.debug("%s hackDestroyWebView called.", "JSBridge#");
        TaskScheduler.postToMainDelayed(1000L, new DestroyBrowserTabTask(webview));
    }

    /**
     * 打开应用市场，取关注的app
     */
    public static void getFollowApps(WebView webview, JSONObject args) {
    }


    /**
     * 取已安装了应用的包名
     */
    public static void getInstalledApp(WebView webview, JSONObject args) {
    }

    /**
     * 打开页面
     *
     * @param {"options":{"replace":true}}
     */

    public static void openWindow(final WebView webview, final JSONObject jsonObject) {

        // Opens a URL in the current view, a new RemotePage or the system handler. The choice
        // comes from the page type, and the query string is rebuilt from the URL's own parameters
        // merged into "params".
        Logger.debug("%s openWindow jsonObject: %s", "JSBridge#", jsonObject);
        try {
            // 要打开的url
            String target;
            //链接是否已被路由接管
            boolean intercepted = false;
            // The URL is null when the key is absent. That null then flows through
            // lookupUrlWithParams unchanged.
            String url = jsonObject.has("url") ? jsonObject.optString("url") : null;
            String defaultUrl;
            defaultUrl = jsonObject.optString("default_url");
            // Query parameters already present in the URL are parsed into qs so they can be merged
            // into the outgoing parameters below.
            JSONObject qs = AppUtils.parseParams(url, false);
            // A missing "params" becomes an empty object, so lookupUrlWithParams has somewhere to
            // copy the query values into.
            JSONObject args = jsonObject.has("params") ? jsonObject.optJSONObject("params") : new JSONObject();
            JSONObject options = jsonObject.has("options") ? jsonObject.optJSONObject("options") : null;

            // options.replace must be a boolean: getBoolean throws a JSONException for other
            // types, which ends the call through the outer catch. When true, the current page is
            // backed out before the new one opens, so the new page replaces it in the back stack.
            boolean isReplace = options != null && options.has("replace") && options.getBoolean("replace");
            if (isReplace && (webview instanceof BrowserTab)) {
                BaseFragmentWrapper page = (BaseFragmentWrapper) ((BrowserTab) webview).getOwnerFragment();
                if (page != null) {
                    page.onBackPressed();
                }
            }
            // target ininitialize
            target = AppUtils.getPageType(url, qs, jsonObject);
            Logger.debug("%s openWindow target: %s", "JSBridge#", target);
            // init url
            url = lookupUrlWithParams(url, qs, args);
            Logger.debug("%s openWindow url: %s", "JSBridge#", url);
            // Only http and https URLs are offered to UrlGuard, and only when redirection is
            // enabled for this WebView. The current page URL is passed as "ref".
            if (url != null && url.startsWith("http")) {
                if (BrowserTab.isUrlDirectionEnabled(webview)) {
                    if (UrlGuard.shouldIntercept(url, "ref", webview.getUrl())) {
                        intercepted = true;
                    }
                }
            }

            // An intercepted URL has already been taken over by routing, so nothing is loaded
            // here.
            if (!intercepted) {
                // "self" reloads this WebView, "system" goes to AppUtils.openUrl, and "blank" as
                // well as any unknown target start a new RemotePage.
                if ("self".equals(target)) {//加载自己
                    webview.loadUrl(url);
                } else if ("blank".equals(target)) {//加载到新的fragment
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    // returnhome is true when "params" says true. Otherwise the URL's own query
                    // value is used, defaulting to false. For example, params returnhome=false
                    // with query returnhome=true gives true. closeAndJumpTo later reads this flag.
                    bundle.putBoolean("returnhome", !args.optBoolean("returnhome", false) ? qs.optBoolean("returnhome", false) : true);
                    FrameworkFacade.getInstance().getEnvironment().startFragment(RemotePage.class.getName(), bundle);
                } else if ("system".equals(target)) {// 系统内部
                    AppUtils.openUrl(url);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putBoolean("returnhome", !args.optBoolean("returnhome", false) ? qs.optBoolean("returnhome", false) : true);
                    FrameworkFacade.getInstance().getEnvironment().startFragment(RemotePage.class.getName(), bundle);
                }
            }
        } catch (JSONException e) {
            Logger.warn(e);
        }
    }

    public static String lookupUrlWithParams(String url, JSONObject qs, JSONObject args) {
        if (url != null) {
            if (qs != null) {
                try {
                    JSONArray names = qs.names();
                    if (names != null) {
                        int len = names.length();
                        for (int i = 0; i < len; i++) {
                            String key = names.getString(i);
                            args.put(key, qs.getString(key));
                        }
                    }
                } catch (JSONException e) {
                    Logger.warn(e);
                }
            }
            // Everything from the first '?' onward is dropped, because those values already sit in
            // args through qs.
            int endIndex = url.indexOf("?");
            if (endIndex != -1) {
                url = url.substring(0, endIndex);
            }
            url = url + AppUtils.buildQueryString(args);
        }
        return url;
    }

    /**
     * 关闭fragment
     */
    public static void closeWindow(WebView webview, JSONObject args) {
        // Backs out of the page by calling onBackPressed on the host Activity. This assumes the
        // WebView's context is an Activity.
        if (webview instanceof BrowserTab) {
            BrowserTab webviewtab = (BrowserTab) webview;
            AbstractWebPage page = (AbstractWebPage) webviewtab.getOwnerFragment();
            Bundle bundle = page.getBundleArguments();
            Activity owner = (Activity) webview.getContext();
            owner.onBackPressed();
        }
    }

    public static void closeAndJumpTo(WebView webview, JSONObject args) {
        if (webview instanceof BrowserTab) {
            BrowserTab tab = (BrowserTab) webview;
            AbstractWebPage page = (AbstractWebPage) tab.getOwnerFragment();
            Bundle bundle = page.getBundleArguments();
            // Acts only on pages opened with returnhome true, as set in openWindow. Other pages
            // ignore the call entirely.
            boolean returnHome = bundle.getBoolean("returnhome");
            if (returnHome) {
                Activity owner = (Activity) webview.getContext();
                // The host activity is finished first. Then, if "jumpto" is given, a
                // "base_jump_to" notification carries that index to whatever listens for it.
                owner.finish();
                try {
                    if (args.has("jumpto")) {
                        int index = args.getInt("jumpto");
                        Bundle b = new Bundle();
                        b.putInt("jumpto", index);
                        FrameworkFacade.getInstance().getEnvironment().sendNotification(Notification.obtain("base_jump_to", b));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 设置剪贴板
     */
    @SuppressLint("NewApi")
    public static void setClipboard(WebView webview, JSONObject args) {
        try {
            // A missing "value" leaves the clipboard untouched. A present value is trimmed before
            // it is stored.
            String value = args.has("value") ? args.getString("value") : null;
            if (value != null) {
                // API 11 and later use the content ClipboardManager with a plain-text clip. Older
                // systems use the text ClipboardManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clip = (ClipboardManager) webview.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clipData = android.content.ClipData.newPlainText(null, value.trim());
                    clip.setPrimaryClip(clipData);
                } else {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) webview.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(value.trim());
                }
            }
        } catch (JSONException e) {
            Logger.error("%s could not get data from webview :%s , %s", "JSBridge#", args, e);
        }
    }

    /**
     * 取系统剪贴板的文本
     */
    @SuppressLint("NewApi")
    public static String getClipboard(WebView webview) {
        // Returns an empty string when the clipboard holds no primary clip.
        String result = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboardmanager = (ClipboardManager) webview.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardmanager.hasPrimaryClip()) {
                android.content.ClipData clipdata = clipboardmanager.getPrimaryClip();
                android.content.ClipData.Item item = clipdata.getItemAt(0);
                if (clipdata.getDescription().hasMimeType("text/plain")) {
                    CharSequence charSeq = item.getText();
                    if (charSeq != null) {
                        result = charSeq.toString();
                    }
                }
                // This assignment always runs after the plain-text branch and replaces its result
                // with coerceToText of the first item. The returned value therefore comes from
                // coercion for every MIME type.
                CharSequence text = item.coerceToText(webview.getContext());
                result = text.toString();
            }
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) webview.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // On older systems the stored text is trimmed before it is returned.
            result = cmb.getText().toString().trim();
        }
        return result;
    }


    /**
     * Builds the callback body {"data", "result", "msg"}. Android's JSONObject.put removes a key
     * when given a null value, so null data or a null msg leaves that key out.
     */
    public static JSONObject genCallbackJson(boolean result, String msg, Object object) {
        JSONObject json = new JSONObject();
        try {
            json.put("data", object);
            json.put("result", result);
            json.put("msg", msg);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return json;
    }

    public static void callbackJS(final BrowserTab webview, String callbackId, final boolean result, final String msg, final Object data) {
        // A null callbackId means the page expects no reply, so nothing is built or sent.
        if (callbackId != null) {
            JSONObject json = genCallbackJson(result, msg, data);
            Logger.debug("%s callbackJS callbackId %s %s ", "JSBridge#", callbackId, json);
            JsBridge.callbackJS(webview, callbackId, json);
        }
    }

    public static void callbackJS(final BrowserTab webview, JSONObject jsobj, final boolean result, final String msg, final Object data) {
        // Reads the callbackId out of the page's original arguments and delegates to the overload
        // above.
        String callbackId = AppLog.getString(jsobj, "callbackId");
        callbackJS(webview, callbackId, result, msg, data);
    }

    /**
     * 注册事件
     */
    public static void registerEvent(WebView webview, JSONObject jsonObject) {

        String type = null;
        Object parameData = null;
        Logger.debug("registerEvent:jsonObject:" + jsonObject.toString());
        try {
            // "type" must be a non-empty string to register. "params" is optional and may be any
            // JSON value.
            type = jsonObject.has("type") ? jsonObject.getString("type") : null;
            parameData = jsonObject.has("params") ? jsonObject.get("params") : null;

            if (type != null && type.length() > 0) {
                // The WebView is cast without a check, so a non-BrowserTab here throws
                // ClassCastException. The cast is outside the JSONException catch.
                BrowserTab webviewtab = (BrowserTab) webview;
                // Stores the params on the tab under type. Registering the same type again goes to
                // the same addBridgeObject call with the new params.
                webviewtab.addBridgeObject(type, parameData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void unregisterEvent(WebView webview, JSONObject jsonObject) {
        Logger.debug("unregisterEvent:jsonObject:" + jsonObject.toString());
        try {
            // A missing "type" throws a JSONException, which is printed, and nothing is removed.
            String type = jsonObject.getString("type");
            BrowserTab webviewtab = (BrowserTab) webview;
            webviewtab.removeBridgeObject(type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void triggerEvent(WebView webview, JSONObject jsonObject) {
    }

    /**
     * 判斷客戶端是否更新
     */
    public static void checkClientUpdate(WebView webview, final JSONObject args) {
    }

    public static void share(WebView webview, final JSONObject args) {
        Logger.debug("Share# share jsonObject=" + args.toString());
        // params is null when the arguments carry neither "shareInfo" nor "shareText". It is still
        // passed to ShareUtils.share.
        ShareParams params = buildShareInfo(args);
        if (params != null && params.getContentObject() != null) {
            // 没有设置统计 action 时给个默认值
            ShareInfo statInfo = params.getContentObject();
            // A stat entry with an empty action gets the default "btn_share". An extra value is
            // also set under "share_stat_action_im_friend". Entries that already name an action
            // keep it and get no extra value.
            if (TextUtils.isEmpty(statInfo.action)) {
                statInfo.action = "btn_share";
                params.setContentObject(statInfo);
                params.setValue(
                        "share_stat_action_im_friend",
                        "btn_myfrishare`qt_fxtc``"
                );
            }
        }
        String callbackId = AppLog.getString(args, "callbackId");
        // The share result returns to the page through PlatformCallback, using the callbackId from
        // the arguments.
        ShareUtils.share((Activity) webview.getContext(), params, new PlatformCallback(webview, callbackId));
    }

    /**
     * Reads "shareInfo", falling back to "shareText", and returns null when neither is present.
     * Nine string fields are copied into ShareParams under the same names.
     */
    private static ShareParams buildShareInfo(JSONObject jsonObject) {
        ShareParams params = null;
        JSONObject shareInfo = AppLog.getJSONObject(jsonObject, "shareInfo");
        if (shareInfo == null) {
            shareInfo = AppLog.getJSONObject(jsonObject, "shareText");
        }
        if (shareInfo != null) {
            String title = AppLog.getString(shareInfo, "title");
            String content = AppLog.getString(shareInfo, "content");
            String shareUrl = AppLog.getString(shareInfo, "shareUrl");
            String imgUrl = AppLog.getString(shareInfo, "imgUrl");
            String iconUrl = AppLog.getString(shareInfo, "iconUrl");
            String adWord = AppLog.getString(shareInfo, "adWord");
            String adUrl = AppLog.getString(shareInfo, "adUrl");
            String platForm = AppLog.getString(shareInfo, "platform");
            String from = AppLog.getString(shareInfo, "from");
            params = new ShareParams();
            params.put("title", title);
            params.put("content", content);
            params.put("shareUrl", shareUrl);
            params.put("imgUrl", imgUrl);
            params.put("iconUrl", iconUrl);
            params.put("adWord", adWord);
            params.put("adUrl", adUrl);
            params.put("platform", platForm);
            params.put("from", from);

            // statInfo may be an object or an array. For an array, only its first element is used.
            // A stat entry is attached only when one of these yields an object.
            Object statInfo = AppLog.getObject(jsonObject, "statInfo");
            if (statInfo != null) {
                JSONObject jo = null;
                if (statInfo instanceof JSONObject) {
                    jo = (JSONObject) statInfo;
                } else if (statInfo instanceof JSONArray) {
                    jo = ((JSONArray) statInfo).optJSONObject(0);
                }
                if (jo != null) {
                    ShareInfo si = new ShareInfo();
                    si.action = jo.optString("action");
                    si.a1 = jo.optString("a1");
                    si.a2 = jo.optString("a2");
                    si.a3 = jo.optString("a3");
                    if (si.action == null) {
                        si.action = "";
                    }
                    if (si.a1 == null) {
                        si.a1 = "";
                    }
                    if (si.a2 == null) {
                        si.a2 = "";
                    }
                    if (si.a3 == null) {
                        si.a3 = "";
                    }
                    params.setContentObject(si);
                }
                // "disabled" sets silent mode only when statInfo is present. Otherwise the
                // ShareParams default is kept.
                boolean disabled = AppLog.getBoolean(jsonObject, "disabled");
                params.setSilent(disabled);
            }
        }
        return params;
    }

    /**
     * 设置分享内容
     */
    public static void setShareInfo(WebView webview, JSONObject args) {
    }

    /**
     * 设置原生时
     */
    public static void setH5TimeLine(WebView webview, JSONObject arg) {
    }

    /**
     * 设置右边菜单
     */
    public static void setMenu(WebView webview, JSONObject jsonObject) {
    }

    /**
     * 隐藏或显示滚动条
     */
    public static void setScrollVisible(WebView webview, JSONObject jsonObject) {
        // A missing or non-boolean "visible" counts as false, which hides the vertical scrollbar.
        // The WebView is cast to BrowserTab without a check.
        boolean data = jsonObject.optBoolean("visible", false);
        ((BrowserTab) webview).setVerticalScrollBarEnabled(data);
    }

    /**
     * 绑定手机状态
     */
    public static void bindPhoneStatus(WebView webview, JSONObject jsonObject) {
    }

    /**
     * 获取本地安装的游戏列表
     */
    public static String getInstallGameList(WebView webview, JSONObject jsonObject) {
        // Returns the local game list from LocalGameManager, serialized as JSON text.
        return LocalGameManager.getInstance().getLocalGamesJson().toString();
    }

    /**
     * 登录
     */
    public static void login(final WebView webview, final JSONObject jsonObject) {
        // A null argument object ends the call with no login and no callback.
        if (jsonObject != null) {
            String callbackId = jsonObject.optString("callbackId");
            // Fields from loginInfo are copied onto params in the pairs shown below. "accountType"
            // defaults to "uc" when it is absent.
            LoginParams params = new LoginParams(2);
            try {
                JSONObject loginInfo = jsonObject.optJSONObject("loginInfo");
                JSONObject statInfo = jsonObject.optJSONObject("statInfo");
                // A missing loginInfo makes this line throw. The catch logs it, and login still
                // starts with params left as the constructor set them.
                String tag = loginInfo.optString("tag");
                String type = loginInfo.optString("type");
                String title = loginInfo.optString("title");
                String phone = loginInfo.optString("content");
                String code = loginInfo.optString("accountType", "uc");
                String token = loginInfo.optString("account");
                params.setAccount(tag);
                params.setPassword(type);
                params.setTitle(title);
                params.setPhone(phone);
                params.setCode(code);
                params.setToken(token);
                params.setType(params.createResult(statInfo));
            } catch (Exception e) {
                Logger.warn(e);
            }

            // The login result reaches the page through BridgeCallbackHandler, which holds the
            // WebView, the callbackId and the params built above.
            AccountComponent.getInstance().loginWithCallback(new BridgeCallbackHandler(webview, callbackId, params));
        }
    }

    /**
     * 获取用户的登录信息
     */
    public static String getAccountInfo(WebView webview) {
        // The result is always {"data":{...}}. When the user is logged in, data holds sid, ucid,
        // nickName and serviceTicket. When logged out, data is empty.
        JSONObject retJsonObj = new JSONObject();
        JSONObject dataJsonObj = new JSONObject();
        try {
            if (AccountComponent.getInstance().isLoggedIn()) {
                dataJsonObj.put("sid", AccountComponent.getInstance().getSid());
                dataJsonObj.put("ucid", AccountComponent.getInstance().getUcid());
                dataJsonObj.put("nickName", AccountComponent.getInstance().getNickname());
                dataJsonObj.put("serviceTicket", AccountComponent.getInstance().getServiceTicket());
            }
            retJsonObj.put("data", dataJsonObj);
        } catch (JSONException e) {
            Logger.warn(e);
        }
        // the body holds session credentials, so it is not logged
        Logger.debug("%s getAccountInfo called.", "JSBridge#");
        return retJsonObj.toString();
    }

    /**
     * 打开游戏
     */
    public static String openGame(WebView webview, JSONObject args) {
        // A missing gameId becomes 0. A missing pkgName or "ch" becomes an empty string. The
        // launch result is returned in its string form.
        int gameId = args.optInt("gameId");
        String pkgName = args.optString("pkgName");
        String refer = args.optString("ch");

        return String.valueOf(LocalGameManager.getInstance().launchLocalGame(gameId, pkgName, refer));
    }

    /**
     * 下载游戏
     */
    public static void downloadTheGame(WebView webview, JSONObject args) {
        int gameId = args.optInt("gameId");
        String refer = args.optString("ch");
        // The download does not start here. GameDownloadStarter is handed to
        // DownloadNetworkChecker, which checks the network with the WebView's context before
        // running it.
        GameDownloadStarter downloadStarter = new GameDownloadStarter(gameId, refer);
        DownloadNetworkChecker.getInstance().checkNetwork(webview.getContext(), downloadStarter);
    }

    /**
     * 播放视频
     */
    public static void playVideo(WebView webview, JSONObject args) {

    }
}
