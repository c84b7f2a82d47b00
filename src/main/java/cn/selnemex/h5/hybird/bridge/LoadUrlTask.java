/*
 * Runnable that loads the given URL into the WebView when run; evaluateJs posts it to the main
 * thread.
 */
package cn.selnemex.h5.hybird.bridge;

import android.webkit.WebView;

final class LoadUrlTask
    implements Runnable
{

    LoadUrlTask(WebView webview, String url)
    {
        view = webview;
        this.url = url;
    }

    @Override
    public void run()
    {
        view.loadUrl(url);
    }

    final WebView view;
    final String url;
}
