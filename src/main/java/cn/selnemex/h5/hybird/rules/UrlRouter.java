/*
 * Routes links tapped inside H5 pages by testing them against per-category regex rules held in a
 * lazily created singleton. The constructor calls load(null), and because parsing null yields no
 * rules, the hard-coded set from buildDefaultRules is installed. handleUrl is the entry point: it
 * drops non-http links, honours a "noHandle" switch read through AppLog and treats share links as
 * handled. It then runs matchUrl across every category in a fixed priority when no host is given,
 * or checks only download rules on a portal host page. Each matchX method passes its category list
 * and a fixed type code to matchPatterns, and valid matches lead to framework messages carrying
 * the captured target id.
 */
package cn.selnemex.h5.hybird.rules;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.INotify;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.h5.hybird.scheme.Scheme;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 用于路由H5页面里的URL链接
 *
 * 判断当前的URL链接是否对应业务的某个关键页面，并按匹配到的类型进行处理。
 */
public class UrlRouter implements INotify {

    /**
     * Created by the first getInstance call, made from matchUrl or matchDownloadUrl, and the
     * constructor loads rules at once.
     */
    private static UrlRouter instance = null;

    /**
     * Replaced as a whole by setRules; while null, every matchX method hands matchPatterns a null
     * list and gets null back, so nothing is routed.
     */
    private UrlRules rules = null;

    private UrlRouter() {
        load(null); // 加载默认规则
    }

    private static UrlRouter getInstance() {
        if (instance == null) {
            instance = new UrlRouter();
        }
        return instance;
    }

    /**
     * A null string, malformed JSON or any fromJson failure (for example a "video" value that is
     * not an array) makes parse return null, and the defaults are used instead. JSON that parses
     * but omits keys is kept as is, so the missing categories stay null and never match; they do
     * not fall back to the defaults.
     */
    public void load(String rulesJson) {
        try {
            UrlRules rules = UrlRules.parse(rulesJson);
            if (rules == null) {
                rules = buildDefaultRules();
            }
            Logger.debug("rules=" + rules);

            setRules(rules);
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    private void setRules(UrlRules rules) {
        this.rules = rules;
    }

    /**
     * Each matchX helper ties one rule list to its type code; the codes must stay within the 1 to
     * 13 range that UrlMatch.isValid accepts, or callers would discard the matches.
     */
    private UrlMatch matchDetail(CharSequence str) {
        return matchPatterns(rules == null ? null : rules.detailPatterns, str, 1);
    }

    private UrlMatch matchNews(CharSequence str) {
        return matchPatterns(rules == null ? null : rules.newsPatterns, str, 2);
    }

    private UrlMatch matchDownload(CharSequence str) {
        return matchPatterns(rules == null ? null : rules.downloadPatterns, str, 3);
    }

    private UrlMatch matchGift(CharSequence str) {
        return matchPatterns(rules == null ? null : rules.giftPatterns, str, 4);
    }

    private UrlMatch matchGuildGift(CharSequence str) {
        return matchPatterns(rules == null ? null : rules.guildGiftPatterns, str, 13);
    }

    private UrlMatch matchGiftList(CharSequence str) {
        return matchPatterns(rules == null ? null : rules.giftListPatterns, str, 6);
    }

    private UrlMatch matchSpecial(CharSequence str) {
        return matchPatterns(rules == null ? null : rules.specialPatterns, str, 5);
    }

    private UrlMatch matchForumThread(CharSequence str) {
        return matchPatterns(rules == null ? null : rules.forumThreadPatterns, str, 7);
    }

    private UrlMatch matchForumList(CharSequence str) {
        return matchPatterns(rules == null ? null : rules.forumListPatterns, str, 8);
    }

    private UrlMatch matchForumMsg(CharSequence str) {
        return matchPatterns(rules == null ? null : rules.forumMsgPatterns, str, 9);
    }

    private UrlMatch matchUserCenter(CharSequence str) {
        return matchPatterns(rules == null ? null : rules.userCenterPatterns, str, 10);
    }

    private UrlMatch matchGuildHome(CharSequence string) {
        return matchPatterns(rules == null ? null : rules.guildHomePatterns, string, 11);
    }

    private UrlMatch matchVideo(CharSequence string) {
        return matchPatterns(rules == null ? null : rules.videoPatterns, string, 12);
    }

    private UrlMatch matchPatterns(List<Pattern> patterns, CharSequence str, int matchType) {
        UrlMatch match = null;
        do {
            if (patterns == null || str == null) {
                break;
            }

            try {
                for (Pattern pattern : patterns) {
                    Matcher matcher = pattern.matcher(str);
                    if (matcher.find()) {
                        match = new UrlMatch();
                        // Patterns without a capture group (the default forum, guild home and
                        // video rules, and the bare ka gift rule) leave targetId null. For
                        // patterns with two groups only the first is kept, so "down_77_3.html"
                        // yields "77".
                        if (matcher.groupCount() > 0) {
                            match.targetId = matcher.group(1);
                        }
                        match.type = matchType;
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.warn(e);
            }
        } while (false);
        return match;
    }


    /**
     * Returns the first valid match, or null if no category fits. The order is not the numeric
     * type order (guild gift, type 13, is checked fifth). It decides the outcome for any URL that
     * several rule lists accept, so reordering these blocks changes routing.
     */
    private static UrlMatch matchUrl(String url) {
        UrlMatch result = null;
        do {
            if (url == null) {
                return null;
            }
            UrlRouter urlRouter = getInstance();
            result = urlRouter.matchDetail(url);
            if (UrlMatch.isValid(result)) {
                break;
            }

            result = urlRouter.matchNews(url);
            if (UrlMatch.isValid(result)) {
                break;
            }

            result = urlRouter.matchDownload(url);
            if (UrlMatch.isValid(result)) {
                break;
            }

            result = urlRouter.matchGift(url);
            if (UrlMatch.isValid(result)) {
                break;
            }

            result = urlRouter.matchGuildGift(url);
            if (UrlMatch.isValid(result)) {
                break;
            }

            result = urlRouter.matchGiftList(url);
            if (UrlMatch.isValid(result)) {
                break;
            }

            result = urlRouter.matchSpecial(url);
            if (UrlMatch.isValid(result)) {
                break;
            }

            result = urlRouter.matchForumThread(url);
            if (UrlMatch.isValid(result)) {
                break;
            }

            result = urlRouter.matchForumList(url);
            if (UrlMatch.isValid(result)) {
                break;
            }

            result = urlRouter.matchForumMsg(url);
            if (UrlMatch.isValid(result)) {
                break;
            }

            result = urlRouter.matchUserCenter(url);
            if (UrlMatch.isValid(result)) {
                break;
            }

            result = urlRouter.matchGuildHome(url);
            if (UrlMatch.isValid(result)) {
                break;
            }

            result = urlRouter.matchVideo(url);
            if (UrlMatch.isValid(result)) {
                break;
            }

        } while (false);
        return result;
    }

    /**
     * Checks only the download rules; handleUrl uses it when the link comes from a portal host
     * page.
     */
    private static UrlMatch matchDownloadUrl(String url) {
        if (url == null) {
            return null;
        }
        return getInstance().matchDownload(url);
    }

    public static boolean handleUrl(String url, final String host) {
        boolean handled = false;
        do {
            if (url == null || !url.startsWith("http")) {
                break;
            }

            // Only a value of exactly "true" turns routing off and leaves handled false; any other
            // value, including null, keeps it on.
            String noHandle = AppLog.optString(null, "noHandle");
            boolean noHandleBool = "true".equals(noHandle);
            Logger.debug("UrlManager#noHandle=" + noHandleBool + " , url=" + url);
            if (noHandleBool) {
                break;
            }

            // Share links are claimed before any rule matching, whether or not a host is given.
            if (UrlRouter.isShareUrl(url, null)) {
                handled = true;
                break;
            }


            // A host counts only if it starts with "http". Without one, every category is tried
            // and handleLocalMatch decides. With one, only a portal host page can trigger a
            // download, and every other case returns false.
            boolean hasHost = host != null && host.startsWith("http");
            if (!hasHost) {
                handled = handleLocalMatch(matchUrl(url), url);
            } else {
                if (isGameHost(host)) {
                    // 支持站内相关的页面调起下载。
                    UrlMatch urlMatch = matchDownloadUrl(url);
                    if (UrlMatch.isValid(urlMatch)) {

                        Bundle bundle = new Bundle();
                        bundle.putString("target_id", urlMatch.targetId);
                        // Sends the captured id under "target_id" with the remote download
                        // message; handleLocalMatch sends the same key under the local message
                        // name.
                        FrameworkFacade.getInstance().getEnvironment().sendMessage("download_biz_url_direction_download_from_remote", bundle);
                        handled = true;
                        break;
                    }
                }
            }

        } while (false);
        return handled;
    }

    /**
     * Recognises links that start with the fixed share address over http or https, provided AppLog
     * yields a non-empty "pageType" from params. Whenever that test passes the result is true,
     * whatever "target" holds; handleUrl passes null for params.
     */
    private static boolean isShareUrl(String url, JSONObject params) {
        // 分享出来的链接都以固定的分享地址开头
        if ((url.startsWith("http://web.portal.example/share?") || url.startsWith("https://web.portal.example/share?")) &&
                !TextUtils.isEmpty(AppLog.optString(params, "pageType"))) {

            String target = AppLog.optString(params, "target");

            if (!TextUtils.isEmpty(target) && target.toUpperCase().startsWith(Scheme.HTTP.name())) {
                //如果target 是有效的网址,直接处理逻辑
                return true;
            }
            return true;
        }
        return false;
    }

    private static boolean isGameHost(String host) {
        boolean matched = false;
        if (host != null) {
            try {
                Uri uri = Uri.parse(host);

                final String hostName = uri.getHost();
                final String scheme = uri.getScheme();
                if (scheme != null && scheme.equals("http") && hostName != null) {
                    matched |= hostName.equalsIgnoreCase("portal.example")
                            || hostName.toLowerCase().endsWith(".portal.example");
                }
            } catch (Exception e) {
                Logger.warn(e);
            }
        }
        return matched;
    }

    /**
     * Only types 1, 2 and 3 count as handled: 1 and 2 are claimed with no further action here, and
     * 3 sends the local download message. Every other valid type returns false, so the link is not
     * consumed.
     */
    private static boolean handleLocalMatch(UrlMatch urlMatch, String url) {
        boolean handled = false;
        do {
            if (!UrlMatch.isValid(urlMatch)) {
                return false;
            }
            SelnemexClientApplication.getInstance();
            if (urlMatch.type == 1) {
                handled = true;
            } else if (urlMatch.type == 2) {
                handled = true;
            } else if (urlMatch.type == 3) {

                Bundle bundle = new Bundle();
                bundle.putString("target_id", urlMatch.targetId);
                FrameworkFacade.getInstance().getEnvironment().sendMessage("download_biz_url_direction_download_from_local", bundle);
                handled = true;
            }

        } while (false);

        return handled;
    }

    /**
     * All patterns are anchored and expect the http scheme. They compile in order inside one try,
     * so if an edited pattern failed to compile, its category and every later one would stay null
     * while earlier ones remain.
     */
    private static UrlRules buildDefaultRules() {
        UrlRules rules = new UrlRules();
        try {
            // detail
            Pattern pattern = Pattern.compile("^http://(?:[\\w-]+\\.)?portal\\.example/game/detail_(\\d+)\\.html.*$");
            rules.detailPatterns = new ArrayList<Pattern>(1);
            rules.detailPatterns.add(pattern);

            // news
            Pattern pattern_news = Pattern.compile("^http://(?:[\\w-]+\\.)?portal\\.example/news/(\\d+)\\.html.*$");
            rules.newsPatterns = new ArrayList<Pattern>(1);
            rules.newsPatterns.add(pattern_news);

            // download
            {
                rules.downloadPatterns = new ArrayList<Pattern>(3);
                // Only downs_ pages whose second number is 2 match here.
                Pattern tmp = Pattern.compile("^http://(?:[\\w-]+\\.)?portal\\.example/game/downs_(\\d+)_2\\.html.*$");
                rules.downloadPatterns.add(tmp);
                tmp = Pattern.compile("^http://(?:[\\w-]+\\.)?portal\\.example/game/down_(\\d+)_(\\d+)\\.html.*$");
                rules.downloadPatterns.add(tmp);
                // Accepts both down_ and downs_ on any subdomain; only the first number becomes
                // the target id.
                tmp = Pattern.compile("^http://[^/]*\\.portal\\.example/game/downs?_(\\d+)_(\\d+)\\.html.*$");
                rules.downloadPatterns.add(tmp);
            }

            {
                rules.giftPatterns = new ArrayList<Pattern>(3);
                Pattern tmp = Pattern.compile("^http://(?:[\\w-]+\\.)?portal\\.example/personal/(\\d+)\\.html.*$");
                rules.giftPatterns.add(tmp);
                // The gift site root has no capture group, so a match on it carries a null
                // targetId.
                tmp = Pattern.compile("^http://ka\\.portal\\.example/?$");
                rules.giftPatterns.add(tmp);
                // The .* before the domain lets any host ending in .portal.example match, nested
                // subdomains included.
                tmp = Pattern.compile("^http://.*\\.portal\\.example/personal/detail\\.html\\?id=(\\d+).*$");
                rules.giftPatterns.add(tmp);
            }

            // guild gift
            {
                rules.guildGiftPatterns = new ArrayList<Pattern>(2);
                Pattern tmp = Pattern.compile("^http://.*\\.portal\\.example/guild/detail\\.html\\?id=(\\d+).*$");
                rules.guildGiftPatterns.add(tmp);
                tmp = Pattern.compile("^http://.*\\.portal\\.example/guild/(\\d+)\\.html.*$");
                rules.guildGiftPatterns.add(tmp);
            }

            // gift list
            {
                rules.giftListPatterns = new ArrayList<Pattern>(1);
                Pattern tmp = Pattern.compile("^http://ka\\.portal\\.example/game/(\\d+)_-5_1\\.html.*$");
                rules.giftListPatterns.add(tmp);
            }

            // special
            Pattern pattern_special = Pattern.compile("^http://(?:[\\w-]+\\.)?portal\\.example/page/android/quality/special\\.html\\?(?:.+=.+&)*colmid=(\\d+)(?:&.+=.+)*$");
            rules.specialPatterns = new ArrayList<Pattern>(1);
            rules.specialPatterns.add(pattern_special);

            // forum list
            {
                rules.forumListPatterns = new ArrayList<Pattern>(2);
                Pattern tmp = Pattern.compile("^http\\:/\\/[\\s\\S]+\\/forum-\\w+-\\w+\\.html[\\s\\S]*");
                rules.forumListPatterns.add(tmp);
                tmp = Pattern
                        .compile("^http\\:\\/\\/[\\s\\S]+\\/forum\\.php\\?[\\s\\S]*mod=forumdisplay[\\s\\S]+fid=\\w+[\\s\\S]+[page=\\w+]*[\\s\\S]*");
                rules.forumListPatterns.add(tmp);
            }

            // forum thread
            {
                // Thread rules are checked before the forum list rules in matchUrl, and like them
                // they carry no capture group.
                rules.forumThreadPatterns = new ArrayList<Pattern>(2);
                Pattern tmp = Pattern.compile("^http\\:\\/\\/[\\s\\S]+\\/thread-\\w+-\\w+-\\w+\\.html[\\s\\S]*");
                rules.forumThreadPatterns.add(tmp);
                tmp = Pattern.compile("^http\\:\\/\\/[\\s\\S]+\\/forum\\.php\\?[\\s\\S]*mod=viewthread[\\s\\S]+tid=\\w+[\\s\\S]+[page=\\w+]*[\\s\\S]*");
                rules.forumThreadPatterns.add(tmp);
                tmp = Pattern
                        .compile("^http\\:\\/\\/[\\s\\S]+\\/forum\\.php\\?[\\s\\S]*mod=redirect[\\s\\S]+pid=\\w+[\\s\\S]+ptid=\\w+[\\s\\S]*");
                rules.forumThreadPatterns.add(tmp);
                tmp = Pattern
                        .compile("^http\\:\\/\\/[\\s\\S]+\\/forum\\/thread\\?[\\s\\S]*tid=\\w+[\\s\\S]+pid=\\w+[\\s\\S]*");
                rules.forumThreadPatterns.add(tmp);
            }

            // forum message
            {
                rules.forumMsgPatterns = new ArrayList<Pattern>(1);
                Pattern tmp = Pattern
                        .compile("^http\\:\\/\\/[\\s\\S]+\\/message\\/notice\\?[\\s\\S]*type=2[\\s\\S]*");
                rules.forumMsgPatterns.add(tmp);
            }

            // user center
            {
                rules.userCenterPatterns = new ArrayList<Pattern>(1);
                Pattern tmp = Pattern
                        .compile("^http\\:\\/\\/[\\s\\S]+\\/space\\/viewspace\\?[\\s\\S]*duid=\\w+[\\s\\S]*");
                rules.userCenterPatterns.add(tmp);
            }

            // guild home
            {
                rules.guildHomePatterns = new ArrayList<Pattern>(1);
                // Matches pages under /modules/guild/guest on fe.portal.example or
                // fe.assistant.portal.example.
                Pattern tmp = Pattern.compile("^http:\\/\\/fe\\.(?:assistant\\.)?portal\\.example\\/modules\\/guild\\/guest.*$");
                rules.guildHomePatterns.add(tmp);
            }

            // video
            {
                rules.videoPatterns = new ArrayList<Pattern>(1);
                Pattern tmp = Pattern.compile("^http://v.youku.com/v_show/[\\s\\S]*");
                rules.videoPatterns.add(tmp);
            }

        } catch (Exception e) {
            Logger.warn(e);
        }
        // Returned even after a compile failure, in which case some lists may be null.
        return rules;
    }

    /**
     * Notifications are accepted but ignored.
     */
    @Override
    public void onNotify(Notification notification) {

    }
}
