/*
 * Null-tolerant string predicates and trim: empty means null or zero length, and blank also counts
 * text made only of whitespace.
 */
package com.melvelia.platform.util;

public class StringUtils {
    /**
     * Returns false at the first character that Character.isWhitespace rejects, so " \t" is blank
     * and " a" is not.
     */
    public static boolean isBlank(CharSequence str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }
    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }
    public static String trim(String str) {
        return str == null ? null : str.trim();
    }
}
