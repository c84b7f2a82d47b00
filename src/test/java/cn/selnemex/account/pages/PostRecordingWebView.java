/*
 * Robolectric shadow of WebView that records the URL and body of the latest postUrl call, for
 * tests in this package to read.
 */
package cn.selnemex.account.pages;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Test shadow: Robolectric's WebView drops postUrl; this one keeps what was posted where. */
@Implements(WebView.class)
public class PostRecordingWebView extends ShadowWebView {
    String postedUrl;
    String postedBody;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        // Each call overwrites both fields, so only the most recent post is visible, and the body
        // is decoded with the platform default charset.
        postedBody = new String(postData);
    }
}
