package jp.kitec.lib.util;

import java.util.Collection;

/**
 * Stand-in for the maker's library: string helpers.
 */
public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String concat(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static String emptyToZeroString(String str) {
        return str == null ? "" : str;
    }

    public static String emptyToDefault(String str, String def) {
        return isEmpty(str) ? def : str;
    }

    /** The longest start of str that takes at most byteLength bytes in the default charset. */
    public static String getLimitString(String str, int byteLength) {
        if (str == null) {
            return null;
        }
        int end = 0;
        int bytes = 0;
        while (end < str.length()) {
            int next = str.offsetByCodePoints(end, 1);
            bytes += str.substring(end, next).getBytes().length;
            if (bytes > byteLength) {
                break;
            }
            end = next;
        }
        return str.substring(0, end);
    }
}
