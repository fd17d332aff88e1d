package com.garralin.cloudquery_leader.regist;

import java.nio.charset.Charset;
import java.util.Collection;

/**
 * Texts of the region choosers: the 34 provincial regions ("name#code"), the pinyin initials that lists of
 * Chinese names are sorted and filtered by, and lists joined into one text.
 */
public class RegionTextUtil {
    private static final String[] PROVINCES = {
            "北京市#110000", "天津市#120000", "河北省#130000", "山西省#140000", "内蒙古自治区#150000",
            "辽宁省#210000", "吉林省#220000", "黑龙江省#230000", "上海市#310000", "江苏省#320000",
            "浙江省#330000", "安徽省#340000", "福建省#350000", "江西省#360000", "山东省#370000",
            "河南省#410000", "湖北省#420000", "湖南省#430000", "广东省#440000", "广西壮族自治区#450000",
            "海南省#460000", "重庆市#500000", "四川省#510000", "贵州省#520000", "云南省#530000",
            "西藏自治区#540000", "陕西省#610000", "甘肃省#620000", "青海省#630000", "宁夏回族自治区#640000",
            "新疆维吾尔自治区#650000", "台湾省#710000", "香港特别行政区#810000", "澳门特别行政区#820000"};

    /** Where each initial's characters start in GB2312 (its first level is in pinyin order), and where they end. */
    private static final int[] GB_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
            0xD4D1, 0xD7FA};
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final Charset GB2312 = Charset.forName("GB2312");

    /** The provincial region i (0-33) as "name#code". */
    public static String getItem(int i) {
        return PROVINCES[i];
    }

    /** The name of the province of a region code; "" when none. */
    public static String getAreaName(String code) {
        if (code == null || code.length() < 2) {
            return "";
        }
        for (String p : PROVINCES) {
            if (p.substring(p.indexOf('#') + 1).startsWith(code.substring(0, 2))) {
                return p.substring(0, p.indexOf('#'));
            }
        }
        return "";
    }

    /** The upper-case pinyin initials of the Chinese characters of a text, other characters upper-cased. */
    public static String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) {
            return "";
        }
        for (char c : text.toCharArray()) {
            sb.append(initial(c));
        }
        return sb.toString();
    }

    /** The sort key of a name: its pinyin initials. */
    public static String sortKey(String name) {
        return toPinyin(name);
    }

    /** The items as texts between separators; "" for none. */
    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object o : items) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(o);
            }
        }
        return sb.toString();
    }

    private static char initial(char c) {
        byte[] b = String.valueOf(c).getBytes(GB2312);
        if (b.length == 2) {
            int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
            for (int i = 0; i < GB_LETTERS.length(); i++) {
                if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) {
                    return GB_LETTERS.charAt(i);
                }
            }
        }
        return Character.toUpperCase(c);
    }
}
