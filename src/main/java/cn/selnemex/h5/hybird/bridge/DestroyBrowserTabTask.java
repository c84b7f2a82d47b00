/*
 * Runnable that holds a WebView and calls BrowserTab.doDestroy on it only when run, so the
 * destruction can be handed to a scheduler.
 */
package cn.selnemex.h5.hybird.bridge;

import android.webkit.WebView;

import cn.selnemex.ui.web.BrowserTab;

/**
 * Destroys the view when run; the view must be a BrowserTab or the cast throws.
 */
final class DestroyBrowserTabTask
    implements Runnable
{

    DestroyBrowserTabTask(WebView webview)
    {
        view = webview;
    }

    @Override
    public void run()
    {
        ((BrowserTab)view).doDestroy();
    }

    final WebView view;
}
