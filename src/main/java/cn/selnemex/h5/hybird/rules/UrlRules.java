/*
 * Holds one compiled regex list per link category and converts between that form and JSON. parse
 * turns a JSON string into an instance via fromJson, which compiles the array under each present
 * key with compilePatterns; toString writes the pattern sources back under the same keys. Three
 * keys differ from the field stems: forumMsgUrl, userCenterUrl and guildHomeUrl. A null list means
 * the category has no rules, and the lists are public, so the router's default builder fills them
 * directly.
 */
package cn.selnemex.h5.hybird.rules;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import cn.selnemex.library.diagnostics.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class UrlRules {
    /**
     * Each list stays null until set; the router treats null and empty alike, as never matching.
     */
    public List<Pattern> detailPatterns = null;
    public List<Pattern> newsPatterns = null;
    public List<Pattern> downloadPatterns = null;
    public List<Pattern> giftPatterns = null;
    public List<Pattern> guildGiftPatterns = null;
    public List<Pattern> giftListPatterns = null;
    public List<Pattern> specialPatterns = null;
    public List<Pattern> forumThreadPatterns = null;
    public List<Pattern> forumListPatterns = null;
    public List<Pattern> forumMsgPatterns = null;
    public List<Pattern> userCenterPatterns = null;
    public List<Pattern> guildHomePatterns = null;
    public List<Pattern> videoPatterns = null;

    /**
     * Because org.json drops a key when put gets a null value, categories with null or empty lists
     * are left out of the output. If building the JSON throws, the default Object.toString text is
     * returned instead.
     */
    @Override
    public String toString() {
        String str = null;
        do {
            try {
                JSONObject json = new JSONObject();
                json.put("detail", toJsonArray(detailPatterns));
                json.put("news", toJsonArray(newsPatterns));
                json.put("download", toJsonArray(downloadPatterns));
                json.put("gift", toJsonArray(giftPatterns));
                json.put("guildGift", toJsonArray(guildGiftPatterns));
                json.put("special", toJsonArray(specialPatterns));
                json.put("forumThread", toJsonArray(forumThreadPatterns));
                json.put("forumList", toJsonArray(forumListPatterns));
                json.put("forumMsgUrl", toJsonArray(forumMsgPatterns));
                json.put("userCenterUrl", toJsonArray(userCenterPatterns));
                json.put("guildHomeUrl", toJsonArray(guildHomePatterns));
                json.put("video", toJsonArray(videoPatterns));
                json.put("giftList", toJsonArray(giftListPatterns));
                str = json.toString();
            } catch (Exception e) {
                Logger.warn(e);
            }
        } while (false);
        if (str == null) {
            str = super.toString();
        }
        return str;
    }

    /**
     * Returns null for a null or empty list, which makes the caller omit that key.
     */
    private final JSONArray toJsonArray(List<Pattern> list) {
        JSONArray result = null;
        do {
            if (list == null || list.size() == 0) {
                break;
            }
            try {
                result = new JSONArray();
                for (Pattern p : list) {
                    result.put(p.pattern());
                }
            } catch (Exception e) {
                Logger.warn(e);
                result = null;
            }
        } while (false);
        return result;
    }

    /**
     * 将jsonData 内容构造成 UrlRules
     */
    public static UrlRules parse(String jsonData) {
        // Returns null for a null string or for text that is not a JSON object; UrlRouter.load
        // takes null as the cue to install its defaults.
        UrlRules rules = null;
        do {
            if (jsonData == null) {
                break;
            }
            try {
                JSONObject json = new JSONObject(jsonData);
                rules = fromJson(json);
            } catch (Exception e) {
                Logger.warn(e);
            }
        } while (false);
        return rules;
    }

    /**
     * Only keys that are present are compiled, so absent keys leave their field null. A present
     * key whose value is not an array, or whose array holds a bad regex, makes compilePatterns
     * return null for that category alone. A null json throws and makes the whole result null.
     */
    public static UrlRules fromJson(JSONObject json) {
        UrlRules rules = null;
        do {
            try {
                rules = new UrlRules();
                if (json.has("detail")) {
                    rules.detailPatterns = compilePatterns(json.optJSONArray("detail"));
                }
                if (json.has("news")) {
                    rules.newsPatterns = compilePatterns(json.optJSONArray("news"));
                }
                if (json.has("download")) {
                    rules.downloadPatterns = compilePatterns(json.optJSONArray("download"));
                }
                if (json.has("gift")) {
                    rules.giftPatterns = compilePatterns(json.optJSONArray("gift"));
                }
                if (json.has("guildGift")) {
                    rules.guildGiftPatterns = compilePatterns(json.optJSONArray("guildGift"));
                }
                if (json.has("special")) {
                    rules.specialPatterns = compilePatterns(json.optJSONArray("special"));
                }

                if (json.has("giftList")) {
                    rules.giftListPatterns = compilePatterns(json.optJSONArray("giftList"));
                }

                if (json.has("forumThread")) {
                    rules.forumThreadPatterns = compilePatterns(json.optJSONArray("forumThread"));
                }
                if (json.has("forumList")) {
                    rules.forumListPatterns = compilePatterns(json.optJSONArray("forumList"));
                }
                if (json.has("forumMsgUrl")) {
                    rules.forumMsgPatterns = compilePatterns(json.optJSONArray("forumMsgUrl"));
                }
                if (json.has("userCenterUrl")) {
                    rules.userCenterPatterns = compilePatterns(json.optJSONArray("userCenterUrl"));
                }
                if (json.has("guildHomeUrl")) {
                    rules.guildHomePatterns = compilePatterns(json.optJSONArray("guildHomeUrl"));
                }
                if (json.has("video")) {
                    // Unlike the other keys, this uses getJSONArray, which throws when "video" is
                    // not an array, so the whole rule set becomes null rather than just this
                    // category.
                    rules.videoPatterns = compilePatterns(json.getJSONArray("video"));
                }


            } catch (Exception e) {
                rules = null;
                Logger.warn(e);
            }
        } while (false);

        return rules;

    }

    /**
     * Compiles the strings in order. A null array or any invalid regex makes the whole category
     * null, and because the list is assigned only after the loop, a partial list is never
     * returned. Example: ["^a$", "("] gives null because the second entry fails to compile.
     */
    private static List<Pattern> compilePatterns(JSONArray array) {
        List<Pattern> list = null;
        do {
            try {
                List<Pattern> tmp = new ArrayList<Pattern>(8);
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    Pattern pattern = Pattern.compile(array.getString(i));
                    tmp.add(pattern);
                }
                list = new ArrayList<Pattern>(tmp);
            } catch (Exception e) {
                list = null;
                Logger.warn(e);
            }
        } while (false);
        return list;
    }
}
