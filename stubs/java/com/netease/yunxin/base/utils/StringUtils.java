// Stand-in for the NetEase yunxin base utilities (com.netease.yunxin.base.utils, part of the NIM SDK,
// not served): string checks.
package com.netease.yunxin.base.utils;

public class StringUtils {
    /** True for null, empty or white space only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
