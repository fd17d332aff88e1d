// Stand-in for the China Mobile high-precision positioning SDK (com.cmcc.sy.hap, not served by any
// registry; a native positioning service): null-safe string helpers.
package com.cmcc.sy.hap.puzzle;

public class StringHelper {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    /** Every occurrence of target replaced; null stays null. */
    public static String replace(String s, String target, String replacement) {
        return s == null || isEmpty(target) ? s : s.replace(target, replacement);
    }
}
