/*
 * Watches page loads in the OAuth dialog for the provider's redirect. For a SinaShareTask, the
 * redirect is a URL that starts with the default.html address; for a QqWeiboShare, it is any URL
 * that contains "access_token". The matched URL goes to shareTask.handleOauthRedirect. A true
 * result sets dialog.finished, reports the share params through callback.onError, stops loading
 * and dismisses the dialog. A false result closes the dialog and opens a new ShareDialog with a
 * channel-specific auth listener. Once finished is set, later page starts are ignored. An SSL
 * error cancels the load.
 */
package cn.selnemex.library.share;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.selnemex.library.share.channel.QqWeiboShare;
import cn.selnemex.library.share.channel.SinaShareTask;
import cn.selnemex.library.diagnostics.log.Logger;

class OAuthWebViewClient extends WebViewClient {

    /**
     * Limits the Sina handleOauthRedirect call to the first default.html redirect. Later hits of
     * that URL skip the call and fall through to the reopen branch below.
     */
    public boolean redirectHandled;
    final OAuthDialog dialog;

    OAuthWebViewClient(final OAuthDialog dialog_) {
        dialog = dialog_;
    }

    public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
        Logger.debug(dialog.logTag + "onPageStarted:" + url);

        // After a successful redirect, further page starts in this dialog do nothing.
        if (!dialog.finished) {
            if (dialog.shareTask instanceof SinaShareTask) {
                // Prefix match, so query parameters after default.html still count as the
                // redirect.
                if (url.startsWith("https://api.weibo.com/oauth2/default.html")) {
                    if (!redirectHandled) {
                        redirectHandled = true;
                        dialog.finished = dialog.shareTask.handleOauthRedirect(url);
                    }
                }
            } else if (dialog.shareTask instanceof QqWeiboShare) {
                // Substring match anywhere in the URL. Unlike the Sina case there is no once-only
                // guard, so every matching page start calls handleOauthRedirect again.
                if (url.indexOf("access_token") != -1) {
                    dialog.finished = dialog.shareTask.handleOauthRedirect(url);
                }
            }

            if (dialog.finished) {
                if (dialog.callback != null) {
                    dialog.callback.onError(dialog.shareParams);
                }
                // Stops the redirect page from loading before the dialog is torn down.
                webview.stopLoading();
                dialog.dismiss();
                return;
            }
            // Reached when the redirect matched but handleOauthRedirect returned false. The OAuth
            // dialog closes and a fresh ShareDialog is shown with the same params.
            if (!dialog.finished && url.startsWith("https://api.weibo.com/oauth2/default.html") && dialog.shareTask instanceof SinaShareTask) {
                dialog.dismiss();
                try {
                    // The listener receives this client, which it can use to reach the dialog and
                    // its share task.
                    ShareDialog dlg = new ShareDialog(dialog.context, dialog.shareParams, new SinaRedirectAuthListener(this));
                    dlg.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (!dialog.finished && url.indexOf("access_token") != -1 && dialog.shareTask instanceof QqWeiboShare) {
                dialog.dismiss();

                try {
                    ShareDialog dlg = new ShareDialog(dialog.context, dialog.shareParams, new QqWeiboRedirectAuthListener(this));
                    dlg.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Only page starts that match no redirect rule reach the base WebViewClient.
                super.onPageStarted(webview, url, bitmap);
            }
        }
    }

    public void onPageFinished(WebView webview, String url) {
        Logger.debug(dialog.logTag + "onPageFinished:" + url);

    }

    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        Logger.debug(dialog.logTag + "onReceivedError:" + errorCode + ",description:" + description + ",failingurl:" + failingUrl);
    }

    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        Logger.debug(dialog.logTag + "shouldOverrideUrlLoading:" + url);
        // Returning the base result lets the WebView load every URL itself.
        return super.shouldOverrideUrlLoading(webview, url);
    }

    public void onReceivedSslError(WebView webview, SslErrorHandler sslErrorHandler, SslError sslError) {
        Logger.error(dialog.logTag + "onReceivedSslError .... " + sslError.toString());
        // Any certificate error aborts the load; the page is never allowed to proceed.
        sslErrorHandler.cancel();
    }
}
