/*
 * Null-tolerant string checks used by the account code.
 */
package cn.selnemex.account.sysinfo;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        // Text of only whitespace, such as "  ", also counts as blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls are equal; null and any string are not.
        return a == null ? b == null : a.equals(b);
    }
}
