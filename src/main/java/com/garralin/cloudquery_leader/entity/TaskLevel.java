/*
 * Maps an integer task level code (0 ministry, 1 province, 2 city, 3 county, 4 organization) to
 * display text, a background drawable or a colour. Every method switches on the same five
 * constants and returns a default for any other value, so callers need no range check before
 * calling.
 */
package com.garralin.cloudquery_leader.entity;

import android.content.Context;
import android.content.res.Resources;

import com.garralin.cloudquery_leader.R;

public class TaskLevel {
    public static final int LEVEL_MINISTRY = 0; //部级
    public static final int LEVEL_PROVINCE = 1; //省级
    public static final int LEVEL_CITY = 2; //市级
    public static final int LEVEL_COUNTY = 3; //县级
    public static final int LEVEL_ORGAN = 4; //单位级

    /**
     * 0部 1省 2市 3县 4 单位
     */
    public static String getLevelStr(int level) {
        // Returns the bare level label. Level 4 gives "单位" without the 级 suffix that the other
        // four carry, and any code outside 0 to 4, e.g. -1 or 5, gives "未知级别".
        switch (level) {
            case LEVEL_MINISTRY:
                return "部级";
            case LEVEL_PROVINCE:
                return "省级";
            case LEVEL_CITY:
                return "市级";
            case LEVEL_COUNTY:
                return "县级";
            case LEVEL_ORGAN:
                return "单位";
            default:
                return "未知级别";
        }
    }

    /**
     * 0部 1省 2市 3县 4 单位
     */
    public static String getLevelTaskStr(int level) {
        // Same mapping with a task suffix added; the unknown fallback stays the plain "未知级别"
        // without the suffix.
        switch (level) {
            case LEVEL_MINISTRY:
                return "部级任务";
            case LEVEL_PROVINCE:
                return "省级任务";
            case LEVEL_CITY:
                return "市级任务";
            case LEVEL_COUNTY:
                return "县级任务";
            case LEVEL_ORGAN:
                return "单位任务";
            default:
                return "未知级别";
        }
    }

    /**
     * 0部 1省 2市 3县 4 单位
     */
    public static int getLevelBg(int level) {
        // Only the first three levels get their own drawable. County (3), organization (4) and
        // every unknown code all fall through to bg_tri_green, e.g. level 3 and level 9 look the
        // same.
        switch (level) {
            case LEVEL_MINISTRY:
                return R.drawable.bg_tri_red;
            case LEVEL_PROVINCE:
                return R.drawable.bg_tri_yellow;
            case LEVEL_CITY:
                return R.drawable.bg_tri_blue;
            default:
                return R.drawable.bg_tri_green;
        }
    }

    /**
     * 0部 1省 2市 3县 4 单位
     */
    public static String getLevelMsgStr(int level) {
        // Notice variant of the two string mappings above, with the same unknown fallback.
        switch (level) {
            case LEVEL_MINISTRY:
                return "部级通知";
            case LEVEL_PROVINCE:
                return "省级通知";
            case LEVEL_CITY:
                return "市级通知";
            case LEVEL_COUNTY:
                return "县级通知";
            case LEVEL_ORGAN:
                return "单位通知";
            default:
                return "未知级别";
        }
    }

    /**
     * 0部 1省 2市 3县 4 单位
     */
    public static int getLevelColor(Context context, int level) {
        // Resolves the colour through the given context's Resources on each call, so a Context is
        // required; unknown codes get the gray 999999 colour resource instead of a level colour.
        Resources resources = context.getResources();
        switch (level) {
            case LEVEL_MINISTRY:
                return resources.getColor(R.color.color_ministry);
            case LEVEL_PROVINCE:
                return resources.getColor(R.color.color_province);
            case LEVEL_CITY:
                return resources.getColor(R.color.color_city);
            case LEVEL_COUNTY:
                return resources.getColor(R.color.color_county);
            case LEVEL_ORGAN:
                return resources.getColor(R.color.color_organ);
            default:
                return resources.getColor(R.color.color_gray_999999);
        }
    }
}
