/*
 * Holds a rule match's category code and its first captured group; isValid accepts only non-null
 * matches whose type is from 1 to 13.
 */
package cn.selnemex.h5.hybird.rules;

/**
 * URL 规则的搜索结果
 */
public class UrlMatch {
    /**
     * 规则的匹配类型，详情、新闻、下载等
     */
    public int type = 0;
    /**
     * 匹配到的目标Id，即规则中第一个分组的值
     */
    public String targetId = null;

    public static boolean isValid(UrlMatch urlMatch) {
        return urlMatch != null && urlMatch.type > 0 && urlMatch.type <= 13;
    }
}
