/*
 * Pins down which links UrlGuard.shouldIntercept takes over, given the link, a second string and
 * the page the link was followed from. A null third argument means there is no referrer page, and
 * the tests expect that to allow more links through to interception. Any page URL brings in a
 * stricter check that also depends on the page's host. Each call stands alone, so the tests share
 * no state.
 */
package cn.selnemex.h5.hybird.scheme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * UrlGuard.shouldIntercept → SchemeDispatcher → ReferrerValidator → UrlRouter: true means the link is
 * taken over and must not be loaded as usual.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlGuardTest {

    @Test
    public void onlyPlainHttpLinksReachTheRouter() {
        // A null link gives false rather than throwing.
        assertFalse(UrlGuard.shouldIntercept(null, "ref", null));
        // the same detail link is taken over over http, but https, tel and mailto never are
        assertTrue(UrlGuard.shouldIntercept("http://www.portal.example/game/detail_12.html", "ref", null));
        assertFalse(UrlGuard.shouldIntercept("https://www.portal.example/game/detail_12.html", "ref", null));
        assertFalse(UrlGuard.shouldIntercept("tel:10086", "ref", null));
        assertFalse(UrlGuard.shouldIntercept("mailto:a@portal.example", "ref", null));
    }

    @Test
    public void withoutReferrerDetailNewsAndDownloadLinksAreTakenOver() {
        assertTrue(UrlGuard.shouldIntercept("http://portal.example/news/3.html", "ref", null));
        // With no referrer, a downs_ download path is taken over just like the detail and news
        // paths above.
        assertTrue(UrlGuard.shouldIntercept("http://www.portal.example/game/downs_7_2.html", "ref", null));
        // matched by a rule of another category (gift), or by none: loaded as usual
        assertFalse(UrlGuard.shouldIntercept("http://www.portal.example/personal/5.html", "ref", null));
        // A host that no rule matches falls through to normal loading.
        assertFalse(UrlGuard.shouldIntercept("http://127.0.0.1:18090/page.html", "ref", null));
    }

    @Test
    public void fromAPageOnlyDownloadLinksOfGameHostsAreTakenOver() {
        String game = "http://ka.portal.example/index.html";
        String other = "http://127.0.0.1:18090/home.html";
        // The same download link is tried from two referrers, and only the game-host page leads to
        // interception, so the outcome depends on the third argument and not on the link alone.
        assertTrue(UrlGuard.shouldIntercept("http://www.portal.example/game/down_7_1.html", "ref", game));
        assertFalse(UrlGuard.shouldIntercept("http://www.portal.example/game/down_7_1.html", "ref", other));
        // From a game page even a detail link loads as usual, unlike the same link with no
        // referrer in the first test.
        assertFalse(UrlGuard.shouldIntercept("http://www.portal.example/game/detail_12.html", "ref", game));
    }
}
