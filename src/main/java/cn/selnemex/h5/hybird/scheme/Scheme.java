/*
 * Enum of the URL schemes the hybrid layer recognises; each holds the prefix text that getPrefix
 * returns.
 */
package cn.selnemex.h5.hybird.scheme;

/**
 * 支持的Scheme的枚举
 *
 */
public enum Scheme {

    EMPTY(""),
    /**
     * Prefixes include the colon, so "http:" cannot match an https url.
     */
    HTTP("http:"),
    HTTPS("https:"),
    TEL("tel:"),
    MAIL_TO("mailto:"),
    COMMAND("cmd:");

    private final String prefix;

    Scheme(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
