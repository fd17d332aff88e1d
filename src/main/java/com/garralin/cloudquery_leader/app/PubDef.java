/*
 * Collects the app's shared definitions: storage paths and file names, nested code tables that
 * convert between numeric or string codes and Chinese labels, plain data holders, and static
 * helpers for coordinates, hashing and asset copying. Paths that call FileUtil.getRootPath() are
 * fixed once, when PubDef is initialized. Shared mutable state is limited to static lists built in
 * static blocks, a land-name table filled on first lookup, and one static date formatter.
 * Coordinate helpers move points between E6-integer GeoPoint, WGS84 MapPos, projected map
 * positions (EPSG3857 when no projection is given) and the external GwPoint bean. correctXY
 * optionally scales, rotates and shifts a point using AreaEntity parameters.
 */
package com.garralin.cloudquery_leader.app;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.UtilsAssetsFile;
import com.garralin.cloudquery_leader.wyjz.bean.Mission;
import com.garralin.mobile.core.BinaryData;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.graphics.Bitmap;
import com.garralin.mobile.projections.EPSG3857;
import com.garralin.mobile.projections.Projection;

import garralin.tdtlibrary.util.GeoPoint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局常量定义
 *
 */
public class PubDef {

    //登录方式
    public static final int LOGIN_MODE_PHONE = 1;//手机登录
    public static final int LOGIN_MODE_PASSWORD = 0;//密码登录
    /**
     * Selects phone login as the starting mode. LOGIN_MODE_PHONE is 1 and LOGIN_MODE_PASSWORD is
     * 0, so switching the initial mode only means pointing this at the other constant; the numbers
     * themselves stay as they are.
     */
    public static final int INIT_LOGIN_MODE = LOGIN_MODE_PHONE;


    /**
     * Bare folder name with no separator. Both APP_PATH and BASE_LOG_DIR_NAME build on it, so
     * renaming it moves the app folder and the log folder together.
     */
    public static final String ROOTDIR = "cloudquery_leader";
    /**
     * Computed once, when PubDef is initialized, by joining the result of FileUtil.getRootPath()
     * and ROOTDIR with the platform separator. If the root were R, this would be
     * R/cloudquery_leader, and any later change to the root is not picked up.
     */
    public static final String APP_PATH = FileUtil.getRootPath() + File.separator + ROOTDIR;
    /**
     * Formed by plain string concatenation, so with the example above it is the sibling folder
     * R/cloudquery_leader_new, not a subfolder of APP_PATH.
     */
    public static final String APP_PATH_NEW = APP_PATH+"_new";

    // 数据库
    public static final String DB_DIR_NAME = "database";//数据库目录
    /**
     * This value and the other *_FILENAME and *_DIR_NAME values are bare names without any
     * separator; each becomes a usable path only after it is joined to a base directory.
     */
    public static final String CLOUD_DB_FILENAME = "cloud.db";
    public static final String USER_DB_FILENAME = "user.db";
    public static final String INTEREST_DB_FILENAME = "interest.db";
    public static final String CHAT_DIR_NAME = "chat";
    public static final String CLOUD_DIR_NAME = "cloud";
    /**
     * Folder name in Chinese characters. LOGDIR joins it under APP_PATH, which keeps it apart from
     * the syslog tree built further down under the storage root.
     */
    public static final String LOG_DIR_NAME = "日志";

    public static final String REGION_DB_FILENAME = "region.db";
    public static final String GALLERY_LOG_DB_FILENAME = "galleryLog.db";
    public static final String LEGEND_DB_FILENAME = "legend.db";

    public static final String WYJZ_DIR_NAME = "wyjz";
    public static final String SAVEMEDIAS_NAME = "savemedias";
    public static final String MISSION_DB_FILENAME = "wyjz.db";
    public static final String EXPORT_DB_FILENAME = "export.db";
    public static final String UPTMP_DB_FILENAME = "UPTMP.db";
    public static final String GALLERY_DB_FILENAME = "gallery.db";
    public static final String DAILYTASK_DB_FILENAME = "dailytask.db";
    public static final String GALLERY_DIR_NAME = "gallery";
    public static final String DAILYTASK_DIR_NAME="dailytask";
    public static final String GALLERY_OPERRECORD_DB_FILENAME = "Gallery_OperRecord.db";
    public static final String GALLERY_UPTMP_DB_FILENAME = "Gallery_UPTMP.db";
    public static final String IMPORT_DB_FILENAME = "import.db";

    public static final String GALLERY_MEDIA_DIR_NAME = "media";
    public static final String TEMP_DIR_NAME = "temp";
    public static final String CONFIG_TASK_DIR_NAME = "config_task";
    /**
     * Reached only through EXPORT_PATH, which places it directly under the storage root rather
     * than under APP_PATH.
     */
    public static final String EXPORT_DIR_NAME = "智能调查导出成果2018";
    /**
     * BACKUP_PATH joins this under the storage root, so backups sit beside the app folder, not
     * inside it.
     */
    public  static final String BACKUP_DIR_NAME = "智能调查备份数据2018";

    public static final String HELP_DB_FILENAME = "help.db";
    public static final String HELP_DIR_NAME = "help";

    public static final String _3D_DIR_NAME = "3dtitle";//三维模型

    public static final String SHAPE_DIR_NAME = "shapefile";//shapefile数据目录
    public static final String POI_DB_FILENAME = "poi.db";

    /**
     * Built with a literal '/' instead of File.separator and has no trailing slash, giving
     * APP_PATH/offlinemaps/mbtiles; add '/' before appending a file name.
     */
    public static final String MBTILE_PATH = APP_PATH + "/offlinemaps/mbtiles";//mbtile目录

    public static final String ERROR_LOG_DIR_NAME = "errlog";
    public static final String OPER_LOG_DIR_NAME = "operlog";
    public static final String NET_LOG_DIR_NAME = "netlog";
    /**
     * Evaluates to syslog_cloudquery_leader. The three log directories below are placed in this
     * folder under the storage root, outside APP_PATH.
     */
    public static final String BASE_LOG_DIR_NAME = "syslog_" + ROOTDIR;
    /**
     * With root R this is R/syslog_cloudquery_leader/errlog. OPERATE_LOG_DIR and NET_LOG_DIR
     * follow the same pattern with operlog and netlog, and all three are fixed at class
     * initialization.
     */
    public static final String ERROR_LOG_DIR = FileUtil.getRootPath() + File.separator + BASE_LOG_DIR_NAME + File.separator + ERROR_LOG_DIR_NAME;
    public static final String OPERATE_LOG_DIR = FileUtil.getRootPath() + File.separator + BASE_LOG_DIR_NAME + File.separator + OPER_LOG_DIR_NAME;
    public static final String NET_LOG_DIR = FileUtil.getRootPath() + File.separator + BASE_LOG_DIR_NAME + File.separator + NET_LOG_DIR_NAME;

    public static final String ARCHIVE_DIR_NAME = "archive";

    /**
     * Unlike most paths here, this one ends with '/', so a file name can be appended directly. It
     * is a different folder from the offlinemaps folder used by MBTILE_PATH.
     */
    public static final String OFFLINE_MAPS = APP_PATH + "/offlineMap/";//离线地图

    public static final String LAYER_DIR_NAME = "layer";
    public static final String PDF_DIR_NAME = "pdf";
    public static final String PIC_DIR_NAME = "pic";
    public static final String NEWS_DIR_NAME = "news";
    public static final String SCAN_DIR_NAME = "scan";
    public static final String SHARE_DIR_NAME = "share";
    public static final String VIDEO_DIR_NAME = "video";
    /**
     * Document folder under APP_PATH; its last component is written in Chinese characters and it
     * has no trailing separator.
     */
    public static final String REPOSITORY_PATH = APP_PATH + File.separator + "文档材料";
    /**
     * Resolves to APP_PATH followed by the LOG_DIR_NAME folder, kept apart from the syslog_
     * directories under the storage root.
     */
    public static final String LOGDIR = APP_PATH + File.separator + LOG_DIR_NAME;


    /**
     * Placed under the storage root, not under APP_PATH, so deleting the app folder leaves backups
     * in place.
     */
    public static final String BACKUP_PATH = FileUtil.getRootPath() + File.separator + BACKUP_DIR_NAME;//备份数据
    public static final String VIDEO_DB_FILENAME = "video.db";

    /**
     * Also placed directly under the storage root. EXPORT_EXCEL_FILENAME below is a bare name and
     * needs a directory such as this one joined in front.
     */
    public static final String EXPORT_PATH = FileUtil.getRootPath() + File.separator + EXPORT_DIR_NAME;//导出
    public static final String EXPORT_EXCEL_FILENAME = "图斑信息核实记录表.xls";
    /**
     * Same result as joining APP_PATH and SHAPE_DIR_NAME with the separator; it is evaluated once,
     * together with APP_PATH.
     */
    public static final String SHAPE_PATH = APP_PATH + File.separator + SHAPE_DIR_NAME;//shp存放路径
    public static final String SCREENSHOT_DIR_NAME = "screenshot";//截屏存放目录

    public static final String CHAT_DB_FILENAME = "chat.db";


    public static final String REGION_INFO_FILENAME = "region.cr";

    /**
     * Built by concatenation with '/', ends with '/', and sits under the storage root rather than
     * under APP_PATH.
     */
    public static final String GWMAP_CACHEPATH = FileUtil.getRootPath() + "/geowaymap/cache/";
    public static final String TBJT = "TBJT.db";
    public static final String SAVEPIC_DIR_NAME = "savepics";

    /**
     * Integer tags for dialog colour styles. The values run from 1 to 6 with no zero, so an int
     * field left at its default 0 matches none of them.
     */
    public static class DialogColorType {
        public static final int RED = 1;//提示dialog背景色为红色
        public static final int BLACK = 2;//提示dialog背景色为黑色
        public static final int Part_RED = 3;//提示dialog为部分红色，红色标题和内容
        public static final int Title_Part_RED = 4;//提示dialog为部分红色，红色标题
        public static final int Content_Part_RED = 5;//提示dialog为部分红色，红色内容
        public  static final int GREEN = 6;//提示dialog背景色为绿色
    }

    //离线地图
    public static class OfflineMapState {
        /**
         * Download states start at 2. The numbers overlap other tables in this class
         * (MapState.Main_Map is also 6), so compare a state only with constants of this class.
         */
        public static final int DOWNLOAD_STOP = 2;        // 停止下载
        public static final int DOWNLOAD_START = 3;       // 开始下载
        public static final int DOWNLOAD_OVER = 4;        // 下载完成
        public static final int DOWNLOAD_DEL = 5;         // 删除地图
        public static final int DOWNLOAD_DATA = 6;        // 下载基础数据
    }

    //地图状态
    public static class MapState{
        /**
         * Single map-state tag; its value 6 is equal to OfflineMapState.DOWNLOAD_DATA but belongs
         * to a separate set.
         */
        public static final int Main_Map = 6;//主地图
    }

    /**
     * Mutable holder for registration form input. Most strings start empty, but roleId, vertify,
     * involveProvince, ywlx and bizRegion start as null, which affects what getRegisterJson
     * writes.
     */
    public static class RegisterInfo {
        public String loginName = "";// 用户名
        public String password = "";// 密码
        public String rname = "";// 姓名
        public String phonemobile = "";//手机号
        public String imei = "";// 手机序列号
        public String email = "";// 邮箱
        public String guid = "";// guid
        public String sex = "";//性别
        public String roleId;//角色id
        public String postId = "";
        public String reason = "";//申请理由
        public String regionCode = "";//区域编码
        public String regionName = "";//区域名称
        public String isroot = "";//当前所属用户是否为管理员
        public String model = "";//型号
        public String producter = "";//生产商
        public String phoneType = "";//安卓 ios
        public String institution = "";//单位名称
        public String institutionId = "";//单位ID
        public String parentDepNo = "";//父级单位
        /**
         * Starts null. If it is still null when getRegisterJson runs, org.json's put with a null
         * value removes the key, so smsCode is left out of the JSON entirely.
         */
        public String vertify;//短信验证码
        public String involveProvince;//涉及省
        public String ywlx;//业务类型
        public String bizRegion;//业务区
        /**
         * Plain int, so it defaults to 0, which matches neither DeviceTypeDef constant;
         * DeviceTypeDef.DeviceTypeCodeToStr reports 0 as 自行采购.
         */
        public int deviceType;//设备类型，见 DeviceTypeDef

        /**
         * 注册信息转换成Json
         *
         * @return Json String
         */
        public String getRegisterJson() {
            // Only five fields are written; others such as loginName, password and email never
            // reach the JSON. Values are put as they are, so an empty string produces a key with
            // an empty value.
            JSONObject object = new JSONObject();
            try {
                object.put("regionCode", regionCode);
                // The JSON keys differ from the field names: institutionId goes out as unit and
                // phonemobile as phoneNumber. Renaming a field leaves the output unchanged, but
                // editing a key string changes it.
                object.put("unit", institutionId);
                object.put("rname", rname);
                object.put("phoneNumber", phonemobile);
                object.put("smsCode", vertify);

                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only if a put throws JSONException. The stack trace is printed and the
            // caller receives null instead of a string, so callers must check for null.
            return null;
        }
    }

    /**
     * Serializable data for one scheduled video session. It keeps the scheduled and the actual
     * start and end times in four separate long fields.
     */
    public static class VideoAppointment implements Serializable {
        public String videoID = "";
        public String missionId = "";
        public String missionYbh = "";
        public int layerType;
        /**
         * All four times start at 0. Use the same unit for every one of them, because nothing in
         * this class converts between them.
         */
        public long appointStartTimeStamp = 0;
        public long appointEndTimeStamp = 0;
        public long realStartTimeStamp = 0;
        public long realEndTimeStamp = 0;
        public int taskType = 0;
        public String content = "";
        public int status = 0;//见 VideoStatusDef
        public String xzqdm = "";
        public String xzqmc = "";

        /**
         * One formatter shared by every VideoAppointment, producing minute-precision text of the
         * form year-month-day hour:minute. SimpleDateFormat holds mutable parsing state, so calls
         * from several threads at once need outside synchronization. Being static, it is not part
         * of the serialized form.
         */
        public static final SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
    }

    /**
     * 用户账号信息
     */
    public static class UserAccount {
        /**
         * Holds the signed-in account. userType holds a UserType code and is 0 until set, which
         * matches no user type.
         */
        public String id = "";
        public String name = "";
        public int userType;//用户类型，见 UserType
        public String token;
        public String regionCode;//所属区域代码
        /**
         * The centre coordinates are floats. Near a longitude of 116 the gap between representable
         * float values is about 7.6e-6 degrees, which is under a metre of ground distance.
         */
        public float dCenterLon = 0.0f;
        public float dCenterLat = 0.0f;
        public String accid;
        public String involveProvince;
        public String ywlx;//所属业务类型
        public String institution = "";//单位名称
        public String orgId = "";
        public int yhlb;//用户类别
    }

    /**
     * Per-region record holding identity and timing strings, optional correction parameters read
     * by correctXY, and separate version, URL, size and progress fields for the mbtile and TBJT
     * downloads.
     */
    public static class AreaEntity implements Serializable {
        public String countyCode = "";
        public String countyName = "";
        public int isCurrent = 0;
        public String acceptTime = "";
        public String submitTime = "";
        // 纠偏参数
        public String offsetX = null;
        public String offsetY = null;
        public String angle = null;
        public String scale = null;
        public double latitude;
        public double longitude;
        public boolean hasBgdcLoad = true;
        public boolean hasTdtLoad = true;
        public boolean hasWxypLoad = true;
        public boolean isLoading = false;
        /**
         * version, mbtileVersion and tbjtVersion start at 0L. The *LoadingVersion fields are kept
         * separately, so a version that is being loaded can be held apart from the current one.
         */
        public long version = 0L;
        public String dataUrl = "";
        public long mbtileVersion = 0L;
        public String mbtileUrl = "";
        /**
         * Lengths and finished lengths are ints. When turning them into a percentage, compute in
         * long or double: a finished length of 20,000,000 times 100 still fits in an int, but
         * times 1000 overflows.
         */
        public int mbtileLength;
        public int mbtileFinishedLength;
        public long tbjtVersion = 0L;
        public String tbjtUrl = "";
        public int tbjtLength;
        public int tbjtFinishedLength;
        public boolean isShowUpdate = false;
        public long tbjtLoadingVersion = 0L;
        public boolean isTbjtStop = false;
        public boolean isTbjtDownloading = false;
        public long mbtileLoadingVersion = 0L;
        public boolean isMbtileStop = false;
        public boolean isMbtileDownloading = false;
    }

    /**
     * Converts between user-type codes and labels. Both directions use 0 or the empty string for
     * anything unknown, so 0 serves as the unset value.
     */
    public static class UserType {
        public static final int PUBLIC = 1;//公众
        public static final int EXPERT = 2;//专家

        /**
         * Empty or null input returns 0 before the switch, so null never reaches the String
         * switch. Only the exact labels 公众 and 专家 match.
         */
        public static int getCodeFromStr(String typeStr) {
            if (TextUtils.isEmpty(typeStr))
                return 0;
            switch (typeStr) {
                case "公众":
                    return PUBLIC;
                case "专家":
                    return EXPERT;
                default:
                    return 0;
            }
        }

        /**
         * Any code other than 1 or 2, including 0, yields the empty string.
         */
        public static String getStrFromCode(int typeCode) {
            switch (typeCode) {
                case PUBLIC:
                    return "公众";
                case EXPERT:
                    return "专家";
                default:
                    return "";
            }
        }
    }

    /**
     * Category codes 1 to 4 for expert users, with label conversion in both directions.
     */
    public static class ExpertYhlb {
        public static final int NATION_EXPERT = 1;//国家级专家
        public static final int PROVINCE_EXPERT = 2;//省级专家
        public static final int NATION_ADMIN = 3;//国家级管理员
        public static final int PROVINCE_ADMIN = 4;//省级管理员

        /**
         * Returns 0 at once for empty or null input. Labels must match exactly, so surrounding
         * whitespace also gives 0.
         */
        public static int getCodeFromStr(String yhlbStr) {
            if (TextUtils.isEmpty(yhlbStr))
                return 0;
            switch (yhlbStr) {
                case "国家级专家":
                    return NATION_EXPERT;
                case "省级专家":
                    return PROVINCE_EXPERT;
                case "国家级管理员":
                    return NATION_ADMIN;
                case "省级管理员":
                    return PROVINCE_ADMIN;
                default:
                    return 0;
            }
        }

        public static String getStrFromCode(int yhlbCode) {
            switch (yhlbCode) {
                case NATION_EXPERT:
                    return "国家级专家";
                case PROVINCE_EXPERT:
                    return "省级专家";
                case NATION_ADMIN:
                    return "国家级管理员";
                case PROVINCE_ADMIN:
                    return "省级管理员";
                default:
                    return "";
            }
        }
    }

    //公众用户类别
    public static class PublicYhlb {
        /**
         * These codes reuse 1 to 3, the same numbers as the first three ExpertYhlb codes, so a
         * stored category number alone does not show which table it belongs to.
         */
        public static final int PROVINCE = 1;//省级
        public static final int CITY = 2;//市县级
        public static final int TEAM = 3;//作业队伍

        /**
         * Same null and empty guard as the other int-returning converters; unknown labels return
         * 0.
         */
        public static int getCodeFromStr(String yhlbStr) {
            if (TextUtils.isEmpty(yhlbStr))
                return 0;
            switch (yhlbStr) {
                case "省级管理人员":
                    return PROVINCE;
                case "市县级管理人员":
                    return CITY;
                case "作业队伍":
                    return TEAM;
                default:
                    return 0;
            }
        }

        public static String getStrFromCode(int yhlbCode) {
            switch (yhlbCode) {
                case PROVINCE:
                    return "省级管理人员";
                case CITY:
                    return "市县级管理人员";
                case TEAM:
                    return "作业队伍";
                default:
                    return "";
            }
        }
    }

    /**
     * Department codes 1 to 20, with a public list in declaration order and converters that return
     * strings.
     */
    public static class JflzBmmc {
        public static final int ZZ = 1;
        public static final int FG = 2;
        public static final int JY = 3;
        public static final int KJ = 4;
        public static final int GX = 5;
        public static final int GA = 6;
        public static final int MZ = 7;
        public static final int SF = 8;
        public static final int CZ = 9;
        public static final int RS = 10;
        public static final int ZRZY = 11;
        public static final int STHJ = 12;
        public static final int ZJ = 13;
        public static final int JTYS = 14;
        public static final int SL = 15;
        public static final int NYNC = 16;
        public static final int WL = 17;
        public static final int WSJK = 18;
        public static final int FPB = 19;
        public static final int QT = 20;
        /**
         * Public, static and mutable. It is built once in the static block and shared by every
         * caller, so adding or removing elements changes what every later reader sees.
         */
        public static List<Integer> list;

        static {
            // Runs once, when JflzBmmc is first initialized. The list order ZZ through QT is the
            // same as the numeric codes 1 to 20.
            list = new ArrayList<>();
            list.add(ZZ);
            list.add(FG);
            list.add(JY);
            list.add(KJ);
            list.add(GX);
            list.add(GA);
            list.add(MZ);
            list.add(SF);
            list.add(CZ);
            list.add(RS);
            list.add(ZRZY);
            list.add(STHJ);
            list.add(ZJ);
            list.add(JTYS);
            list.add(SL);
            list.add(NYNC);
            list.add(WL);
            list.add(WSJK);
            list.add(FPB);
            list.add(QT);
        }

        /**
         * Returns the code as a decimal string; for example, 公安部门 gives "6". There is no empty
         * check: a null str throws NullPointerException from the String switch, and unmatched text
         * returns "0".
         */
        public static String getCodeFromStr(String str) {
            switch (str) {
                case "组织部门":
                    return String.valueOf(ZZ);
                case "发改部门":
                    return String.valueOf(FG);
                case "教育部门":
                    return String.valueOf(JY);
                case "科技部门":
                    return String.valueOf(KJ);
                case "工信部门":
                    return String.valueOf(GX);
                case "公安部门":
                    return String.valueOf(GA);
                case "民政部门":
                    return String.valueOf(MZ);
                case "司法部门":
                    return String.valueOf(SF);
                case "财政部门":
                    return String.valueOf(CZ);
                case "人社部门":
                    return String.valueOf(RS);
                case "自然资源部门":
                    return String.valueOf(ZRZY);
                case "生态环境部门":
                    return String.valueOf(STHJ);
                case "住建部门":
                    return String.valueOf(ZJ);
                case "交通运输部门":
                    return String.valueOf(JTYS);
                case "水利部门":
                    return String.valueOf(SL);
                case "农业农村部门":
                    return String.valueOf(NYNC);
                case "文旅部门":
                    return String.valueOf(WL);
                case "卫生健康部门":
                    return String.valueOf(WSJK);
                case "扶贫办":
                    return String.valueOf(FPB);
                case "其他部门":
                    return String.valueOf(QT);
                default:
                    return "0";
            }
        }

        /**
         * Inverse of getCodeFromStr for codes 1 to 20. 0 and any other value give the empty
         * string, so an unknown label passed through both methods ends up as the empty string.
         */
        public static String getStrFromCode(int code) {
            switch (code) {
                case ZZ:
                    return "组织部门";
                case FG:
                    return "发改部门";
                case JY:
                    return "教育部门";
                case KJ:
                    return "科技部门";
                case GX:
                    return "工信部门";
                case GA:
                    return "公安部门";
                case MZ:
                    return "民政部门";
                case SF:
                    return "司法部门";
                case CZ:
                    return "财政部门";
                case RS:
                    return "人社部门";
                case ZRZY:
                    return "自然资源部门";
                case STHJ:
                    return "生态环境部门";
                case ZJ:
                    return "住建部门";
                case JTYS:
                    return "交通运输部门";
                case SL:
                    return "水利部门";
                case NYNC:
                    return "农业农村部门";
                case WL:
                    return "文旅部门";
                case WSJK:
                    return "卫生健康部门";
                case FPB:
                    return "扶贫办";
                case QT:
                    return "其他部门";
                default:
                    return "";
            }
        }
    }

    /**
     * Usage-state codes with a static list built once. Unknown text gives "0" and an unknown code
     * gives the empty string.
     */
    public static class JflzLyqk {
        public static final int XZ = 1;//闲置
        public static final int HSSY = 2;//很少使用
        public static final int JCSY = 3;//经常使用
        public static List<Integer> list;

        static {
            list = new ArrayList<>();
            list.add(XZ);
            list.add(HSSY);
            list.add(JCSY);
        }

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "闲置":
                    return String.valueOf(XZ);
                case "很少使用":
                    return String.valueOf(HSSY);
                case "经常使用":
                    return String.valueOf(JCSY);
                default:
                    return "0";
            }
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case XZ:
                    return "闲置";
                case HSSY:
                    return "很少使用";
                case JCSY:
                    return "经常使用";
                default:
                    return "";
            }
        }
    }

    /**
     * Reason codes 1 to 7. There is no static list in this class; getList builds one on each call
     * instead.
     */
    public static class JflzMyhfhgydsx {
        public static final int WSQBLYDSX = 1;
        public static final int BFHSQTJ = 2;
        public static final int WYDJHZB = 3;
        public static final int TB = 4;
        public static final int BFHGH = 5;
        public static final int WJF = 6;
        public static final int QT = 7;

        /**
         * Null input throws from the switch and unknown text returns "0", as in the other string
         * converters.
         */
        public static String getCodeFromStr(String str) {
            switch (str) {
                case "未申请办理用地手续":
                    return String.valueOf(WSQBLYDSX);
                case "不符合申请条件":
                    return String.valueOf(BFHSQTJ);
                case "无用地计划指标":
                    return String.valueOf(WYDJHZB);
                case "停批":
                    return String.valueOf(TB);
                case "不符合规划":
                    return String.valueOf(BFHGH);
                case "未缴费":
                    return String.valueOf(WJF);
                case "其他":
                    return String.valueOf(QT);
                default:
                    return "0";
            }
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case WSQBLYDSX:
                    return "未申请办理用地手续";
                case BFHSQTJ:
                    return "不符合申请条件";
                case WYDJHZB:
                    return "无用地计划指标";
                case TB:
                    return "停批";
                case BFHGH:
                    return "不符合规划";
                case WJF:
                    return "未缴费";
                case QT:
                    return "其他";
                default:
                    return "";
            }
        }

        //type为1时列表含停批，不含其他
        public static List<Integer> getList(int type) {
            // A new list is created on each call, so callers may change it freely. The first three
            // codes are always included; the rest depend on type.
            List<Integer> list = new ArrayList<>();
            list.add(WSQBLYDSX);
            list.add(BFHSQTJ);
            list.add(WYDJHZB);
            // type 1 gives [1, 2, 3, 4, 5, 6] and any other value gives [1, 2, 3, 5, 6, 7]. The
            // two variants differ only in TB versus QT.
            if (type == 1) {
                list.add(TB);
                list.add(BFHGH);
                list.add(WJF);
            } else {
                list.add(BFHGH);
                list.add(WJF);
                list.add(QT);
            }
            return list;
        }
    }

    /**
     * Procedure-state codes. WXZ (0) is defined, but it is left out of the static list and
     * getStrFromCode has no case for it.
     */
    public static class JflzYdsx {
        /**
         * Equal to the "0" that getCodeFromStr returns for unknown text, so an unmatched label and
         * WXZ produce the same string.
         */
        public static final int WXZ = 0;
        public static final int WSX = 1;//无手续
        public static final int SXBQ = 2;//手续不全
        public static final int YSXDBHG = 3;//有手续但是不合规
        public static List<Integer> list;

        static {
            list = new ArrayList<>();
            list.add(WSX);
            list.add(SXBQ);
            list.add(YSXDBHG);
        }

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "无手续":
                    return String.valueOf(WSX);
                case "手续不全":
                    return String.valueOf(SXBQ);
                case "有手续但是不合规":
                    return String.valueOf(YSXDBHG);
                default:
                    return "0";
            }
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case WSX:
                    return "无手续";
                case SXBQ:
                    return "手续不全";
                case YSXDBHG:
                    return "有手续但是不合规";
                default:
                    return "";
            }
        }
    }

    /**
     * Farmland-type codes 1 to 7 plus WXZ = 0. The static list holds only 1 to 7, so 0 is not
     * among the listed codes.
     */
    public static class JflzZygdlx {
        public static final int WXZ = 0;
        public static final int CGD = 1;
        public static final int XGLHGD = 2;
        public static final int GDGLYLZKYD = 3;
        public static final int SSNYD = 4;
        public static final int XCGCYD = 5;
        public static final int ZRZYGLQYD = 6;
        public static final int QTGD = 7;
        public static List<Integer> list;

        static {
            list = new ArrayList<>();
            list.add(CGD);
            list.add(XGLHGD);
            list.add(GDGLYLZKYD);
            list.add(SSNYD);
            list.add(XCGCYD);
            list.add(ZRZYGLQYD);
            list.add(QTGD);
        }

        /**
         * The labels are long Chinese phrases that must match character for character, including
         * the Chinese enumeration commas; any difference returns "0".
         */
        public static String getCodeFromStr(String str) {
            switch (str) {
                case "纯耕地":
                    return String.valueOf(CGD);
                case "休耕、撂荒的耕地":
                    return String.valueOf(XGLHGD);
                case "按照耕地管理的园地、林地、草地、坑塘等用地":
                    return String.valueOf(GDGLYLZKYD);
                case "按照耕地管理的设施农用地":
                    return String.valueOf(SSNYD);
                case "按照耕地管理的地面已硬化的乡村广场等用地":
                    return String.valueOf(XCGCYD);
                case "自然资源管理部门认定为耕地，但林业管理部门认定为林地、草原管理部门认定为草地的土地":
                    return String.valueOf(ZRZYGLQYD);
                case "其他耕地":
                    return String.valueOf(QTGD);
                default:
                    return "0";
            }
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case CGD:
                    return "纯耕地";
                case XGLHGD:
                    return "休耕、撂荒的耕地";
                case GDGLYLZKYD:
                    return "按照耕地管理的园地、林地、草地、坑塘等用地";
                case SSNYD:
                    return "按照耕地管理的设施农用地";
                case XCGCYD:
                    return "按照耕地管理的地面已硬化的乡村广场等用地";
                case ZRZYGLQYD:
                    return "自然资源管理部门认定为耕地，但林业管理部门认定为林地、草原管理部门认定为草地的土地";
                case QTGD:
                    return "其他耕地";
                default:
                    return "";
            }
        }
    }

    /**
     * Reason codes 1 to 8, with a static list in numeric order.
     */
    public static class JflzYhdzyy {
        public static final int BFHFHTJ = 1;
        public static final int XJWCJ = 2;
        public static final int CSHZJ = 3;
        public static final int CDZ = 4;
        public static final int JC = 5;
        public static final int ZY = 6;
        public static final int GM = 7;
        public static final int QT = 8;
        public static List<Integer> list;

        static {
            list = new ArrayList<>();
            list.add(BFHFHTJ);
            list.add(XJWCJ);
            list.add(CSHZJ);
            list.add(CDZ);
            list.add(JC);
            list.add(ZY);
            list.add(GM);
            list.add(QT);
        }

        /**
         * The same label 其他 maps to different numbers in different tables (8 here, 7 in
         * JflzMyhfhgydsx, 12 in JflzFwlb), so a code only has meaning together with its table.
         */
        public static String getCodeFromStr(String str) {
            switch (str) {
                case "不符合分户条件":
                    return String.valueOf(BFHFHTJ);
                case "建新未拆旧":
                    return String.valueOf(XJWCJ);
                case "出售后再建":
                    return String.valueOf(CSHZJ);
                case "纯多占":
                    return String.valueOf(CDZ);
                case "继承":
                    return String.valueOf(JC);
                case "赠予":
                    return String.valueOf(ZY);
                case "购买":
                    return String.valueOf(GM);
                case "其他":
                    return String.valueOf(QT);
                default:
                    return "0";
            }
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case BFHFHTJ:
                    return "不符合分户条件";
                case XJWCJ:
                    return "建新未拆旧";
                case CSHZJ:
                    return "出售后再建";
                case CDZ:
                    return "纯多占";
                case JC:
                    return "继承";
                case ZY:
                    return "赠予";
                case GM:
                    return "购买";
                case QT:
                    return "其他";
                default:
                    return "";
            }
        }
    }

    /**
     * Use codes 1 to 12 split into two groups: 1 to 6 in the public-facility list and 7 to 11 in
     * the industry list, with QITA (12) in both.
     */
    public static class JflzFwlb {
        public static final int LWBG = 1;
        public static final int JY = 2;
        public static final int FW = 3;
        public static final int WHYL = 4;
        public static final int YLWS = 5;
        public static final int JT = 6;
        public static final int NCPJG = 7;
        public static final int GYSC = 8;
        public static final int LY = 9;
        public static final int CCWL = 10;
        public static final int SY = 11;
        public static final int QITA = 12;

        /**
         * Returns a new list [7, 8, 9, 10, 11, 12] on each call.
         */
        public static List<Integer> getChanYeList() {
            List<Integer> list = new ArrayList<>();
            list.add(NCPJG);
            list.add(GYSC);
            list.add(LY);
            list.add(CCWL);
            list.add(SY);
            list.add(QITA);
            return list;
        }

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "村“两委”办公用房":
                    return String.valueOf(LWBG);
                case "学校、幼儿园等教育设施":
                    return String.valueOf(JY);
                case "敬老院等养老服务设施":
                    return String.valueOf(FW);
                case "图书馆、阅览室、礼堂及硬化了的公共广场等文化娱乐设施":
                    return String.valueOf(WHYL);
                case "卫生站、垃圾处理站、公共厕所等医疗卫生设施":
                    return String.valueOf(YLWS);
                case "祠堂、寺庙、教堂等设施":
                    return String.valueOf(JT);
                case "农产品加工":
                    return String.valueOf(NCPJG);
                case "其他工业生产":
                    return String.valueOf(GYSC);
                case "旅游":
                    return String.valueOf(LY);
                case "仓储物流":
                    return String.valueOf(CCWL);
                case "商业":
                    return String.valueOf(SY);
                case "其他":
                    return String.valueOf(QITA);
                default:
                    return "0";
            }
        }

        /**
         * Returns a new list [1, 2, 3, 4, 5, 6, 12]. Because QITA is shared with getChanYeList,
         * code 12 alone does not show which group it came from.
         */
        public static List<Integer> getGgfwList() {
            List<Integer> list = new ArrayList<>();
            list.add(LWBG);
            list.add(JY);
            list.add(FW);
            list.add(WHYL);
            list.add(YLWS);
            list.add(JT);
            list.add(QITA);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case LWBG:
                    return "村“两委”办公用房";
                case JY:
                    return "学校、幼儿园等教育设施";
                case FW:
                    return "敬老院等养老服务设施";
                case WHYL:
                    return "图书馆、阅览室、礼堂及硬化了的公共广场等文化娱乐设施";
                case YLWS:
                    return "卫生站、垃圾处理站、公共厕所等医疗卫生设施";
                case JT:
                    return "祠堂、寺庙、教堂等设施";
                case NCPJG:
                    return "农产品加工";
                case GYSC:
                    return "其他工业生产";
                case LY:
                    return "旅游";
                case CCWL:
                    return "仓储物流";
                case SY:
                    return "商业";
                case QITA:
                    return "其他";
                default:
                    return "";
            }
        }
    }

    /**
     * Ownership-type codes 1 to 5. Unlike several tables above, getCodeFromStr returns the empty
     * string, not "0", for unknown text.
     */
    public static class JflzJsdwxz {
        public static final int JGSYDW = 1;
        public static final int GYQY = 2;
        public static final int JTJJZZ = 3;
        public static final int SRQY = 4;
        public static final int QITA = 5;

        /**
         * Callers must handle an empty string rather than "0" for unmatched input; null input
         * still throws from the switch.
         */
        public static String getCodeFromStr(String str) {
            switch (str) {
                case "机关事业单位":
                    return String.valueOf(JGSYDW);
                case "国有企业":
                    return String.valueOf(GYQY);
                case "集体经济组织":
                    return String.valueOf(JTJJZZ);
                case "私人企业":
                    return String.valueOf(SRQY);
                case "其他":
                    return String.valueOf(QITA);
                default:
                    return "";
            }
        }

        /**
         * Returns a new list [1, 2, 3, 4, 5] on each call.
         */
        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(JGSYDW);
            list.add(GYQY);
            list.add(JTJJZZ);
            list.add(SRQY);
            list.add(QITA);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case JGSYDW:
                    return "机关事业单位";
                case GYQY:
                    return "国有企业";
                case JTJJZZ:
                    return "集体经济组织";
                case SRQY:
                    return "私人企业";
                case QITA:
                    return "其他";
                default:
                    return "";
            }
        }
    }

    /**
     * Three plan-conformity codes; unknown text converts to the empty string.
     */
    public static class JflzZtghqk {
        public static final int FUHE = 1;//符合
        public static final int BFFH = 2;//部分符合
        public static final int BFH = 3;//不符合

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "符合":
                    return String.valueOf(FUHE);
                case "部分符合":
                    return String.valueOf(BFFH);
                case "不符合":
                    return String.valueOf(BFH);
                default:
                    return "";
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(FUHE);
            list.add(BFFH);
            list.add(BFH);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case FUHE:
                    return "符合";
                case BFFH:
                    return "部分符合";
                case BFH:
                    return "不符合";
                default:
                    return "";
            }
        }
    }

    /**
     * Uses the same three labels as JflzZtghqk plus 未编制规划, but the codes are shifted: 符合 is 2 here
     * and 1 there. Unknown text also gives "0" here instead of the empty string.
     */
    public static class JflzCxghqk {
        public static final int WU = 1;//未编制规划
        public static final int FUHE = 2;//符合
        public static final int BFFH = 3;//部分符合
        public static final int BFH = 4;//不符合

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "未编制规划":
                    return String.valueOf(WU);
                case "符合":
                    return String.valueOf(FUHE);
                case "部分符合":
                    return String.valueOf(BFFH);
                case "不符合":
                    return String.valueOf(BFH);
                default:
                    return "0";
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(WU);
            list.add(FUHE);
            list.add(BFFH);
            list.add(BFH);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case WU:
                    return "未编制规划";
                case FUHE:
                    return "符合";
                case BFFH:
                    return "部分符合";
                case BFH:
                    return "不符合";
                default:
                    return "";
            }
        }
    }

    /**
     * Codes 1 to 3; unknown text gives the empty string.
     */
    public static class JflzSfzrbhd {
        public static final int FOU = 1;//否
        public static final int HXQ = 2;//核心区
        public static final int YBKZQ = 3;//一般控制区

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "否":
                    return String.valueOf(FOU);
                case "核心区":
                    return String.valueOf(HXQ);
                case "一般控制区":
                    return String.valueOf(YBKZQ);
                default:
                    return "";
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(FOU);
            list.add(HXQ);
            list.add(YBKZQ);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case FOU:
                    return "否";
                case HXQ:
                    return "核心区";
                case YBKZQ:
                    return "一般控制区";
                default:
                    return "";
            }
        }
    }

    /**
     * Same labels and codes as JflzSfcz below (否 1, 部分 2, 全部 3), kept as a separate table.
     */
    public static class JflzSfjbnt {
        public static final int FOU = 1;//否
        public static final int BUFEN = 2;//部分
        public static final int QUANBU = 3;//全部

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "否":
                    return String.valueOf(FOU);
                case "部分":
                    return String.valueOf(BUFEN);
                case "全部":
                    return String.valueOf(QUANBU);
                default:
                    return "";
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(FOU);
            list.add(BUFEN);
            list.add(QUANBU);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case FOU:
                    return "否";
                case BUFEN:
                    return "部分";
                case QUANBU:
                    return "全部";
                default:
                    return "";
            }
        }
    }

    /**
     * Codes 1 to 3. Unknown text gives "0", and getList returns the codes in numeric order.
     */
    public static class JflzSZqgzzt {
        public static final int QGPHLXLNYS = 1;//弃耕抛荒连续两年以上
        public static final int ZAGZ = 2;//正在耕种
        public static final int QTZYY = 3;//其他种养业

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "弃耕抛荒连续两年以上":
                    return String.valueOf(QGPHLXLNYS);
                case "正在耕种":
                    return String.valueOf(ZAGZ);
                case "其他种养业":
                    return String.valueOf(QTZYY);
                default:
                    return "0";
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(QGPHLXLNYS);
            list.add(ZAGZ);
            list.add(QTZYY);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case QGPHLXLNYS:
                    return "弃耕抛荒连续两年以上";
                case ZAGZ:
                    return "正在耕种";
                case QTZYY:
                    return "其他种养业";
                default:
                    return "";
            }
        }
    }

    /**
     * Two house-form codes; unknown text gives the empty string.
     */
    public static class JflzFwxs {
        public static final int DMDHZZ = 1;//单户住宅
        public static final int DHCTZZ = 2;//多户住宅

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "单户住宅":
                    return String.valueOf(DMDHZZ);
                case "多户住宅":
                    return String.valueOf(DHCTZZ);
                default:
                    return "";
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(DMDHZZ);
            list.add(DHCTZZ);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case DMDHZZ:
                    return "单户住宅";
                case DHCTZZ:
                    return "多户住宅";
                default:
                    return "";
            }
        }
    }

    /**
     * Reason codes 1 to 7. CQAZ has the highest number, 7, but it is listed before QITA.
     */
    public static class JflzJfyy {
        public static final int FH = 1;
        public static final int YMBQ = 2;
        public static final int YDFPBQ = 3;
        public static final int DZZHBQ = 4;
        public static final int STZZBQ = 5;
        public static final int QITA = 6;
        public static final int CQAZ = 7;

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "分户":
                    return String.valueOf(FH);
                case "移民搬迁":
                    return String.valueOf(YMBQ);
                case "异地扶贫搬迁":
                    return String.valueOf(YDFPBQ);
                case "地质灾害搬迁":
                    return String.valueOf(DZZHBQ);
                case "生态整治搬迁":
                    return String.valueOf(STZZBQ);
                case "其他":
                    return String.valueOf(QITA);
                case "拆迁安置":
                    return String.valueOf(CQAZ);
                default:
                    return "0";
            }
        }

        /**
         * Returns [1, 2, 3, 4, 5, 7, 6]. The list is not in numeric order (CQAZ comes before
         * QITA), so do not assume the codes are sorted.
         */
        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(FH);
            list.add(YMBQ);
            list.add(YDFPBQ);
            list.add(DZZHBQ);
            list.add(STZZBQ);
            list.add(CQAZ);
            list.add(QITA);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case FH:
                    return "分户";
                case YMBQ:
                    return "移民搬迁";
                case YDFPBQ:
                    return "异地扶贫搬迁";
                case DZZHBQ:
                    return "地质灾害搬迁";
                case STZZBQ:
                    return "生态整治搬迁";
                case QITA:
                    return "其他";
                case CQAZ:
                    return "拆迁安置";
                default:
                    return "";
            }
        }
    }

    /**
     * Identity codes whose list and matching order differ from their numbers: 群众 is 3 but comes
     * first.
     */
    public static class JflzSf {
        public static final int ZGDY = 1;//中共党员
        public static final int GANBU = 2;//干部
        public static final int QUNZHONG = 3;//群众

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "群众":
                    return String.valueOf(QUNZHONG);
                case "中共党员":
                    return String.valueOf(ZGDY);
                case "干部":
                    return String.valueOf(GANBU);
                default:
                    return "0";
            }
        }

        /**
         * Returns [3, 1, 2], so a position in the list is not the code; map each element through
         * getStrFromCode.
         */
        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(QUNZHONG);
            list.add(ZGDY);
            list.add(GANBU);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case ZGDY:
                    return "中共党员";
                case GANBU:
                    return "干部";
                case QUNZHONG:
                    return "群众";
                default:
                    return "";
            }
        }
    }

    /**
     * Codes 1 to 4; unknown text gives "0".
     */
    public static class JflzSfbccm {
        public static final int BCCM = 1;//本村村民
        public static final int WCCM = 2;//外村村民
        public static final int CZJM = 3;//城镇居民
        public static final int QITA = 4;//其他

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "本村村民":
                    return String.valueOf(BCCM);
                case "外村村民":
                    return String.valueOf(WCCM);
                case "城镇居民":
                    return String.valueOf(CZJM);
                case "其他":
                    return String.valueOf(QITA);
                default:
                    return "0";
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(BCCM);
            list.add(WCCM);
            list.add(CZJM);
            list.add(QITA);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case BCCM:
                    return "本村村民";
                case WCCM:
                    return "外村村民";
                case CZJM:
                    return "城镇居民";
                case QITA:
                    return "其他";
                default:
                    return "";
            }
        }
    }

    /**
     * Codes 1 to 6 in list order; unknown text gives the empty string. JflzSfbccm uses the same
     * codes 1 and 3 for 本村村民 and 城镇居民, but 2 means 非本村村民 here and 外村村民 there.
     */
    public static class JflzJszt {
        public static final int BCCM = 1;//本村村民
        public static final int FBCCM = 2;//非本村村民
        public static final int CZJM = 3;//城镇居民
        public static final int CJT = 4;//村集体
        public static final int QIYE = 5;//企业
        public static final int QTZT = 6;//其他主体

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "本村村民":
                    return String.valueOf(BCCM);
                case "非本村村民":
                    return String.valueOf(FBCCM);
                case "城镇居民":
                    return String.valueOf(CZJM);
                case "村集体":
                    return String.valueOf(CJT);
                case "企业":
                    return String.valueOf(QIYE);
                case "其他主体":
                    return String.valueOf(QTZT);
                default:
                    return "";
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(BCCM);
            list.add(FBCCM);
            list.add(CZJM);
            list.add(CJT);
            list.add(QIYE);
            list.add(QTZT);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case BCCM:
                    return "本村村民";
                case FBCCM:
                    return "非本村村民";
                case CZJM:
                    return "城镇居民";
                case CJT:
                    return "村集体";
                case QIYE:
                    return "企业";
                case QTZT:
                    return "其他主体";
                default:
                    return "";
            }
        }
    }

    /**
     * Project-type codes 1 to 4; unknown text gives the empty string.
     */
    public static class JflzXmlx {
        public static final int NCZJD = 1;//农村宅基地
        public static final int NMGY = 2;//农民公寓
        public static final int NMXC = 3;//农民新村
        public static final int QITA = 4;//其他

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "农村宅基地":
                    return String.valueOf(NCZJD);
                case "农民公寓":
                    return String.valueOf(NMGY);
                case "农民新村":
                    return String.valueOf(NMXC);
                case "其他":
                    return String.valueOf(QITA);
                default:
                    return "";
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(NCZJD);
            list.add(NMGY);
            list.add(NMXC);
            list.add(QITA);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case NCZJD:
                    return "农村宅基地";
                case NMGY:
                    return "农民公寓";
                case NMXC:
                    return "农民新村";
                case QITA:
                    return "其他";
                default:
                    return "";
            }
        }
    }

    /**
     * Same codes and labels as JflzSfjbnt; unknown text gives the empty string.
     */
    public static class JflzSfcz {
        public static final int FOU = 1;//否
        public static final int BUFEN = 2;//部分
        public static final int QUANBU = 3;//全部

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "否":
                    return String.valueOf(FOU);
                case "部分":
                    return String.valueOf(BUFEN);
                case "全部":
                    return String.valueOf(QUANBU);
                default:
                    return "";
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(FOU);
            list.add(BUFEN);
            list.add(QUANBU);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case FOU:
                    return "否";
                case BUFEN:
                    return "部分";
                case QUANBU:
                    return "全部";
                default:
                    return "";
            }
        }
    }

    /**
     * Two construction states. 在建 is 2 here but 1 in LzgdJszk, so stored codes from the two tables
     * cannot be mixed.
     */
    public static class JflzJszk {
        public static final int JIANCHENG = 1;//建成
        public static final int ZAIJIAG = 2;//在建

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "建成":
                    return String.valueOf(JIANCHENG);
                case "在建":
                    return String.valueOf(ZAIJIAG);
                default:
                    return "";
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(JIANCHENG);
            list.add(ZAIJIAG);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case JIANCHENG:
                    return "建成";
                case ZAIJIAG:
                    return "在建";
                default:
                    return "";
            }
        }
    }

    /**
     * Land-acquisition codes 1 to 8, with three list builders for different groups.
     */
    public static class JflzTdqdfs {
        public static final int CBD = 1;//承包地
        public static final int ZLD = 2;//自留地
        public static final int JTZY = 3;//集体自营
        public static final int ZL = 4;//租赁
        public static final int GM = 5;//购买
        public static final int LZ = 6;//流转
        public static final int ZJRG = 7;//作价入股
        public static final int QITA = 8;//其他

        /**
         * All eight codes in numeric order, as a new list on each call.
         */
        public static List<Integer> getChanYeList() {
            List<Integer> list = new ArrayList<>();
            list.add(CBD);
            list.add(ZLD);
            list.add(JTZY);
            list.add(ZL);
            list.add(GM);
            list.add(LZ);
            list.add(ZJRG);
            list.add(QITA);
            return list;
        }

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "承包地":
                    return String.valueOf(CBD);
                case "自留地":
                    return String.valueOf(ZLD);
                case "集体自营":
                    return String.valueOf(JTZY);
                case "租赁":
                    return String.valueOf(ZL);
                case "购买":
                    return String.valueOf(GM);
                case "流转":
                    return String.valueOf(LZ);
                case "作价入股":
                    return String.valueOf(ZJRG);
                case "其他":
                    return String.valueOf(QITA);
                default:
                    return "0";
            }
        }

        /**
         * Seven codes: every code except ZJRG (7).
         */
        public static List<Integer> getGgfwList() {
            List<Integer> list = new ArrayList<>();
            list.add(CBD);
            list.add(ZLD);
            list.add(JTZY);
            list.add(ZL);
            list.add(GM);
            list.add(LZ);
            list.add(QITA);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case CBD:
                    return "承包地";
                case ZLD:
                    return "自留地";
                case JTZY:
                    return "集体自营";
                case ZL:
                    return "租赁";
                case GM:
                    return "购买";
                case LZ:
                    return "流转";
                case ZJRG:
                    return "作价入股";
                case QITA:
                    return "其他";
                default:
                    return "";
            }
        }

        /**
         * Same contents as getGgfwList, [1, 2, 3, 4, 5, 6, 8], built as a separate new list.
         */
        public static List<Integer> getZhuZhaiList() {
            List<Integer> list = new ArrayList<>();
            list.add(CBD);
            list.add(ZLD);
            list.add(JTZY);
            list.add(ZL);
            list.add(GM);
            list.add(LZ);
            list.add(QITA);
            return list;
        }
    }

    /**
     * Three violation types; unknown text gives the empty string.
     */
    public static class JflzWflx {
        public static final int WFZD = 1;//违法占地
        public static final int WFPD = 2;//违法批地
        public static final int WFZR = 3;//违法转让

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "违法占地":
                    return String.valueOf(WFZD);
                case "违法批地":
                    return String.valueOf(WFPD);
                case "违法转让":
                    return String.valueOf(WFZR);
                default:
                    return "";
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(WFZD);
            list.add(WFPD);
            list.add(WFZR);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case WFZD:
                    return "违法占地";
                case WFPD:
                    return "违法批地";
                case WFZR:
                    return "违法转让";
                default:
                    return "";
            }
        }
    }

    /**
     * Construction-type codes returned as ints. GGFW is 2 and CHANYE is 3 here, the reverse of
     * LzgdJslx, where CHANYE is 2 and GGFW is 3.
     */
    public static class JflzJslx {
        public static final int ZHUZAI = 1;//住宅类
        public static final int GGFW = 2;//公共管理服务类
        public static final int CHANYE = 3;//产业类

        /**
         * Null or empty text returns 0 without reaching the switch.
         */
        public static int getCodeFromStr(String str) {
            if (TextUtils.isEmpty(str))
                return 0;
            switch (str) {
                case "住宅类":
                    return ZHUZAI;
                case "产业类":
                    return CHANYE;
                case "公共管理服务类":
                    return GGFW;
                default:
                    return 0;
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(ZHUZAI);
            list.add(GGFW);
            list.add(CHANYE);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case ZHUZAI:
                    return "住宅类";
                case GGFW:
                    return "公共管理服务类";
                case CHANYE:
                    return "产业类";
                default:
                    return "";
            }
        }
    }

    /**
     * Building-use codes 1 to 22 in one flat list.
     */
    public static class LzgdFwlb {
        public static final int DYLCTZZ = 1;
        public static final int DDZF = 2;
        public static final int JGSYBG = 3;
        public static final int JTYS = 4;
        public static final int SHUILI = 5;
        public static final int JIAOYU = 6;
        public static final int YLWS = 7;
        public static final int KEYAN = 8;
        public static final int WENHUA = 9;
        public static final int YINHANG = 10;
        public static final int YUANLIN = 11;
        public static final int LVHUA = 12;
        public static final int TIYU = 13;
        public static final int YOUZHENG = 14;
        public static final int TONGXUN = 15;
        public static final int NONGYONG = 16;
        public static final int ZONGJIAO = 17;
        public static final int LINGYUAN = 18;
        public static final int GONGYE = 19;
        public static final int CANGCHU = 20;
        public static final int YULE = 21;
        public static final int SHANGYE = 22;

        /**
         * Unknown text gives the empty string; null throws from the switch.
         */
        public static String getCodeFromStr(String str) {
            switch (str) {
                case "单元楼成套住宅":
                    return String.valueOf(DYLCTZZ);
                case "独栋住房":
                    return String.valueOf(DDZF);
                case "机关事业办公":
                    return String.valueOf(JGSYBG);
                case "交通运输":
                    return String.valueOf(JTYS);
                case "水利":
                    return String.valueOf(SHUILI);
                case "教育":
                    return String.valueOf(JIAOYU);
                case "医疗卫生":
                    return String.valueOf(YLWS);
                case "科研":
                    return String.valueOf(KEYAN);
                case "文化":
                    return String.valueOf(WENHUA);
                case "银行":
                    return String.valueOf(YINHANG);
                case "园林":
                    return String.valueOf(YUANLIN);
                case "绿化":
                    return String.valueOf(LVHUA);
                case "体育":
                    return String.valueOf(TIYU);
                case "邮政":
                    return String.valueOf(YOUZHENG);
                case "通讯":
                    return String.valueOf(TONGXUN);
                case "农用":
                    return String.valueOf(NONGYONG);
                case "宗教":
                    return String.valueOf(ZONGJIAO);
                case "陵园":
                    return String.valueOf(LINGYUAN);
                case "工业":
                    return String.valueOf(GONGYE);
                case "仓储":
                    return String.valueOf(CANGCHU);
                case "娱乐":
                    return String.valueOf(YULE);
                case "商业":
                    return String.valueOf(SHANGYE);
                default:
                    return "";
            }
        }

        /**
         * Returns all 22 codes in numeric order, as a new list on each call.
         */
        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(DYLCTZZ);
            list.add(DDZF);
            list.add(JGSYBG);
            list.add(JTYS);
            list.add(SHUILI);
            list.add(JIAOYU);
            list.add(YLWS);
            list.add(KEYAN);
            list.add(WENHUA);
            list.add(YINHANG);
            list.add(YUANLIN);
            list.add(LVHUA);
            list.add(TIYU);
            list.add(YOUZHENG);
            list.add(TONGXUN);
            list.add(NONGYONG);
            list.add(ZONGJIAO);
            list.add(LINGYUAN);
            list.add(GONGYE);
            list.add(CANGCHU);
            list.add(YULE);
            list.add(SHANGYE);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case DYLCTZZ:
                    return "单元楼成套住宅";
                case DDZF:
                    return "独栋住房";
                case JGSYBG:
                    return "机关事业办公";
                case JTYS:
                    return "交通运输";
                case SHUILI:
                    return "水利";
                case JIAOYU:
                    return "教育";
                case YLWS:
                    return "医疗卫生";
                case KEYAN:
                    return "科研";
                case WENHUA:
                    return "文化";
                case YINHANG:
                    return "银行";
                case YUANLIN:
                    return "园林";
                case LVHUA:
                    return "绿化";
                case TIYU:
                    return "体育";
                case YOUZHENG:
                    return "邮政";
                case TONGXUN:
                    return "通讯";
                case NONGYONG:
                    return "农用";
                case ZONGJIAO:
                    return "宗教";
                case LINGYUAN:
                    return "陵园";
                case GONGYE:
                    return "工业";
                case CANGCHU:
                    return "仓储";
                case YULE:
                    return "娱乐";
                case SHANGYE:
                    return "商业";
                default:
                    return "";
            }
        }
    }

    /**
     * Land-source codes 1 to 6; unknown text gives the empty string.
     */
    public static class LzgdTdly {
        public static final int XFPZJD = 1;//新分配宅基地
        public static final int JCZJD = 2;//继承宅基地
        public static final int ZJDJY = 3;//宅基地交易
        public static final int SZZD = 4;//擅自占地
        public static final int LZHDTD = 5;//流转获得土地
        public static final int FFJYTD = 6;//非法交易土地

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "新分配宅基地":
                    return String.valueOf(XFPZJD);
                case "继承宅基地":
                    return String.valueOf(JCZJD);
                case "宅基地交易":
                    return String.valueOf(ZJDJY);
                case "擅自占地":
                    return String.valueOf(SZZD);
                case "流转获得土地":
                    return String.valueOf(LZHDTD);
                case "非法交易土地":
                    return String.valueOf(FFJYTD);
                default:
                    return "";
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(XFPZJD);
            list.add(JCZJD);
            list.add(ZJDJY);
            list.add(SZZD);
            list.add(LZHDTD);
            list.add(FFJYTD);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case XFPZJD:
                    return "新分配宅基地";
                case JCZJD:
                    return "继承宅基地";
                case ZJDJY:
                    return "宅基地交易";
                case SZZD:
                    return "擅自占地";
                case LZHDTD:
                    return "流转获得土地";
                case FFJYTD:
                    return "非法交易土地";
                default:
                    return "";
            }
        }
    }

    /**
     * Same first six labels and codes as JflzJfyy but without 拆迁安置; unknown text gives "0".
     */
    public static class LzgdJfyy {
        public static final int FH = 1;
        public static final int YMBQ = 2;
        public static final int YDFPBQ = 3;
        public static final int DZZHBQ = 4;
        public static final int STZZBQ = 5;
        public static final int QITA = 6;

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "分户":
                    return String.valueOf(FH);
                case "移民搬迁":
                    return String.valueOf(YMBQ);
                case "异地扶贫搬迁":
                    return String.valueOf(YDFPBQ);
                case "地质灾害搬迁":
                    return String.valueOf(DZZHBQ);
                case "生态整治搬迁":
                    return String.valueOf(STZZBQ);
                case "其他":
                    return String.valueOf(QITA);
                default:
                    return "0";
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(FH);
            list.add(YMBQ);
            list.add(YDFPBQ);
            list.add(DZZHBQ);
            list.add(STZZBQ);
            list.add(QITA);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case FH:
                    return "分户";
                case YMBQ:
                    return "移民搬迁";
                case YDFPBQ:
                    return "异地扶贫搬迁";
                case DZZHBQ:
                    return "地质灾害搬迁";
                case STZZBQ:
                    return "生态整治搬迁";
                case QITA:
                    return "其他";
                default:
                    return "";
            }
        }
    }

    /**
     * Three construction states numbered 1 to 3; unknown text gives the empty string.
     */
    public static class LzgdJszk {
        public static final int ZAIJIAN = 1;//在建
        public static final int TINGGONG = 2;//停工
        public static final int JUNGONG = 3;//竣工

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "在建":
                    return String.valueOf(ZAIJIAN);
                case "停工":
                    return String.valueOf(TINGGONG);
                case "竣工":
                    return String.valueOf(JUNGONG);
                default:
                    return "";
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(ZAIJIAN);
            list.add(TINGGONG);
            list.add(JUNGONG);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case ZAIJIAN:
                    return "在建";
                case TINGGONG:
                    return "停工";
                case JUNGONG:
                    return "竣工";
                default:
                    return "";
            }
        }
    }

    /**
     * Codes 1 to 3 for 租赁, 交易 and 借用; unknown text gives the empty string.
     */
    public static class LzgdSyztqdfwfs {
        public static final int ZL = 1;//租赁
        public static final int JIAOYI = 2;//交易
        public static final int JIEYONG = 3;//借用

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "租赁":
                    return String.valueOf(ZL);
                case "交易":
                    return String.valueOf(JIAOYI);
                case "借用":
                    return String.valueOf(JIEYONG);
                default:
                    return "";
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(ZL);
            list.add(JIAOYI);
            list.add(JIEYONG);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case ZL:
                    return "租赁";
                case JIAOYI:
                    return "交易";
                case JIEYONG:
                    return "借用";
                default:
                    return "";
            }
        }
    }

    /**
     * Codes 1 to 5 with three list builders. getChanYeList and getList both return [1, 2, 3, 4,
     * 5].
     */
    public static class LzgdJsztXz {
        public static final int JTJJZZ = 1;//集体经济组织
        public static final int GYQY = 2;//国有企业
        public static final int SRQY = 3;//私人企业
        public static final int GR = 4;//个人
        public static final int QT = 5;//其他

        public static List<Integer> getChanYeList() {
            List<Integer> list = new ArrayList<>();
            list.add(JTJJZZ);
            list.add(GYQY);
            list.add(SRQY);
            list.add(GR);
            list.add(QT);
            return list;
        }

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "集体经济组织":
                    return String.valueOf(JTJJZZ);
                case "国有企业":
                    return String.valueOf(GYQY);
                case "私人企业":
                    return String.valueOf(SRQY);
                case "个人":
                    return String.valueOf(GR);
                case "其他":
                    return String.valueOf(QT);
                default:
                    return "0";
            }
        }

        /**
         * Returns only [1, 5]: the collective organization and 其他.
         */
        public static List<Integer> getGgfwList() {
            List<Integer> list = new ArrayList<>();
            list.add(JTJJZZ);
            list.add(QT);
            return list;
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(JTJJZZ);
            list.add(GYQY);
            list.add(SRQY);
            list.add(GR);
            list.add(QT);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case JTJJZZ:
                    return "集体经济组织";
                case GYQY:
                    return "国有企业";
                case SRQY:
                    return "私人企业";
                case GR:
                    return "个人";
                case QT:
                    return "其他";
                default:
                    return "";
            }
        }
    }

    /**
     * Three political-status codes; unknown text gives the empty string.
     */
    public static class LzgdZzmm {
        public static final int DANGYUAN = 1;//党员
        public static final int YBDANGYUAN = 2;//预备党员
        public static final int QUNZHONG = 3;//群众

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "党员":
                    return String.valueOf(DANGYUAN);
                case "预备党员":
                    return String.valueOf(YBDANGYUAN);
                case "群众":
                    return String.valueOf(QUNZHONG);
                default:
                    return "";
            }
        }

        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(DANGYUAN);
            list.add(YBDANGYUAN);
            list.add(QUNZHONG);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case DANGYUAN:
                    return "党员";
                case YBDANGYUAN:
                    return "预备党员";
                case QUNZHONG:
                    return "群众";
                default:
                    return "";
            }
        }
    }

    /**
     * Usage-state codes where the not-in-use state has the lower number, 1.
     */
    public static class LzgdFwsyqk {
        public static final int MYSY = 1;//未在使用
        public static final int ZZSY = 2;//正在使用

        public static String getCodeFromStr(String str) {
            switch (str) {
                case "正在使用":
                    return String.valueOf(ZZSY);
                case "未在使用":
                    return String.valueOf(MYSY);
                default:
                    return "";
            }
        }

        /**
         * Returns [2, 1] with the in-use state first, so the list order differs from the numeric
         * order.
         */
        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(ZZSY);
            list.add(MYSY);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case MYSY:
                    return "未在使用";
                case ZZSY:
                    return "正在使用";
                default:
                    return "";
            }
        }
    }

    /**
     * Type codes 1 to 5 returned as ints. getStrFromCode knows all five, but getList includes only
     * the first three.
     */
    public static class LzgdJslx {
        public static final int ZHUZAI = 1;//住宅类
        public static final int CHANYE = 2;//产业类
        public static final int GGFW = 3;//公共服务类
        public static final int SSNY = 4;//设施农业类
        public static final int LSYD = 5;//临时用地

        /**
         * Returns 0 for null or empty text before the switch, like the other int-returning
         * converters.
         */
        public static int getCodeFromStr(String str) {
            if (TextUtils.isEmpty(str))
                return 0;
            switch (str) {
                case "住宅类":
                    return ZHUZAI;
                case "产业类":
                    return CHANYE;
                case "公共服务类":
                    return GGFW;
                case "设施农业类":
                    return SSNY;
                case "临时用地":
                    return LSYD;
                default:
                    return 0;
            }
        }

        /**
         * Returns [1, 2, 3]. SSNY (4) and LSYD (5) are absent from the list but can still be
         * converted by the other two methods.
         */
        public static List<Integer> getList() {
            List<Integer> list = new ArrayList<>();
            list.add(ZHUZAI);
            list.add(CHANYE);
            list.add(GGFW);
            return list;
        }

        public static String getStrFromCode(int code) {
            switch (code) {
                case ZHUZAI:
                    return "住宅类";
                case CHANYE:
                    return "产业类";
                case GGFW:
                    return "公共服务类";
                case SSNY:
                    return "设施农业类";
                case LSYD:
                    return "临时用地";
                default:
                    return "";
            }
        }
    }

    /**
     * Description of an update package. Every field, including isForce, is a string that starts
     * empty, so testing whether an update is forced means comparing text.
     */
    public static class ApkInfo {
        public String vname = "";
        public String path = "";
        public String createTime = "";
        public String version = "";
        public String log = "";
        public String isForce  = "";
    }

    public static class CountyInfo {
        public String name = "";
        public String code = "";
    }

    public static class UserManualInfo {
        public String path = "";
        public String version = "";
    }

    /**
     * Byte-array holder whose buf starts as null; check it before reading.
     */
    public static class GwBytes {
        public byte[] buf = null;
    }

    /**
     * Holds degrees as doubles. The static point methods below take
     * com.garralin.base.bean.GwPoint, a different class with the same field names, so instances of
     * this nested class cannot be passed to them.
     */
    public static class GwPoint implements Serializable {
        public double dLon = 0.0;
        public double dLat = 0.0;
    }

    /**
     * Login form data; every string field starts empty.
     */
    public static class GwLoginInfo {
        /**
         * Starts at 0, the value of LOGIN_MODE_PASSWORD.
         */
        public int longMode = 0;
        public String loginName = "";
        public String passWord = "";
        public String tel = "";
        public String verifyCode = "";
        public String token = "";// 用户token
        public String institution = "";// 单位名称
    }

    /**
     * Converts a map position to WGS84 through proj.toWgs84. A null pt returns null before any
     * projection is used.
     */
    public static MapPos getPos84FromPosOnMap(Projection proj, MapPos pt) {
        if (null == pt)
            return null;
        // A missing projection is replaced by a new EPSG3857 instance on each call, so passing
        // null is the same as passing that projection.
        if (null == proj)
            proj = new EPSG3857();
        // 转化
        MapPos pos = proj.toWgs84(pt);
        return pos;
    }

    /**
     * Works in the opposite direction to getPos84FromPosOnMap, with the same null handling: WGS84
     * in, map position out.
     */
    public static MapPos getPosOnMapFrom84(Projection proj, MapPos pt) {
        if (null == pt)
            return null;
        if (null == proj)
            proj = new EPSG3857();

        // 转化
        MapPos pos = proj.fromWgs84(pt);
        return pos;
    }

    // wgs84坐标（GeoPoint格式）转地图坐标
    public static MapPos getPosOnMapFromGeoPoint(Projection proj, GeoPoint gp) {
        // Converts first, so a null gp yields null from GeoPointToMapPos84 and the method returns
        // before proj is used. Example: latitude E6 39908000 and longitude E6 116397000 become
        // MapPos(116.397, 39.908), which then goes through proj.fromWgs84.
        MapPos pt = GeoPointToMapPos84(gp);
        if (null == pt)
            return null;
        if (null == proj)
            proj = new EPSG3857();
        return proj.fromWgs84(pt);
    }

    /**
     * Returns the same object it received, null included; map positions are treated as already
     * being Mercator coordinates, so nothing is copied or converted.
     */
    public static MapPos getPosOnMapFromMerc(MapPos pt) {
        if (null == pt)
            return null;
        return pt;
    }

    /**
     * Like getPosOnMapFromMerc, returns its argument unchanged.
     */
    public static MapPos getPosMecFromPosOnMap(MapPos pt) {
        if (null == pt)
            return null;
        return pt;
    }

    // 地图转GeoPoint
    public static GeoPoint getGeoPointFromPosOnMap(Projection proj, MapPos pt) {
        // Chains getPos84FromPosOnMap and MapPos84ToGeoPoint. A null pt passes through both and
        // comes back as null, and a null proj means EPSG3857.
        MapPos ptRet = getPos84FromPosOnMap(proj, pt);
        GeoPoint gpRet = MapPos84ToGeoPoint(ptRet);
        return gpRet;
    }

    /**
     * Converts GeoPoint to WGS84 degrees and then to Mercator, always with a new EPSG3857 rather
     * than a projection supplied by the caller.
     */
    public static MapPos GeoPointToMapPosMec(GeoPoint pt) {
        MapPos posRet = null;
        if (null == pt)
            return posRet;
        MapPos posTmp = GeoPointToMapPos84(pt);
        EPSG3857 prj = new EPSG3857();
        posRet = prj.fromWgs84(posTmp);
        return posRet;
    }

    /**
     * Divides the E6 integers by one million. x receives longitude and y receives latitude, the
     * order that WGS84 MapPos values use throughout this class.
     */
    public static MapPos GeoPointToMapPos84(GeoPoint pt) {
        MapPos posRet = null;
        if (null == pt)
            return posRet;
        // Multiplying by 1.0 first forces double division; with integer division, 116397000 /
        // 1000000 would give 116 and lose every decimal.
        posRet = new MapPos(pt.getLongitudeE6() * 1.0 / 1000000, pt.getLatitudeE6() * 1.0 / 1000000);
        return posRet;
    }

    /**
     * Reverse of GeoPointToMapPos84: reads y as latitude and x as longitude, and passes latitude
     * first to GeoPoint.
     */
    public static GeoPoint MapPos84ToGeoPoint(MapPos pt) {
        GeoPoint geoRet = null;
        if (null == pt)
            return geoRet;
        // The int cast truncates toward zero instead of rounding, so 116.3974999 becomes
        // 116397499, and a value not exact in binary can land one micro-degree low. Degrees up to
        // ±180 give at most ±180,000,000, which is within int range.
        geoRet = new GeoPoint((int) (pt.getY() * 1E6), (int) (pt.getX() * 1E6));
        return geoRet;
    }

    // 墨卡托坐标转GeoPoint
    public static GeoPoint MapPosMecToGeoPoint(MapPos pt) {
        // Converts Mercator to WGS84 through a new EPSG3857, then to E6 integers; null in gives
        // null out.
        MapPos pos84 = MapPosMecToPos84(pt);
        if (null == pos84)
            return null;
        return MapPos84ToGeoPoint(pos84);
    }

    // 墨卡托坐标转wgs84坐标
    public static MapPos MapPosMecToPos84(MapPos pt) {
        if (null == pt)
            return null;
        EPSG3857 prj = new EPSG3857();
        return prj.toWgs84(pt);
    }

    /**
     * Goes through GeoPoint, so coordinates are truncated to whole micro-degrees before being
     * turned back into degrees; for example, 116.3974999 comes out as 116.397499.
     */
    public static MapPos GwPointToMapPos84(com.garralin.base.bean.GwPoint pt) {
        MapPos posRet = null;
        if (null == pt)
            return posRet;
        GeoPoint gpGeo = GwPointToGeoPoint(pt);
        posRet = GeoPointToMapPos84(gpGeo);
        return posRet;
    }

    /**
     * Passes latitude first and longitude second to the GeoPoint constructor, each scaled by one
     * million and truncated.
     */
    public static GeoPoint GwPointToGeoPoint(com.garralin.base.bean.GwPoint pt) {
        GeoPoint geoRet = null;
        if (null == pt)
            return geoRet;
        geoRet = new GeoPoint((int) (pt.dLat * 1000000), (int) (pt.dLon * 1000000));
        return geoRet;
    }

    /**
     * Produces the same GeoPoint as GwPointToGeoPoint for the same point, and null for null.
     */
    public static GeoPoint GwPointOffGeoPoint(com.garralin.base.bean.GwPoint pt, Context ct) {
        if (null == pt)
            return null;
        return new GeoPoint((int) (pt.dLat * 1000000), (int) (pt.dLon * 1000000));
    }

    /**
     * Lowers latitude by 0.0045 degrees before scaling and leaves longitude as it is; for example,
     * dLat 39.9 becomes 39.8955, stored as about 39895500. There is no null check, so pt must be
     * non-null.
     */
    public static GeoPoint GwPoint(com.garralin.base.bean.GwPoint pt) {
        int x = 0;
        int y = 0;
        x = (int) (pt.dLon * 1E6);
        double dd = pt.dLat - 0.0045;
        y = (int) (dd * 1E6);
        return new GeoPoint(y, x);
    }
    /**
     * GeoPoint overload that lowers latitude by 2000 micro-degrees (0.002 degrees), a smaller
     * offset than the GwPoint overload; for example, 39908000 becomes 39906000. Null returns null.
     */
    public static GeoPoint GwPoint(GeoPoint pt) {
        if (null == pt) {
            return null;
        }

        return new GeoPoint(pt.getLatitudeE6() - 2000, pt.getLongitudeE6());
    }

    /**
     * Turns an Android drawable resource into the imported Bitmap type: it decodes the resource,
     * re-encodes it as PNG bytes and passes those bytes to Bitmap.createFromCompressed.
     */
    public static Bitmap resIdToGwBitmap(Context ct, int id) {
        Bitmap bitmap = null;
        // BitmapFactory.decodeResource returns null for a resource it cannot decode, and the
        // compress call below would then throw, so id must name a bitmap resource.
        android.graphics.Bitmap bmp = BitmapFactory.decodeResource(
                ct.getResources(), id);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so 100 has no effect on the output,
        // and transparency is kept.
        bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, baos);
        BinaryData data = new BinaryData(baos.toByteArray());
        bitmap = Bitmap.createFromCompressed(data);
        return bitmap;
    }

    /**
     * GeoPoint转GwPoint
     */
    public static com.garralin.base.bean.GwPoint GeoPointToGwPoint(GeoPoint gp) {
        // Builds a new bean holding degrees: latitude and longitude E6 values are each divided by
        // one million. Null input returns null.
        com.garralin.base.bean.GwPoint gpRet = null;
        if (null == gp)
            return gpRet;
        gpRet = new com.garralin.base.bean.GwPoint();
        gpRet.dLat = gp.getLatitudeE6() * 1.0 / 1000000;
        gpRet.dLon = gp.getLongitudeE6() * 1.0 / 1000000;
        return gpRet;
    }

    /**
     * 图斑坐标纠偏，非本人创建的图斑需要纠偏
     */
    public static com.garralin.base.bean.GwPoint correctXY(com.garralin.base.bean.GwPoint point, AreaEntity ctEntity, Mission missionEntity) {
        // Correction is applied only when a mission is given and was not created by this user
        // (isMyCreate is false). A null mission means no correction, and the point comes back as
        // it was.
        boolean needCorrect = false;
        if (missionEntity != null) {
            needCorrect = !missionEntity.isMyCreate;
        }
        return correctXY(point, ctEntity, needCorrect);
    }

    /**
     * Applies a scale, a rotation and a shift to point when needCorrect is true and all four
     * AreaEntity parameters are present. Otherwise it returns the very same point object, not a
     * copy.
     */
    public static com.garralin.base.bean.GwPoint correctXY(com.garralin.base.bean.GwPoint point, AreaEntity ctEntity, boolean needCorrect) {
        com.garralin.base.bean.GwPoint rPoint = null;
        // A null point returns null whatever needCorrect is.
        if (null == point) {
            return rPoint;
        }
        // 纠偏参数不全时返回原坐标
        if (needCorrect) {
            // If correction is requested but no AreaEntity is given, the input is returned
            // unchanged.
            if (null == ctEntity) {
                return point;
            } else {
                rPoint = new com.garralin.base.bean.GwPoint();
                // Each of the four strings must be non-empty and must not be the literal text
                // null. If any one fails, the original point is returned and the newly created
                // rPoint is discarded.
                if (TextUtils.isEmpty(ctEntity.offsetX) || TextUtils.isEmpty(ctEntity.offsetY)
                        || TextUtils.isEmpty(ctEntity.angle) || TextUtils.isEmpty(ctEntity.scale)
                        || "null".equals(ctEntity.offsetX) || "null".equals(ctEntity.offsetY)
                        || "null".equals(ctEntity.angle) || "null".equals(ctEntity.scale)) {
                    return point;
                } else {
                    double srcx = point.dLon;// 纠偏前X
                    double srcy = point.dLat;// 纠偏前Y
                    // Double.parseDouble throws NumberFormatException for non-numeric text and
                    // this method does not catch it, so a value such as abc makes the call fail
                    // instead of falling back to the original point.
                    double p = Double.parseDouble(ctEntity.scale);// 缩放比例p
                    double angle = Double.parseDouble(ctEntity.angle);// 纠偏角度angle
                    double kx = Double.parseDouble(ctEntity.offsetX);// Kx
                    double ky = Double.parseDouble(ctEntity.offsetY);// Ky
                    // Rotation is about the coordinate origin, not about the point, and Math.cos
                    // and Math.sin take radians. Example: p 1, angle 0, kx 0.002, ky -0.001 maps
                    // (100, 30) to (100.002, 29.999); with angle 0.001 and no shift, the same
                    // point moves to about (99.96995, 30.099985).
                    double x1 = p * srcx * Math.cos(angle) - p * srcy * Math.sin(angle) + kx;
                    double y1 = p * srcx * Math.sin(angle) + p * srcy * Math.cos(angle) + ky;
                    // Results go into the new rPoint, so the caller's point is not modified when a
                    // correction is made.
                    rPoint.dLon = x1;
                    rPoint.dLat = y1;
                }
            }
        } else {
            return point;
        }
        return rPoint;
    }

    /**
     * Copies an asset to path/filename only when no file exists there, creating the directory
     * first. An existing file is never replaced, even if the asset differs.
     */
    public static void exportAssetFile(Context context, String path, String filename) {
        // The directory is created before the existence check so that the copy has a folder to
        // write into.
        FileUtil.mkDirs(path);
        String filePath = path + File.separator + filename;

        File fileTmp = new File(filePath);
        if (!fileTmp.exists()) {// 文件不存在，复制到内置目录下
            UtilsAssetsFile.exportAssetFile(context, filename, filePath, true);
        }
    }

    /**
     * Maps numeric result codes to user messages. 0 means success, -11 and -12 share one message,
     * and any other code, such as -30, yields code:-30.
     */
    public static String getBaseErrorStr(int code) {
        switch (code) {
            case 0:
                return "成功";
            case -11:
            case -12:
                return "网络连接异常";
            case -14:
                return "网络连接超时";
            case -27:
                return "超过最大同时下载数";
            case -28:
                return "存储空间不足";
            case -29:
                return "文件不存在";
            default:
                return "code:" + code;
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns lowercase hex.
     * BigInteger with signum 1 treats the digest as positive, and toString(16) writes no leading
     * zeros, so the result is shorter than 32 characters when the digest begins with zero bits.
     */
    public static String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            return new BigInteger(1, md.digest()).toString(16);
        } catch (Exception e) {
            // Any exception, including a NullPointerException from a null str, is swallowed and
            // produces the empty string.
            return "";
        }
    }

    /**
     * Two string tags, self and others; compare them with equals.
     */
    public static class ErrorType {
        public static final String SELF = "self";
        public static final String OTHERS = "others";
    }

    /**
     * Named selection item. The no-argument constructor leaves it unselected with a null name.
     */
    public static class ChooseEntity {
        public boolean isChoose = false;
        public String name;

        public ChooseEntity() {
        }

        public ChooseEntity(String name, boolean isChoose) {
            this.name = name;
            this.isChoose = isChoose;
        }
    }

    /**
     * One first-level land class (index 1 to 12) together with its second-level classes, all built
     * in the constructor.
     */
    public static class SdlxDef {
        /**
         * The no-argument form leaves index at 0 and stairName at null, with an empty second-level
         * list.
         */
        public SdlxDef() {
            secondSdlx = new ArrayList<>();
        }
        public SdlxDef(int index) {
            this.index = index;
            // The label comes from SdlxCodeToStr, so an index outside 1 to 12 gives an empty name.
            stairName = SdlxCodeToStr(index);
            secondSdlx = new ArrayList<>();
            // Each case adds new TwoSdlxDef objects with four-digit codes whose first two digits
            // match the index; for example, index 3 adds 0301 to 0307. Any other index leaves the
            // list empty.
            switch (index) {
                case 1:
                    secondSdlx.add(new TwoSdlxDef("水田","0101"));
                    secondSdlx.add(new TwoSdlxDef("水浇地","0102"));
                    secondSdlx.add(new TwoSdlxDef("旱地","0103"));
                    break;
                case 2:
                    secondSdlx.add(new TwoSdlxDef("果园","0201"));
                    secondSdlx.add(new TwoSdlxDef("茶园","0202"));
                    secondSdlx.add(new TwoSdlxDef("橡胶园","0203"));
                    secondSdlx.add(new TwoSdlxDef("其它园地","0204"));
                    break;
                case 3:
                    secondSdlx.add(new TwoSdlxDef("乔木林地","0301"));
                    secondSdlx.add(new TwoSdlxDef("竹林地","0302"));
                    secondSdlx.add(new TwoSdlxDef("红树林地","0303"));
                    secondSdlx.add(new TwoSdlxDef("森林沼泽","0304"));
                    secondSdlx.add(new TwoSdlxDef("灌木林地","0305"));
                    secondSdlx.add(new TwoSdlxDef("灌丛沼泽","0306"));
                    secondSdlx.add(new TwoSdlxDef("其他林地","0307"));
                    break;
                case 4:
                    secondSdlx.add(new TwoSdlxDef("天然牧草地","0401"));
                    secondSdlx.add(new TwoSdlxDef("沼泽草地","0402"));
                    secondSdlx.add(new TwoSdlxDef("人工牧草地","0403"));
                    secondSdlx.add(new TwoSdlxDef("其他草地","0404"));
                    break;
                case 5:
                    secondSdlx.add(new TwoSdlxDef("零售商业用地","0501"));
                    secondSdlx.add(new TwoSdlxDef("批发市场用地","0502"));
                    secondSdlx.add(new TwoSdlxDef("餐饮用地","0503"));
                    secondSdlx.add(new TwoSdlxDef("旅馆用地","0504"));
                    secondSdlx.add(new TwoSdlxDef("商务金融用地","0505"));
                    secondSdlx.add(new TwoSdlxDef("娱乐用地","0506"));
                    secondSdlx.add(new TwoSdlxDef("其他商服用地","0507"));
                    break;
                case 6:
                    secondSdlx.add(new TwoSdlxDef("工业用地","0601"));
                    secondSdlx.add(new TwoSdlxDef("采矿用地","0602"));
                    secondSdlx.add(new TwoSdlxDef("盐田","0603"));
                    secondSdlx.add(new TwoSdlxDef("仓储用地","0604"));
                    break;
                case 7:
                    secondSdlx.add(new TwoSdlxDef("城镇住宅用地","0701"));
                    secondSdlx.add(new TwoSdlxDef("农村宅基地","0702"));
                    break;
                case 8:
                    secondSdlx.add(new TwoSdlxDef("机关团体用地","0801"));
                    secondSdlx.add(new TwoSdlxDef("新闻出版用地","0802"));
                    secondSdlx.add(new TwoSdlxDef("教育用地","0803"));
                    secondSdlx.add(new TwoSdlxDef("科研用地","0804"));
                    secondSdlx.add(new TwoSdlxDef("医疗卫生用地","0805"));
                    secondSdlx.add(new TwoSdlxDef("社会福利用地","0806"));
                    secondSdlx.add(new TwoSdlxDef("文化设施用地","0807"));
                    secondSdlx.add(new TwoSdlxDef("体育用地","0808"));
                    secondSdlx.add(new TwoSdlxDef("公用设施用地","0809"));
                    secondSdlx.add(new TwoSdlxDef("公园与绿地","0810"));
                    break;
                case 9:
                    secondSdlx.add(new TwoSdlxDef("军事设施用地","0901"));
                    secondSdlx.add(new TwoSdlxDef("使领馆用地","0902"));
                    secondSdlx.add(new TwoSdlxDef("监教场所用地","0903"));
                    secondSdlx.add(new TwoSdlxDef("宗教用地","0904"));
                    secondSdlx.add(new TwoSdlxDef("殡葬用地","0905"));
                    secondSdlx.add(new TwoSdlxDef("风景名胜设施用地","0906"));
                    break;
                case 10:
                    secondSdlx.add(new TwoSdlxDef("铁路用地","1001"));
                    secondSdlx.add(new TwoSdlxDef("轨道交通用地","1002"));
                    secondSdlx.add(new TwoSdlxDef("公路用地","1003"));
                    secondSdlx.add(new TwoSdlxDef("城镇村道路用地","1004"));
                    secondSdlx.add(new TwoSdlxDef("交通服务场站用地","1005"));
                    secondSdlx.add(new TwoSdlxDef("农村道路","1006"));
                    secondSdlx.add(new TwoSdlxDef("机场用地","1007"));
                    secondSdlx.add(new TwoSdlxDef("港口码头用地","1008"));
                    secondSdlx.add(new TwoSdlxDef("管道运输用地","1009"));
                    break;
                case 11:
                    secondSdlx.add(new TwoSdlxDef("河流水面","1101"));
                    secondSdlx.add(new TwoSdlxDef("湖泊水面","1102"));
                    secondSdlx.add(new TwoSdlxDef("水库水面","1103"));
                    secondSdlx.add(new TwoSdlxDef("坑塘水面","1104"));
                    secondSdlx.add(new TwoSdlxDef("沿海滩涂","1105"));
                    secondSdlx.add(new TwoSdlxDef("内陆滩涂","1106"));
                    secondSdlx.add(new TwoSdlxDef("沟渠","1107"));
                    secondSdlx.add(new TwoSdlxDef("沼泽地","1108"));
                    secondSdlx.add(new TwoSdlxDef("水工建筑用地","1109"));
                    secondSdlx.add(new TwoSdlxDef("冰川及永久积雪","1110"));
                    break;
                case 12:
                    secondSdlx.add(new TwoSdlxDef("空闲地","1201"));
                    secondSdlx.add(new TwoSdlxDef("设施农用地","1202"));
                    secondSdlx.add(new TwoSdlxDef("田坎","1203"));
                    secondSdlx.add(new TwoSdlxDef("盐碱地","1204"));
                    secondSdlx.add(new TwoSdlxDef("沙地","1205"));
                    secondSdlx.add(new TwoSdlxDef("裸土地","1206"));
                    secondSdlx.add(new TwoSdlxDef("裸岩石砾地","1207"));
                    break;
            }
        }

        /**
         * Set only by the constructors; secondSdlx is never null after construction.
         */
        public String stairName;
        public int index;
        public List<TwoSdlxDef> secondSdlx;

        /**
         * Maps class numbers 1 to 12 to names; any other number gives the empty string.
         */
        public static String SdlxCodeToStr(int code) {
            String str = "";
            switch (code) {
                case 1:
                    str = "耕地";
                    break;
                case 2:
                    str = "园地";
                    break;
                case 3:
                    str = "林地";
                    break;
                case 4:
                    str = "草地";
                    break;
                case 5:
                    str = "商服用地";
                    break;
                case 6:
                    str = "工矿仓储用地";
                    break;
                case 7:
                    str = "住宅用地";
                    break;
                case 8:
                    str = "公共管理与公共服务用地";
                    break;
                case 9:
                    str = "特殊用地";
                    break;
                case 10:
                    str = "交通运输用地";
                    break;
                case 11:
                    str = "水域及水利设施用地";
                    break;
                case 12:
                    str = "其他土地";
                    break;
                default:
                    break;
            }
            return str;
        }

        /**
         * Returns the same names keyed by two-digit strings. "1" without the leading zero, or any
         * other text, gives the empty string, and null throws from the switch.
         */
        public static String nydlCodeToStr(String code){
            String str = "";
            switch (code){
                case "01":
                    str = "耕地";
                    break;
                case "02":
                    str = "园地";
                    break;
                case "03":
                    str = "林地";
                    break;
                case "04":
                    str = "草地";
                    break;
                case "05":
                    str = "商服用地";
                    break;
                case "06":
                    str = "工矿仓储用地";
                    break;
                case "07":
                    str = "住宅用地";
                    break;
                case "08":
                    str = "公共管理与公共服务用地";
                    break;
                case "09":
                    str = "特殊用地";
                    break;
                case "10":
                    str = "交通运输用地";
                    break;
                case "11":
                    str = "水域及水利设施用地";
                    break;
                case "12":
                    str = "其他土地";
                    break;
                default:
                    break;
            }
            return str;
        }

        /**
         * Shared lookup table that stays empty until the first getLandNameByCode call fills it,
         * and then lasts for the life of the process.
         */
        private static List<TwoSdlxDef> lands = new ArrayList<>();
        /**
         * 根据代码返回土地类型
         * @param code 地类代码
         * @return 地类名称，未找到时为空串
         */
        public static String getLandNameByCode(String code){
            // A null code returns the empty string before the table is touched.
            String str = "";
            if (code == null){
                return str;
            }
            // The table is filled only while it is empty, so later calls reuse the same objects.
            if (lands.size() == 0){
                lands.add(new TwoSdlxDef("水田", "0101"));
                lands.add(new TwoSdlxDef("水浇地", "0102"));
                lands.add(new TwoSdlxDef("旱地", "0103"));
                lands.add(new TwoSdlxDef("果园", "0201"));
                lands.add(new TwoSdlxDef("茶园", "0202"));
                lands.add(new TwoSdlxDef("橡胶园", "0203"));
                lands.add(new TwoSdlxDef("其它园地", "0204"));
                lands.add(new TwoSdlxDef("乔木林地", "0301"));
                lands.add(new TwoSdlxDef("竹林地", "0302"));
                lands.add(new TwoSdlxDef("红树林地", "0303"));
                lands.add(new TwoSdlxDef("森林沼泽", "0304"));
                lands.add(new TwoSdlxDef("灌木林地", "0305"));
                lands.add(new TwoSdlxDef("灌丛沼泽", "0306"));
                lands.add(new TwoSdlxDef("其他林地", "0307"));
                lands.add(new TwoSdlxDef("天然牧草地", "0401"));
                lands.add(new TwoSdlxDef("沼泽草地", "0402"));
                lands.add(new TwoSdlxDef("人工牧草地", "0403"));
                lands.add(new TwoSdlxDef("其他草地", "0404"));
                // Two first-level classes are stored whole under codes 05 and 09 instead of as
                // their four-digit subclasses. So 05 returns 商服用地, while 0501 finds no entry and
                // returns the empty string.
                lands.add(new TwoSdlxDef("商服用地", "05"));
                lands.add(new TwoSdlxDef("工业用地", "0601"));
                lands.add(new TwoSdlxDef("采矿用地", "0602"));
                lands.add(new TwoSdlxDef("盐田", "0603"));
                lands.add(new TwoSdlxDef("仓储用地", "0604"));
                lands.add(new TwoSdlxDef("城镇住宅用地", "0701"));
                lands.add(new TwoSdlxDef("农村宅基地", "0702"));
                lands.add(new TwoSdlxDef("机关团体用地", "0801"));
                lands.add(new TwoSdlxDef("新闻出版用地", "0802"));
                lands.add(new TwoSdlxDef("教育用地", "0803"));
                lands.add(new TwoSdlxDef("科研用地", "0804"));
                lands.add(new TwoSdlxDef("医疗卫生用地", "0805"));
                lands.add(new TwoSdlxDef("社会福利用地", "0806"));
                lands.add(new TwoSdlxDef("文化设施用地", "0807"));
                lands.add(new TwoSdlxDef("体育用地", "0808"));
                lands.add(new TwoSdlxDef("公用设施用地", "0809"));
                lands.add(new TwoSdlxDef("公园与绿地", "0810"));
                lands.add(new TwoSdlxDef("特殊用地", "09"));
                lands.add(new TwoSdlxDef("铁路用地", "1001"));
                lands.add(new TwoSdlxDef("轨道交通用地", "1002"));
                lands.add(new TwoSdlxDef("公路用地", "1003"));
                lands.add(new TwoSdlxDef("城镇村道路用地", "1004"));
                lands.add(new TwoSdlxDef("交通服务场站用地", "1005"));
                lands.add(new TwoSdlxDef("农村道路", "1006"));
                lands.add(new TwoSdlxDef("机场用地", "1007"));
                lands.add(new TwoSdlxDef("港口码头用地", "1008"));
                lands.add(new TwoSdlxDef("管道运输用地", "1009"));
                lands.add(new TwoSdlxDef("河流水面", "1101"));
                lands.add(new TwoSdlxDef("湖泊水面", "1102"));
                lands.add(new TwoSdlxDef("水库水面", "1103"));
                lands.add(new TwoSdlxDef("坑塘水面", "1104"));
                lands.add(new TwoSdlxDef("沿海滩涂", "1105"));
                lands.add(new TwoSdlxDef("内陆滩涂", "1106"));
                lands.add(new TwoSdlxDef("沟渠", "1107"));
                // Code with a letter suffix. Matching is exact and case-sensitive, so 1107a does
                // not match.
                lands.add(new TwoSdlxDef("干渠", "1107A"));
                lands.add(new TwoSdlxDef("沼泽地", "1108"));
                lands.add(new TwoSdlxDef("水工建筑用地", "1109"));
                lands.add(new TwoSdlxDef("冰川及永久积雪", "1110"));
                lands.add(new TwoSdlxDef("空闲地", "1201"));
                lands.add(new TwoSdlxDef("设施农用地", "1202"));
                lands.add(new TwoSdlxDef("田坎", "1203"));
                lands.add(new TwoSdlxDef("盐碱地", "1204"));
                lands.add(new TwoSdlxDef("沙地", "1205"));
                lands.add(new TwoSdlxDef("裸土地", "1206"));
                lands.add(new TwoSdlxDef("裸岩石砾地", "1207"));
            }
            // Linear search that returns the name of the first entry whose coding equals code
            // exactly.
            for (TwoSdlxDef def:lands){
                if(code.equals(def.coding)){
                    return def.name;
                }
            }
            return str;
        }

        /**
         * Second-level land class pairing a name with its code; the constructor takes the name
         * first, then the coding.
         */
        public static class TwoSdlxDef {
            public TwoSdlxDef(String name,String coding){
                this.name = name;
                this.coding = coding;
            }
            public String name;
            public String coding;
            /**
             * Per-object selection flag. Each SdlxDef creates its own objects, but the objects in
             * the static lands list are shared by every lookup.
             */
            public boolean ischose = false;

        }
    }

    /**
     * 消息
     */
    public static class MessageType {
        //群发消息
        public static final int MESSAGE_MASS = 1;
        //单条消息
        public static final int MESSAGE_SINGEL = 4;
    }

    /**
     * Message action numbers 1 to 18 as boxed Integers, with no constant for 17. equals works
     * against a nullable Integer without unboxing it.
     */
    public static class MessageAction {
        //文字
        public static final Integer ACTION_TEXT = 1;
        //任务提交
        public static final Integer ACTION_ASSIGN = 2;
        //任务撤回
        public static final Integer ACTION_REVOKE = 3;
        //确认
        public static final Integer ACTION_CONFIRMED = 4;
        //打回
        public static final Integer ACTION_REPROOF = 5;
        //撤回确认
        public static final Integer ACTION_CONFIRMED_CANCEL = 6;
        //云查中新消息
        public static final Integer ACTION_CLOUD_NEW = 7;
        //申请调查范围
        public static final Integer ACTION_APPLY_AREA = 8;
        //撤回调查范围
        public static final Integer ACTION_REVOKE_AREA = 9;
        //同意预约（视频连线）
        public static final Integer ACTION_VIDEO_ACCEPT = 10;
        //拒绝预约（视频连线）
        public static final Integer ACTION_VIDEO_REFUSE = 11;
        //完成视频连线
        public static final Integer ACTION_VIDEO_FINISH = 12;
        //后期组提交
        public static final Integer ACTION_AFTER_SUBMIT = 13;
        //删除图斑
        public static final Integer ACTION_MISSION_DEL = 14;
        //删除调查任务
        public static final Integer ACTION_TASK_DEL = 15;
        //调查任务分配
        public static final Integer ACTION_TASK_DCZF_ASSIGN = 16;
        //解散工作组
        public static final Integer ACTION_WORK_GROUP_DISMISS = 18;

    }


    /**
     * A separate numbering that starts at 0. The same number means a different action than in
     * MessageAction; for example, 2 is 任务撤回 here and 任务提交 there.
     */
    public static class ReformTaskMessageAction {
        //汇总
        public static final Integer ACTION_SUMMARY = 0;
        //任务下发
        public static final Integer ACTION_ASSIGN = 1;
        //任务撤回
        public static final Integer ACTION_REVOKE = 2;
        //新增
        public static final Integer ACTION_ADD = 3;
        //修改
        public static final Integer ACTION_UPDATE = 4;
        //删除图斑
        public static final Integer ACTION_MISSION_DEL = 5;
        //审核
        public static final Integer ACTION_REVIEW = 6;
        //结构变更
        public static final Integer ACTION_STRUCT_CHANGE = 7;
        //显示属性变更
        public static final Integer ACTION_DISPLAY_CHANGE = 8;
        //作业区审核
        public static final Integer ACTION_ZYQ_REVIEW = 9;
        //删除任务
        public static final Integer ACTION_TASK_DEL = 10;
    }

    /**
     * Serializable message record; new instances start unread, unhandled and with count 1.
     */
    public static class GwMessage implements Serializable {

        public static final int TYPE_SYSTEM = 1;// 系统提示
        public static final int TYPE_TASK = 2;// 任务相关
        public static final int TYPE_CONFIG_TASK = 3;// 配置任务
        /**
         * The origin constants reuse the values 1 and 2 from the type constants above, so a value
         * must be read together with the field it came from.
         */
        public static final int TYPE_ORIGIN_ORGAN = 1; // 上级机关
        public static final int TYPE_ORIGIN_WORKGROUP = 2; // 工作组
        /**
         * TYPE_WORK_GROUP is 7 while TYPE_ORIGIN_WORKGROUP is 2; despite their similar names they
         * are different constants.
         */
        public static final int TYPE_WORK_GROUP = 7; // 工作组
        public static final int TYPE_VIDEO = 6;

        public static final int TYPE_PROSECUTE = 8;
        public String id;
        public String time;
        public String title;
        public String content;
        public String data;
        public String replyId = "";
        public String userData;//用于处理消息类型时存储相关数据
        public boolean isNew = true;// 是否未读
        public boolean isHandled = false;// 是否已处理
        public int count = 1;
        public int type = 0;// 业务类型
        public int action = 0;
        public String bizId;//消息所属调查任务ID
        public boolean isUpdate = false;// 是否更新消息
        public boolean isSel = false;// 是否选中该消息
        public int taskOrigType = 0;//任务来源
        public int taskMode = 0;//调查任务业务类型
        public String areaCode; //消息所属区域
        public String taskOrigId;	//任务发起id
    }

    /**
     * Video appointment states. There is no constant for 5, and completion has two codes, 51 and
     * 52, that map to the same label.
     */
    public static class VideoStatusDef {
        public final static int NONE = 0;
        public final static int SUSPENDING = 1;
        public final static int REJECTED = 2;
        public final static int READY = 3;
        public final static int CANCELED = 4;
        public final static int DEPRECATED = 6;

        public final static int COMPLETED_SELF = 51;
        public final static int COMPLETED_OTHERS = 52;

        /**
         * Starts with 未预约, which is what NONE, 0 and any code without a case return.
         */
        public static String VideoStatusCodeToStr(int code) {
            String videoStatus = "未预约";
            switch (code) {
                case SUSPENDING:
                    videoStatus = "待受理";
                    break;
                case REJECTED:
                    videoStatus = "已拒绝";
                    break;
                case READY:
                    videoStatus = "受理同意";
                    break;
                case CANCELED:
                    videoStatus = "已取消";
                    break;
                case DEPRECATED:
                    videoStatus = "已过期";
                    break;
                case COMPLETED_SELF:
                // Both completion codes reach 已完成. Execution continues into the empty default,
                // which changes nothing, so that label is kept.
                case COMPLETED_OTHERS:
                    videoStatus = "已完成";
                default:
                    break;
            }
            return videoStatus;
        }
    }

    public static class DeviceTypeDef {
        public static final int GJXF = 1;
        public static final int ZXCG = 2;

        public static String DeviceTypeCodeToStr(int code) {
            // Tests against the literal 1 rather than GJXF. Every other value, including 0 and
            // unknown codes, returns 自行采购.
            return (code == 1 ? "国家下发" : "自行采购");
        }
    }

    public static class UserTypeDef {
        public static final int JZ = 1;
        public static final int HC = 2;

        /**
         * Unknown codes return 其他, not the empty string that most tables here return.
         */
        public static String UserTypeCodeToStr(int code) {
            switch (code) {
                case JZ:
                    return "举证用户";
                case HC:
                    return "核查用户";
                default:
                    return "其他";
            }
        }
    }

    /**
     * Mind the order: ztbg is 1 and bfbg is 2.
     */
    public static class Bgfw {
        public static final int bfbg = 2;
        public static final int ztbg = 1;

        public static String BgfwCodeToStr(int code) {
            switch (code) {
                case bfbg:
                    return "部分变更";
                case ztbg:
                    return "整图斑变更";
                default:
                    return "";
            }
        }
    }

    /**
     * Marks stored as strings, some with an A suffix. The converter returns null, not the empty
     * string, for null or unmatched input.
     */
    public static class Czcbz {
        public final static String CS = "201";//城市
        public final static String CSA = "201A";//城市独立工业用地
        public final static String JZZ = "202";//建制镇
        public final static String JZZA = "202A";//建制镇独立工业用地
        public final static String CZ = "203";//村庄
        public final static String CZA = "203A";//村庄独立工业用地
        public final static String CK = "204";//采矿用地
        public final static String FJMS = "205";//风景名胜及特殊用地
        /**
         * The cases use literal strings equal to the constants above, so changing a constant
         * without changing its case breaks the mapping.
         */
        public static String czcbzJcToDetail(String JCBZ) {
            String BZ = null;
            if (JCBZ != null) {
                switch (JCBZ) {
                    case "201":
                        BZ = "城市";
                        break;
                    case "201A":
                        BZ = "城市独立工业用地";
                        break;
                    case "202":
                        BZ = "建制镇";
                        break;
                    case "202A":
                        BZ = "建制镇独立工业用地";
                        break;
                    case "203":
                        BZ = "村庄";
                        break;
                    case "203A":
                        BZ = "村庄独立工业用地";
                        break;
                    case "204":
                        BZ = "采矿用地";
                        break;
                    case "205":
                        BZ = "风景名胜及特殊用地";
                        break;

                }
            }
            return BZ;
        }
    }

    /**
     * Two-letter boundary marks, with a converter that returns null for null or unknown text.
     */
    public static class Tbbj {
        public final static String BB = "BB";//图斑边界不变
        public final static String BC = "BC";//图斑边界变化见高精度补测数据
        public final static String CT = "CT";//图斑边界变化见调绘草图
        public final static String XZ = "XZ";//图斑分割或新增图斑

        public static String tbbjJcToDetail(String JCBZ) {
            String BZ = null;
            if (JCBZ != null) {
                switch (JCBZ) {
                    case "BB":
                        BZ = "图斑边界不变";
                        break;
                    case "BC":
                        BZ = "图斑边界变化见高精度补测数据";
                        break;
                    case "CT":
                        BZ = "图斑边界变化见调绘草图";
                        break;
                    case "XZ":
                        BZ = "图斑分割或新增图斑";
                        break;
                }
            }
            return BZ;
        }
    }

    /**
     * Reasons 1 to 13 mapped to long labels; any other number gives the empty string.
     */
    public static class Wbgyy {
        public static String WbgyyCodeToStr(int zxgyybz) {
            switch (zxgyybz) {
                case 1:
                    return "设施农用地";
                case 2:
                    return "依法批准的临时用地";
                case 3:
                    return "农村道路";
                case 4:
                    return "已恢复的管线施工等临时用地，或推平未实质建设的图斑";
                case 5:
                    return "受灾土地（如洪水、泥石流、滑坡、塌陷等受灾土地）";
                case 6:
                    return "临时堆场（如废品、沙土、砖瓦、建筑构件等临时堆放地）";
                case 7:
                    return "违法用地，实地已拆除";
                case 8:
                    return "塑料（竹、草等）大棚或地膜覆盖地等";
                case 9:
                    return "因地表覆盖变化等原因，引起的影像特征变化，地类未变化（如盐碱地地表变化、坑塘水位变化、山林过火、作物种植品种改变等）";
                case 10:
                    return "季节性晾晒场（如木材、药材、水产品等晾晒场）或打谷场";
                case 11:
                    return "土地开发复垦整理等土地整治施工、滩涂围垦、农业结构调整、河流整治等";
                case 12:
                    return "道路类型图斑（7类图斑）路基未确定或道路未贯通的";
                case 13:
                    return "其他原因，需在备注栏详细说明";
                default:
                    return "";
            }
        }
    }

    /**
     * String tags with a converter that returns null for null or unknown input.
     */
    public static class Wjzlx {
        public final static String PY = "PY";//“偏移”图斑
        public final static String YBZ = "YBZ";//已标注种植属性图斑
        public final static String XTB = "XTB";//不一致部分为狭长或小图斑
        public final static String YXYZ = "YXYZ";//调查地类与影像特征明显一致图斑
        public final static String LXJZ = "LXJZ";//按类型举证
        public final static String QT = "QT";//其他情况
        public static String WbglxJcToDetail(String WJLX){
            String LX = null;
            if(WJLX != null){
               switch (WJLX){
                   case "PY":
                       LX = "偏移图斑";
                       break;
                   case "YBZ" :
                       LX = "已标注种植属性图斑";
                       break;
                   case "XTB" :
                       LX = "不一致部分为狭长或小图斑";
                       break;
                   case "YXYZ" :
                       LX = "调查地类与影像特征明显一致图斑";
                       break;
                   case "LXJZ" :
                       // The label for LXJZ is longer than its constant's comment and includes an
                       // instruction about the remarks field, so it is more than a short name.
                       LX = "同一道路或影像特征明显的同类型图斑可按类型举证（需在外业备注中填写按类型举证的典型图斑编号）";
                       break;
                   case "QT" :
                       LX = "其他情况";
                       break;

               }
            }
            return LX;
        }
    }

    /**
     * Ownership codes are strings, so "10" and the int 10 never compare equal. The converter
     * returns null for null or unknown text.
     */
    public static class Qsxz {
        public final static String GY_OWN = "10";//国有土地所有权
        public final static String GY_USE = "20";//国有土地使用权
        public final static String CJZ = "32";//村集体经济组织
        public final static String JT_OWN = "30";//集体土地所有权
        public final static String JT_USE = "40";//集体土地使用权
        public final static String XJZ = "33";//乡集体经济组织
        public final static String QT = "34";//其它农民集体经济组织
        public final static String CMXZ = "31";//村民小组
        public static String qsxzCodeToDetail(String QSXZ){
            String XZ = null;
            if(QSXZ != null){
                switch (QSXZ){
                    case "10":
                        XZ = "国有土地所有权";
                        break;
                    case "20" :
                        XZ = "国有土地使用权";
                        break;
                    case "30" :
                        XZ = "集体土地所有权";
                        break;
                    case "40" :
                        XZ = "集体土地使用权";
                        break;
                    case "32":
                        XZ = "村集体经济组织";
                        break;
                    case "33" :
                        XZ = "乡集体经济组织";
                        break;
                    case "31" :
                        XZ = "村民小组";
                        break;
                    case "34" :
                        XZ = "其它农民集体经济组织";
                        break;

                }
            }
            return XZ;
        }
    }

    /**
     * Farmland marks, with a converter that returns null for null or unknown text; matching is
     * exact.
     */
    public static class Gdxhbz {
        public final static String HDGD = "HDGD";//“河道内或滩涂上耕地”
        public final static String HQGD = "HQGD";//“湖区或滩涂上耕地”
        public final static String LQGD = "LQGD";//“林区内的耕地”
        public final static String MQGD = "MQGD";//“牧区内的耕地”
        public final static String SHGD = "SHGD";//“荒漠化沙化耕地”
        public static String gdxhbzJcToDetail(String JCBZ){
            String BZ = null;
            if(JCBZ != null){
                switch (JCBZ){
                    case "HDGD":
                        BZ = "河道内或滩涂上耕地";
                        break;
                    case "HQGD" :
                        BZ = "湖区或滩涂上耕地";
                        break;
                    case "LQGD" :
                        BZ = "林区内的耕地";
                        break;
                    case "MQGD" :
                        BZ = "牧区内的耕地";
                        break;
                    case "SHGD":
                        BZ = "荒漠化沙化耕地";
                        break;
                }
            }
            return BZ;
        }
    }

    /**
     * Selection codes stored as decimal strings and declared out of numeric order. No method here
     * converts them, so compare them with equals.
     */
    public static class IpVersion {
        public static final String CESHI = "1";
        public static final String ZHENGSHI = "2";
        public static final String ZHAOBIAO = "6";
        public static final String ZHENGSHI_HTTPS = "11";
        public static final String LIUXUAN = "4";
        public static final String CHENLS = "3";
        public static final String XINGNENG = "7";
        public static final String YANSHI = "5";
        public static final String HUAWEIYUN = "8";
        public static final String YAOZHIYONG = "9";
        public static final String CUIWENJING = "10";
    }

    /**
     * Version record whose type starts at -1 rather than 0.
     */
    public static class VersionEntity {
        public int type = -1;
        public String version = "";
        public String url = "";
    }

    /**
     * Labels exist only for 0, 1 and 2; any other value gives the empty string.
     */
    public static class Sfba {
        public static String getStrFromCode(int code) {
            switch (code) {
                case 0:
                    return "未备案";
                case 1:
                    return "已备案";
                case 2:
                    return "非建设用地";
                default:
                    return "";
            }
        }
    }

    /**
     * Only 0 and 1 have labels; any other value gives the empty string.
     */
    public static class Sfzyjbnt {
        public static String getStrFromCode(int code) {
            switch (code) {
                case 0:
                    return "不占用";
                case 1:
                    return "占用";
                default:
                    return "";
            }
        }
    }

    /**
     * 其他相关数据
     */
    public static class ServerInfo {
        public boolean canSubmit = false;//当前时间是否可以提交数据
        public long timeStamp = 0;//当前服务器时间
    }

    //Oss相关信息,分阿里云、华为云
    public static class ApplyOss {
        /**
         * type must equal one of the two OSSAndOBS constants for isValid to pass. The int default
         * 0 passes only if one of those constants is 0.
         */
        public int type;
        public String accessKeyId = "";
        public String accessKeySecret = "";
        public String token = "";
        public String endpoint = "";
        public String bucket = "";

        /**
         * Checks the type and that the key id and secret are non-empty. token, endpoint and bucket
         * are not checked, so a true result does not mean they are set.
         */
        public boolean isValid() {
            return (type == OSSAndOBS.A_LI || type == OSSAndOBS.HUA_WEI) && !TextUtils.isEmpty(accessKeyId) && !TextUtils.isEmpty(accessKeySecret);
        }
    }

    /**
     * Backup file entry with its size in a long and an isExpand flag that starts false.
     */
    public static class BackupEntity {
        public String fileName = "";
        public long fileSize = 0L;
        public boolean isExpand = false;
    }
}
