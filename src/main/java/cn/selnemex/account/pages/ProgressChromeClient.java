/*
 * Chrome client for ChangePasswordFragment that shows load progress by stretching a bar view and
 * shortens page titles for the header bar. The bar grows with progress, and once it is full,
 * ResetProgressTask collapses it to zero width.
 */
package cn.selnemex.account.pages;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;

import cn.selnemex.ui.web.BrowserChromeClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ProgressChromeClient extends BrowserChromeClient {

    View progressBar;
    
    final ChangePasswordFragment fragment;

    private final Pattern titlePattern = Pattern.compile("^([^ _-]*)");

    public ProgressChromeClient(final ChangePasswordFragment changePasswordFragment, View progressBar) {
        fragment = changePasswordFragment;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView browser, int progress) {

        // Resizing happens only while the bar is visible. Width uses integer maths: a 720-pixel
        // browser at 30 percent gives 720 * 30 / 100 = 216. Only when loadWidth reaches the full
        // browser width, at 100 percent, is the reset posted, which runs it after this callback.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            int loadWidth = browser.getWidth() * progress / 100;
            LayoutParams layoutParams = progressBar.getLayoutParams();
            layoutParams.width = loadWidth;
            progressBar.requestLayout();
            if (loadWidth == browser.getWidth()) {
                browser.post(new ResetProgressTask(this));
            }
        }
    }
    
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (title != null) {
            Matcher matcher = titlePattern.matcher(title);
            // The pattern keeps the characters before the first space, underscore or hyphen, so
            // "Password-Settings" shows as "Password". "Not Found" stays whole instead of becoming
            // "Not". Html.fromHtml renders any markup or entities in the title.
            if ("Not Found".equals(title) || !matcher.find()) {
                fragment.headerBar.setTitle(Html.fromHtml(title));
            } else {
                fragment.headerBar.setTitle(Html.fromHtml(matcher.group(1)));
            }
        }

    }
}
