/*
 * Hosts one BrowserTab as an account web page inside BaseAccountActivity and decides how the back
 * key is handled. The tab is added once the activity exists. Back presses go first to the page
 * script or the web history. The tab's drawing cache is dropped when the page stops.
 */
package cn.selnemex.account.pages;

import android.os.Bundle;

import cn.selnemex.account.BaseAccountActivity;
import cn.selnemex.h5.hybird.bridge.JsBridge;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.ui.web.AbstractWebPage;
import cn.selnemex.ui.web.BrowserTab;

public class AccountWebFragment extends AbstractWebPage {

    /**
     * Added as a tab in onActivityCreated; goBack and onStop both act on it.
     */
    protected BrowserTab browser;

    @Override
    public Class getHostActivity() {
        return BaseAccountActivity.class;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 添加 tab
        addTab(browser);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returning true consumes the back press, and false lets the host handle it. When the tab
     * intercepts back, the page gets a "key_event_back" event through JsBridge instead of
     * navigating. If going back in history throws, the error is logged, the current page is
     * reloaded and the press is still consumed.
     */
    @Override
    public boolean goBack() {
        if (browser.isInterceptBackKey()) {
            JsBridge.fireEvent(browser, "key_event_back", null);
            return true;
        } else {
            if (browser != null && browser.canGoBack()) {
                try {
                    browser.goBack();
                } catch (Exception e) {
                   Logger.error(e);
                   browser.reload();
                }                
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void onStop() {
        super.onStop();
        if (browser != null) {
            browser.destroyDrawingCache();
        }
    }
}
