/*
 * Holds app-wide settings as static constants: error texts, feature switches, media count and size
 * limits, time intervals, map tile URL templates, broadcast action names and drawing-mode ids.
 * Small static helpers sit alongside them. They map numeric business codes to drawable, mipmap or
 * color resources, read user and update data from the "user" SharedPreferences file, and filter
 * media lists. A few mutable statics act as shared state: the current, previous and deleted
 * MissionMedia, plus lazily filled color caches. Whatever a caller sets stays visible to every
 * later caller in the same process until it is set again. The color caches are filled from the
 * Context passed on the first call, and later calls reuse those values.
 */
package com.garralin.cloudquery_leader.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.wyjz.bean.MissionMedia;
import com.garralin.cloudquery_leader.wyjz.bean.Task;
import com.garralin.mobile.core.MapPos;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Suppresses all compiler warnings for the class, which also hides the deprecation notices for the
 * Resources.getColor(int) calls below.
 */
@SuppressWarnings("all")
public class Common {

    /**
     * Status code paired with ERROR_SYSTEM_MAINTENANCE; the other error strings below have no code
     * of their own.
     */
    public static final int ERROR_SYSTEM_MAINTENANCE_CODE = 404;
    public static final String ERROR_SYSTEM_MAINTENANCE = "系统维护中，部分功能暂停使用";
    public static final String ERROR_NET_LOW = "网络连接较慢";
    public static final String ERROR_NO_CONNECT = "当前网络连接不可用，请打开网络后再重试！";
    public static final String ERROR_OFFLINE = "离线登录状态，不支持使用该功能!";
    public static final int SAVE_TIME_LENGTH = 365;

    /**
     * Compile-time constant, like the other final boolean switches here, so any branch on it is
     * fixed at build time and cannot change at runtime.
     */
    public static final boolean IS_WGS84 = false;

    /**
     * 是否上传文件到OBS
     */
    public static final boolean IS_UPLOAD_TO_OBS = true;

    public static final boolean IS_AFTER_MSG_REFORM = false;

    public static final boolean NEED_TASK_GROUP = false;

    public static final boolean IS_JFLZ_LIST_SHOW_SJBH = false;


    public static String VERSION_BETA = "版本：Beta V";

    public static final boolean IS_OPEN_LOG = true;

    /**
     * 是否走变更地域，true ：走变更地域版本，false:不走变更版本
     */
    public static final boolean IS_CHANGE_VERSION = false;
    /**
     * Non-final and never assigned here, so it starts as false until some caller sets it; likewise
     * PRODUCT_ID starts as null.
     */
    public static boolean NEED_LOGIN_PWD;

    public static final String IP_VERSION = "2";
    public static final int ROBOT_SOBOT = 1; // 智齿客服
    public static final int ROBOT_UDESK = 2; // Udesk客服
    /**
     * Resolves to 2, the second of the two customer-service types declared just above.
     */
    public static final int ROBOT_TYPE = ROBOT_UDESK; // 客服类型

    public static String PRODUCT_ID;

    public static boolean IS_RED_BG = false;

    public static boolean IS_LOCATE_BY_CELL = true;

    /**
     * Tile URL templates that keep {x}, {y} and {z} as literal placeholders for tile column, row
     * and zoom; the four variants differ only in the numbered server host.
     */
    public static final String Url_Google_Img = "http://mt0.google.cn/vt/lyrs=y@126&hl=zh-CN&gl=cn&src=app&s=G&x={x}&y={y}&z={z}";
    public static final String Url_Google_Img1 = "http://mt1.google.cn/vt/lyrs=y@126&hl=zh-CN&gl=cn&src=app&s=G&x={x}&y={y}&z={z}";
    public static final String Url_Google_Img2 = "http://mt2.google.cn/vt/lyrs=y@126&hl=zh-CN&gl=cn&src=app&s=G&x={x}&y={y}&z={z}";
    public static final String Url_Google_Img3 = "http://mt3.google.cn/vt/lyrs=y@126&hl=zh-CN&gl=cn&src=app&s=G&x={x}&y={y}&z={z}";

    /**
     * Same scheme as the image templates above, for the street layer.
     */
    public static final String Url_Google_Street = "http://mt0.google.cn/vt/lyrs=m@207000000&hl=zh-CN&gl=CN&src=app&x={x}&y={y}&z={z}&s=Galile";
    public static final String Url_Google_Street1 = "http://mt1.google.cn/vt/lyrs=m@207000000&hl=zh-CN&gl=CN&src=app&x={x}&y={y}&z={z}&s=Galile";
    public static final String Url_Google_Street2 = "http://mt2.google.cn/vt/lyrs=m@207000000&hl=zh-CN&gl=CN&src=app&x={x}&y={y}&z={z}&s=Galile";
    public static final String Url_Google_Street3 = "http://mt3.google.cn/vt/lyrs=m@207000000&hl=zh-CN&gl=CN&src=app&x={x}&y={y}&z={z}&s=Galile";

    public static final int SCAN_MAX_NUM = 9;
    // 最大 视频数量
    public static final int VIDEO_MAX_NUM = 9;

    // 拍照的最大限度
    public static final int PHOTO_MAX_NUM = 20;

    //12KB以下为无效云检索图片
    public static final int MIN_VALID_CLOUD_IMAGE_SIZE = 12 * 1024;
    // 拍摄限定图片的最大分辨率
    public static final int MAX_PIC_SIZE_GALLERY = 1024;
    public static final int MAX_VIDEO_LENGTH_GALLERY = 15500;
    public static final int MAX_PIC_SIZE_WY = 200;
    public static final int MAX_VIDEO_LENGTH_WY = 15500;
    // 压缩质量
    public static final int COMPRESS_QUALITY_NORMAL = 100;
    /**
     * Equal to COMPRESS_QUALITY_NORMAL, so the normal and thumbnail settings differ only in their
     * sample size below.
     */
    public static final int COMPRESS_QUALITY_THUMB = 100;

    // 压缩像素
    public static final int INSAMPLESIZE_NORMAL = 1;
    public static final int INSAMPLESIZE_THUMB = 2;

    // 问题采集的最大照片数量
    public static final int QUESTION_PHOTO_MAX_NUM = 6;
    public static final int ANSWER_PHOTO_MAX_NUM = 6;

    public static final int BACKUP_MAX_NUM = 3;

    public static final int GDZLDJ_PHOTO_MAX_NUM = 15;
    public static final int GDZLDJ_VIDEO_MAX_NUM = 15;
    public static final int GDZLDJ_PHOTO_VIDEO_MIN_NUM = 1;
    public static final int ZJD_PHOTO_VIDEO_MAX_NUM = 399;
    // 远景
    public static final int PHOTO_FAR_MAX_NUM = 6;
    public static final int PHOTO_FAR_MIN_NUM = 1;
    // 近景
    public static final int PHOTO_NEAR_MAX_NUM = 9;
    public static final int PHOTO_NEAR_MIN_NUM = 1;
    public static final int CHECK_INVENTED_DISTANCE = 10 * 1000;
    /**
     * Evaluates to 600000, which is ten minutes when read as milliseconds, as LOCATE_VALID_LENGTH
     * is.
     */
    public static final int GET_MESSAGE_INTERVAL = 10 * 60 * 1000;
    // 配置过滤项最大数量
    public static final int CONFIG_FILTER_MAX_COUNT = 4;
    public static final int PHOTO_FEATURE_MAX_NUM = 5;
    public static final int PHOTO_FEATURE_MIN_NUM = 1;

    public static final int GET_NEW_CLOUD_RESULT_INTERVAL = 2000;
    /**
     * 定位有效时长为60秒
     */
    public static final int LOCATE_VALID_LENGTH = 60 * 1000;
    public static final int ON_LINE_INTERVAL = 60 * 1000;

    /**
     * 定位信息需在500以内
     */
    public static final int MAX_VALID_DISTANCE = 500;
    /**
     * 照片、定位点之间距离在1000米范围内
     */
    public static final int MAX_VALID_PICTOLOC_DIST = 1000;
    public static final int MAX_VALID_LOC_ACCURACY = 200;

    public static final String TASK_LAYER_FILENAME = "task_layer_filename";
    public static final String TASK_LAYER_KEY = "task_layer_key";
    /**
     * Inserted into the tk parameter of each tianditu URL below when the class is initialized. The
     * {x}, {y} and {z} braces are not format specifiers, so String.format passes them through
     * untouched and replaces only %s.
     */
    public static final String KEY_TIANDITU = "YOUR_TIANDITU_KEY";
    // 天地图影像服务地址
    public static final String Url_Satellite_Mercator = String.format(Locale.getDefault(), "https://t0.tianditu.gov.cn/DataServer?T=img_w&x={x}&y={y}&l={z}&tk=%s", Common.KEY_TIANDITU);
    // 影像注记服务地址
    public static final String Url_Satellite_Label_Mercator = String.format(Locale.getDefault(), "https://t1.tianditu.gov.cn/DataServer?T=cia_w&x={x}&y={y}&l={z}&tk=%s", Common.KEY_TIANDITU);
    public static final String Url_Street_Mercator = String.format(Locale.getDefault(), "https://t2.tianditu.gov.cn/DataServer?T=vec_w&x={x}&y={y}&l={z}&tk=%s", Common.KEY_TIANDITU);
    public static final String Url_Street_Lable_Mercator = String.format(Locale.getDefault(), "https://t3.tianditu.gov.cn/DataServer?T=cva_w&x={x}&y={y}&l={z}&tk=%s", Common.KEY_TIANDITU);

    /**
     * Same four layers as the Mercator group above, differing only in the layer-type suffix of the
     * T parameter.
     */
    public static final String Url_Satellite_Wgs84 = String.format(Locale.getDefault(), "https://t0.tianditu.gov.cn/DataServer?T=img_c&x={x}&y={y}&l={z}&tk=%s", Common.KEY_TIANDITU);
    public static final String Url_Satellite_Label_Wgs84 = String.format(Locale.getDefault(), "https://t1.tianditu.gov.cn/DataServer?T=cia_c&x={x}&y={y}&l={z}&tk=%s", Common.KEY_TIANDITU);
    public static final String Url_Street_Wgs84 = String.format(Locale.getDefault(), "https://t2.tianditu.gov.cn/DataServer?T=vec_c&x={x}&y={y}&l={z}&tk=%s", Common.KEY_TIANDITU);
    public static final String Url_Street_Lable_Wgs84 = String.format(Locale.getDefault(), "https://t3.tianditu.gov.cn/DataServer?T=cva_c&x={x}&y={y}&l={z}&tk=%s", Common.KEY_TIANDITU);


    public static final float MAPVIEW_DPI_SCALE = 0.75f;

    public static final String TASK_TB_CLICK_PRJ_ID = "PRJ_ID";
    public static final String TASK_TB_CLICK_BIZ_ID = "BIZ_ID";
    public static final String TASK_TB_CLICK_KEY = "GRALLER_KEY";
    /**
     * Shared formatter producing year, month and day joined by slashes, with month and day
     * zero-padded to two digits.
     */
    public static final SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    /**
     * Keeps at most two decimals and drops trailing zeros: 3.456 formats as "3.46", 2.50 as "2.5"
     * and 2.0 as "2".
     */
    public final static DecimalFormat df = new DecimalFormat("0.##");
    public static final MapPos bjMapPos_Mercator = new MapPos(1.2956554372173242E07, 4.85241345415569E06);
    /**
     * Private; other classes can read it only through getKey().
     */
    private static final String KEY = "YOUR_KEY";
    public static final String KEY_UAV = "YOUR_UAV_KEY";
    public static final String GW_LICENSE = "YOUR_LICENSE";

    public static final int TASK_LAYER_RECIVER = 95271;
    public static final String TASK_LAYER_RECIVER_STR = "TASK_LAYER_RECIVER_STR";
    public static final String STR_TEMPORAL = "拍摄时间";

    /**
     * 检索结果页面 图片来源
     */
    public static final String STR_IMAGE_SOURCE = "卫星";

    /**
     * Non-final default area code, so its value can be replaced at runtime.
     */
    public static String AREACODE = "000001";
    public static final boolean IS_PHOTO_SHOW_SHAPE = false;
    public static final boolean IS_MSG_BY_WORK_AREA = true;
    public static final boolean IS_ZJD_PLOT_COMPLEX = false;

    /**
     * Name of the SharedPreferences file read by getUserId and getApkVersion and written by
     * UpdateApkVersion.
     */
    public static final String SP_NAME = "user";
    public static final String SP_HAS_NEW_BIZ = "SP_HAS_NEW_BIZ";

    // 广播相关
    public static final String BROADCAST_NEWS_ADD = "news.add";
    /**
     * Broadcast action strings; a sender and a receiver match only when both use exactly the same
     * value.
     */
    public static final String BROADCAST_NEW_MSG = "new.msg";
    public static final String BROADCAST_NEW_MSG_CONFIG = "new.msg.config";
    public static final String BROADCAST_NEW_MSG_PUSH = "new.msg.push";
    public static final String BROADCAST_REVOKE_MSG_PUSH = "revoke.msg.push";
    public static final String BROADCAST_NEW_MSG_DCZF = "new.msg.dczf";
    public static final String BROADCAST_USER_IMG_UPDATE = "user.img.update";
    public static final String BROADCAST_CURRENT_BIZ_CHANGE = "current.biz.change";

    /**
     * 个推ID回传广播
     */
    public static final String BROADCAST_CLIENTID = "getui.clientId";

    public static final String BROADCAST_CHAT_BACK = "chat.back";

    public static final String BROADCAST_TASK_DELETE = "task.delete";
    public static final String BROADCAST_TASK_ADD = "task.add";
    public static final String BROADCAST_TASK_CHANGE = "task.change";

    public static final String BROADCAST_CLOUD_CALL = "cloud.call";

    /**
     * Evaluates to 1200000, which is twenty minutes when read as milliseconds.
     */
    public static final int EXIT_APP_TIME = 1000 * 60 * 20;

    public static final int ID_APP_USER = 1001;

    /**
     * Compared exactly by isInitialPassword.
     */
    public static final String[] INITIAL_PWDS = {"123456", "gtdcy123"};

    /**
     * Process-wide holders with no copying: a setter stores the caller's reference and the getter
     * hands back that same object, so later changes to it are seen by every reader.
     */
    private static MissionMedia missionMedia = null;
    /**
     * Starts as an empty list rather than null, so getPrevMissionMedias returns a non-null list
     * until someone stores another value.
     */
    private static List<MissionMedia> missionMedias = new ArrayList<>();
    private static MissionMedia delMedia = null;

    /**
     * Drawing-mode ids. The two drawable lookups below give special shapes only to DrawInex_22, 23
     * and 24; all other ids fall back to the point defaults.
     */
    public static final int DrawInex_1 = 1001;
    public static final int DrawInex_2 = 1002;
    public static final int DrawInex_3 = 1003;
    public static final int DrawInex_4 = 1004;
    public static final int DrawInex_5 = 1005;
    public static final int DrawInex_6 = 1006;
    public static final int DrawInex_7 = 1007;
    public static final int DrawInex_8 = 1008;
    public static final int DrawInex_9 = 1009;
    public static final int DrawInex_10 = 1010;
    public static final int DrawInex_21 = 2001;
    public static final int DrawInex_22 = 2002;
    public static final int DrawInex_23 = 2003;
    public static final int DrawInex_24 = 2004;

    /**
     * Built by getColor on its first call and kept for the life of the process.
     */
    private static Map<String, Integer> nameToColor;

    /**
     * Resolves a mipmap from a business code and a subtype. Biz 1003, 1002 and 1001 select the
     * btm, bts and plain sign families, and subtypes 1001 to 1005 pick index 1 to 5 within that
     * family. For example, biz 1002 with subtype 1003 returns all_color_sign_bts_3.
     */
    public static int getXSXG(int biz, int subtype) {
        if (biz == 1003) {
            if (subtype == 1001)
                return R.mipmap.all_color_sign_btm_1;
            else if (subtype == 1002)
                return R.mipmap.all_color_sign_btm_2;
            else if (subtype == 1003)
                return R.mipmap.all_color_sign_btm_3;
            else if (subtype == 1004)
                return R.mipmap.all_color_sign_btm_4;
            else if (subtype == 1005)
                return R.mipmap.all_color_sign_btm_5;
        } else if (biz == 1002) {
            if (subtype == 1001)
                return R.mipmap.all_color_sign_bts_1;
            else if (subtype == 1002)
                return R.mipmap.all_color_sign_bts_2;
            else if (subtype == 1003)
                return R.mipmap.all_color_sign_bts_3;
            else if (subtype == 1004)
                return R.mipmap.all_color_sign_bts_4;
            else if (subtype == 1005)
                return R.mipmap.all_color_sign_bts_5;
        } else if (biz == 1001) {
            if (subtype == 1001)
                return R.mipmap.all_color_sign_1;
            else if (subtype == 1002)
                return R.mipmap.all_color_sign_2;
            else if (subtype == 1003)
                return R.mipmap.all_color_sign_3;
            else if (subtype == 1004)
                return R.mipmap.all_color_sign_4;
            else if (subtype == 1005)
                return R.mipmap.all_color_sign_5;
        }

        // Reached for any biz outside 1001 to 1003 or any subtype outside 1001 to 1005; -1 is not
        // a valid resource id, so callers must test for it.
        return -1;
    }

    /**
     * Matches a land-use type name to a color by substring. Each key's part before the underscore
     * is tested against typeName, so "旱地", or any longer name containing it, yields the color
     * stored under "旱地_013".
     */
    public static int getColor(Context context, String typeName) {
        // The map is filled once from the first caller's Context; later calls reuse those resolved
        // colors, whatever Context they pass.
        if (nameToColor == null) {
            nameToColor = new HashMap<>();
            nameToColor.put("水田_011", context.getResources().getColor(R.color.水田_011));
            nameToColor.put("水浇地_012", context.getResources().getColor(R.color.水浇地_012));
            nameToColor.put("旱地_013", context.getResources().getColor(R.color.旱地_013));
            nameToColor.put("果园_021", context.getResources().getColor(R.color.果园_021));
            nameToColor.put("茶园_022", context.getResources().getColor(R.color.茶园_022));
            nameToColor.put("其它园地_023", context.getResources().getColor(R.color.其它园地_023));
            nameToColor.put("有林地_031", context.getResources().getColor(R.color.有林地_031));
            nameToColor.put("灌木林地_032", context.getResources().getColor(R.color.灌木林地_032));
            nameToColor.put("其他林地_033", context.getResources().getColor(R.color.其他林地_033));
            nameToColor.put("天然牧草地_041", context.getResources().getColor(R.color.天然牧草地_041));
            nameToColor.put("人工牧草地_042", context.getResources().getColor(R.color.人工牧草地_042));
            nameToColor.put("其他草地_043", context.getResources().getColor(R.color.其他草地_043));
            nameToColor.put("铁路用地_101", context.getResources().getColor(R.color.铁路用地_101));
            nameToColor.put("公路用地_102", context.getResources().getColor(R.color.公路用地_102));
            nameToColor.put("农村道路_104", context.getResources().getColor(R.color.农村道路_104));
            nameToColor.put("机场用地_105", context.getResources().getColor(R.color.机场用地_105));
            nameToColor.put("港口码头用地_106", context.getResources().getColor(R.color.港口码头用地_106));
            nameToColor.put("管道运输用地_107", context.getResources().getColor(R.color.管道运输用地_107));
            nameToColor.put("河流水面_111", context.getResources().getColor(R.color.河流水面_111));
            nameToColor.put("湖泊水面_112", context.getResources().getColor(R.color.湖泊水面_112));
            nameToColor.put("水库水面_113", context.getResources().getColor(R.color.水库水面_113));
            nameToColor.put("坑塘水面_114", context.getResources().getColor(R.color.坑塘水面_114));
            nameToColor.put("沿海滩涂_115", context.getResources().getColor(R.color.沿海滩涂_115));
            nameToColor.put("内陆滩涂_116", context.getResources().getColor(R.color.内陆滩涂_116));
            nameToColor.put("沟渠_117", context.getResources().getColor(R.color.沟渠_117));
            nameToColor.put("水工建筑用地_118", context.getResources().getColor(R.color.水工建筑用地_118));
            nameToColor.put("冰川及永久积雪_119", context.getResources().getColor(R.color.冰川及永久积雪_119));
            nameToColor.put("设施农用地_122", context.getResources().getColor(R.color.设施农用地_122));
            nameToColor.put("田坎_123", context.getResources().getColor(R.color.田坎_123));
            nameToColor.put("盐碱地_124", context.getResources().getColor(R.color.盐碱地_124));
            nameToColor.put("沼泽地_125", context.getResources().getColor(R.color.沼泽地_125));
            nameToColor.put("沙地_126", context.getResources().getColor(R.color.沙地_126));
            nameToColor.put("裸地_127", context.getResources().getColor(R.color.裸地_127));
            nameToColor.put("城市_201", context.getResources().getColor(R.color.城市_201));
            nameToColor.put("建制镇_202", context.getResources().getColor(R.color.建制镇_202));
            nameToColor.put("村庄_203", context.getResources().getColor(R.color.村庄_203));
            nameToColor.put("采矿用地_204", context.getResources().getColor(R.color.采矿用地_204));
            nameToColor.put("风景名胜及特殊用地_205", context.getResources().getColor(R.color.风景名胜及特殊用地_205));
        }

        // HashMap iteration order is unspecified, so if typeName contains the prefixes of two
        // keys, which color is returned is not fixed.
        Set<String> keyset = nameToColor.keySet();
        for (String key : keyset) {
            // split("_")[0] keeps the name before the code; a null typeName throws
            // NullPointerException here.
            if (typeName.contains(key.split("_")[0]))
                return nameToColor.get(key);
        }

        // No key matched, so a fixed fallback color resource is returned; it is the same id as the
        // first entry of the getColors palette.
        return context.getResources().getColor(2131034274);
    }

    private static int[] colors;
    /**
     * Returns a fresh array holding the first length colors of a 34-entry palette, so a caller can
     * change the result without touching the cache.
     */
    public static int[] getColors(Context context, int length) {
        // The palette is resolved once from the first caller's Context and reused after that.
        if (colors == null) {
            colors = new int[]{
                    context.getResources().getColor(2131034274),
                    context.getResources().getColor(2131034275),
                    context.getResources().getColor(2131034276),
                    context.getResources().getColor(2131034277),
                    context.getResources().getColor(2131034278),
                    context.getResources().getColor(2131034279),
                    context.getResources().getColor(2131034280),
                    context.getResources().getColor(2131034281),
                    context.getResources().getColor(2131034282),
                    context.getResources().getColor(2131034283),
                    context.getResources().getColor(2131034284),
                    context.getResources().getColor(2131034285),
                    context.getResources().getColor(2131034286),
                    context.getResources().getColor(2131034287),
                    context.getResources().getColor(2131034288),
                    context.getResources().getColor(2131034289),
                    context.getResources().getColor(2131034290),
                    context.getResources().getColor(2131034291),
                    context.getResources().getColor(2131034292),
                    context.getResources().getColor(2131034293),
                    context.getResources().getColor(2131034294),
                    context.getResources().getColor(2131034295),
                    context.getResources().getColor(2131034296),
                    context.getResources().getColor(2131034297),
                    context.getResources().getColor(2131034298),
                    context.getResources().getColor(2131034299),
                    context.getResources().getColor(2131034300),
                    context.getResources().getColor(2131034301),
                    context.getResources().getColor(2131034302),
                    context.getResources().getColor(2131034303),
                    context.getResources().getColor(2131034304),
                    context.getResources().getColor(2131034305),
                    context.getResources().getColor(2131034306),
                    context.getResources().getColor(2131034307)
            };
        }

        // length must be 0 to 34. A negative value throws NegativeArraySizeException here, and
        // anything above 34 throws ArrayIndexOutOfBoundsException in the copy loop. With length 3,
        // the result holds palette entries 0, 1 and 2.
        int[] curColor = new int[length];
        for (int i = 0; i < length; i++) {
            curColor[i] = colors[i];
        }

        return curColor;
    }

    /**
     * 1001 and 1002 map to the two label texts; any other value gives an empty string.
     */
    public static String getBzStr(int bz) {
        if (bz == 1001)
            return "标注";
        if (bz == 1002)
            return "不标注";

        return "";
    }

    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no user id has been stored.
        return sharedPreferences.getString("userId", "");
    }

    public static void setMissionMedia(MissionMedia media) {
        missionMedia = media;
    }

    public static MissionMedia getMissionMedia() {
        return missionMedia;
    }

    public static void setPrevMissionMedias(List<MissionMedia> medias) {
        // Replaces the shared reference without copying; passing null makes getPrevMissionMedias
        // return null afterwards.
        missionMedias = medias;
    }

    public static List<MissionMedia> getPrevMissionMedias() {
        // Returns the stored list itself, so changes made through it alter the shared state.
        return missionMedias;
    }

    public static void setDelMedia(MissionMedia media) {
        delMedia = media;
    }

    public static MissionMedia getDelMedia() {
        return delMedia;
    }

    /**
     * 根据媒体类型和子类型筛选媒体
     */
    public static List<MissionMedia> getMediaBySubType(List<MissionMedia> all, int parentId, int subId) {
        // Keeps, in their original order, the entries whose type equals parentId and whose subType
        // equals subId, collected in a new list. An empty input gives an empty list, and a null
        // input throws NullPointerException.
        List<MissionMedia> media = new ArrayList<>();
        for (MissionMedia temp : all) {
            if (temp.type == parentId && temp.subType == subId) {
                media.add(temp);
            }
        }
        return media;
    }

    /**
     * Matches a whole string made only of CJK ideographs U+4E00 to U+9FA5, the middle dot U+00B7
     * and the two extra code points U+36C3 and U+4DAE. Because the count is {0,}, the empty string
     * also matches, so emptiness has to be checked separately. The first range is written as Java
     * source escapes and the others as regex escapes; both yield the same characters.
     */
    public static final Pattern CHINESE_XINJIANG_PATTERN = Pattern.compile("^[\u4e00-\u9fa5\\u00b7\\u36c3\\u4dae]{0,}$");

    /**
     * Does nothing for a null dialog. The style value goes straight to setProgressStyle, and
     * setCancelable(false) stops the Back key from dismissing the dialog, so the caller has to
     * dismiss it.
     */
    public static void SetProgressDialog(ProgressDialog dialog, int progressDialogSpinner) {
        if (dialog != null) {
            dialog.setProgressStyle(progressDialogSpinner);
            dialog.setTitle("加载中");
            dialog.setMessage("请等待......");
            dialog.setCancelable(false);
        }
    }

    /**
     * @Description: 保存更新的apk文件信息
     */
    public static void UpdateApkVersion(Context context, String apkInfo) {
        // Stores the raw text under online_apk_info, which getApkVersion later parses as JSON.
        // commit() writes synchronously, and a null apkInfo throws NullPointerException at
        // toString.
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("online_apk_info", apkInfo.toString());
        editor.commit();
    }

    /**
     * @Description:获取更新的apk文件信息
     */
    public static boolean getApkVersion(Context context, PubDef.ApkInfo info, StringBuffer err) {
        // err is cleared first so it holds only this call's message; on success it stays empty.
        err.setLength(0);
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            // If nothing was saved, the default "" is not valid JSON, so the JSONObject
            // constructor throws and the method returns false.
            String str = sharedPreferences.getString("online_apk_info", "");
            GwJSONObject jsonObjectRes = new GwJSONObject();
            jsonObjectRes.setJson(new JSONObject(str));

            // Each field prefers one key and falls back to an alternate f-prefixed key, so either
            // naming in the stored JSON can be read. version and vname share the same fallback,
            // fVersion.
            info.version = jsonObjectRes.has("version") ? jsonObjectRes.getString("version") : jsonObjectRes.getString("fVersion");
            info.vname = jsonObjectRes.has("vname") ? jsonObjectRes.getString("vname") : jsonObjectRes.getString("fVersion");
            info.path = jsonObjectRes.has("path") ? jsonObjectRes.getString("path") : jsonObjectRes.getString("fPath");
            info.createTime = jsonObjectRes.has("createTime") ? jsonObjectRes.getString("createTime") : jsonObjectRes.getString("fCreatetime");
            info.isForce = jsonObjectRes.has("isForce") ? jsonObjectRes.getString("isForce") : jsonObjectRes.getString("fForce");
            info.log = jsonObjectRes.has("log") ? jsonObjectRes.getString("log") : jsonObjectRes.getString("fLog");
        } catch (Exception e) {
            err.append("getApkVersion error: " + e.getMessage());
            // The message placed in err is also sent to ErrorReporter before the method returns
            // false.
            ErrorReporter.report(context, err.toString());
            return false;
        }

        return true;
    }


    /**
     * 媒体的最大数量
     */
    public static int maxMediaNum(int type, int subType) {
        // For type 1, subtype 1 allows 6, subtype 2 allows 9 and any other subtype allows 5; every
        // other type allows 9. For example, type 1 with subtype 3 returns 5.
        int max = 9;
        if (type == 1) {
            if (subType == 1) {
                max = 6;
            } else if (subType != 2) {
                max = 5;
            }
        }

        return max;
    }

    /**
     * 判断是否是管理用户
     */
    public static boolean isExpert(Context mContext) {
        // The stored value is cast to Boolean, with false passed as the default.
        return (Boolean) SharedPrefrencesUtil.getData(mContext, "type", "man", false);
    }

    /**
     * 判断是否是国家级管理员用户
     */
    public static boolean isExpertNational(Context mContext) {
        boolean isExpertNational = false;
        // First requires the same flag that isExpert reads; roleNames is compared only when that
        // flag is true.
        if ((Boolean) SharedPrefrencesUtil.getData(mContext, "type", "man", false)) {
            String roleNames = (String) SharedPrefrencesUtil.getData(mContext, "user", "roleNames", "");
            // Uses exact equality with the role strings for codes 3 and 1, so a roleNames value
            // that lists several roles does not match.
            if (roleNames.equals(PubDef.ExpertYhlb.getStrFromCode(3)) || roleNames.equals(PubDef.ExpertYhlb.getStrFromCode(1))) {
                isExpertNational = true;
            }
        }

        return isExpertNational;
    }

    /**
     * 判断是否是初始化密码
     */
    public static boolean isInitialPassword(String pwd) {
        // Exact, case-sensitive comparison; a null pwd never matches, so it returns false.
        for (int i = 0; i < Common.INITIAL_PWDS.length; i++) {
            if (INITIAL_PWDS[i].equals(pwd))
                return true;
        }
        return false;
    }

    /**
     * 吉林省专属用户
     */
    public static boolean isJilinUser(Context mContext) {
        String provinces = (String) SharedPrefrencesUtil.getData(mContext, "user", "provinces", "");
        // Substring test, so 220000 anywhere in the stored provinces text counts; a null value
        // returns false.
        return provinces != null && provinces.contains("220000");
    }

    /**
     * 任务显示名称，优先名称，其次编号
     */
    public static String getTaskShowName(Task task) {
        // A null task, or one whose name and code are both null or empty, yields an empty string;
        // TextUtils.isEmpty treats null as empty.
        if (task == null)
            return "";

        if (!TextUtils.isEmpty(task.getName()))
            return task.getName();
        else if (!TextUtils.isEmpty(task.getCode()))
            return task.getCode();
        else
            return "";
    }

    /**
     * DrawInex_22, 23 and 24 get the line, polygon and rectangle shapes; every other index,
     * including DrawInex_21 and unknown values, keeps the point shape.
     */
    public static int getNormalDrawFromDrawIndex(int drawIndex) {
        int normalId = R.drawable.shape_draw_normal_point;
        switch (drawIndex) {
            case DrawInex_22:
                normalId = R.drawable.shape_draw_normal_line;
                break;
            case DrawInex_23:
                normalId = R.drawable.shape_draw_normal_polygon;
                break;
            case DrawInex_24:
                normalId = R.drawable.shape_draw_normal_rectangle;
                break;
        }

        return normalId;
    }

    /**
     * Applies the same mapping as getNormalDrawFromDrawIndex but returns selector drawables.
     */
    public static int getDrawSelectorFromDrawIndex(int drawIndex) {
        int drawbleId = R.drawable.shape_draw_selector;
        switch (drawIndex) {
            case DrawInex_22:
                drawbleId = R.drawable.shape_line_selector;
                break;
            case DrawInex_23:
                drawbleId = R.drawable.shape_poly_selector;
                break;
            case DrawInex_24:
                drawbleId = R.drawable.shape_rect_selector;
                break;
        }

        return drawbleId;
    }

    public static String getTimeCatalog() {
        // Builds a new formatter on each call and returns a fixed-width fourteen-digit stamp from
        // year to second in the device time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * The only way for other classes to read the private KEY.
     */
    public static String getKey(){
        return KEY;
    }

}
