package cn.selnemex.h5.hybird.bridge;

import android.webkit.WebView;

/**
 * Posted to the main thread by evaluateJs so that loadUrl runs there.
 */
final class LoadUrlTask
    implements Runnable
{

    LoadUrlTask(WebView webview, String js)
    {
        view = webview;
        this.js = js;
    }

    @Override
    public void run()
    {
        view.loadUrl(js);
    }

    final WebView view;
    final String js;
}
