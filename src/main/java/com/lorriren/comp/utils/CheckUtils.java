/*
 * Static checks used before acting on input: empty and numeric tests over varargs strings, prefix
 * and substring tests that sort a path string into a kind, a per-character Chinese test, an
 * installed-package lookup, and a recursive disabling of views. The methods share no state and can
 * be called in any order.
 */
package com.lorriren.comp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.RegexUtils;

import java.math.BigDecimal;
import java.util.List;

public class CheckUtils {
    /**
     * Returns true as soon as any argument is null or empty, so one blank field fails the whole
     * set. With no arguments it returns false.
     */
    public static boolean checkEmpty(String... argy) {
        for (String s : argy) {
            if (TextUtils.isEmpty(s)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when any argument is null, not a number, or parses to zero (for example "0.00"). False
     * only if every argument parses to a nonzero value.
     */
    public static boolean checkNoDouble(String... argy) {
        for (String s : argy) {
            try {
                Double dou = Double.parseDouble(s);
                if (dou == null || dou == 0) {
                    return true;
                }
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
                return true;
            }
        }

        return false;
    }

    /**
     * Two empty or null strings count as not equal here, unlike plain equals.
     */
    public static boolean stringEquls(String ori, String dst) {
        return !TextUtils.isEmpty(ori) && !TextUtils.isEmpty(dst) && ori.equals(dst);
    }

    /**
     * 获取非科学计数法的值的字符串形式，去掉末尾的".0"
     */
    public static String getSubstring0(double value) {
        // Double's string form uses exponent notation for large or tiny values. For example,
        // 1.0E10 becomes "10000000000" through BigDecimal, while 3.0 becomes "3" through the
        // trailing ".0" cut.
        String res = value+"";
        if (res.contains("e") || res.contains("E")) {
            res = new BigDecimal(res).toPlainString();
        }
        if (res.endsWith(".0")) {
            res = res.substring(0, res.indexOf("."));
        }
        return res;
    }

    public static boolean isOssPath(String path) {
        // Treats the string as an OSS credential object, not a file path, when it starts with a
        // brace and names both keys.
        return !TextUtils.isEmpty(path) && path.startsWith("{") && path.contains("ossAccessKeyId") && path.contains("ossBucketName");
    }

    public static boolean isSdPath(String path) {
        return !TextUtils.isEmpty(path) && (path.contains("/Android/data") || path.contains("/storage/emulated/0"));
    }

    public static boolean isWebPath(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("mobile/20");
    }

    public static boolean isHttpPath(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("http");
    }

    public static boolean isUriPath(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("content://");
    }

    /**
     * 逐个字符校验
     * @return 任一字符未通过校验时返回true，否则（包括空串）返回false
     */
    public static boolean isZh(String ori) {
        boolean res = false;
        if (!TextUtils.isEmpty(ori)) {
            for (int i = 0; i < ori.length(); i++) {
                String b = ori.charAt(i) + "";
                if (!RegexUtils.isZh(b)) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * 判断手机是否安装微信
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Scans the installed packages for an exact package-name match and stops at the first hit.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setViewsNoEdit(LinearLayout root) {
        int lenth = root.getChildCount();
        for (int i = 0; i < lenth; i++) {
            View view = root.getChildAt(i);
            // Only nested LinearLayouts are walked, and each of them stays enabled itself. Any
            // other container is disabled as one view, and its children are left as they are.
            if (view instanceof LinearLayout) {
                setViewsNoEdit((LinearLayout) view);
            } else {
                view.setEnabled(false);
            }
        }
    }
}
