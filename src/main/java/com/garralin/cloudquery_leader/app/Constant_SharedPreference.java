/*
 * Collects public static final String constants, each a short key text, grouped by comments into
 * login, server, user profile, location, contact, file task, storage, photo, alias, map and
 * permission settings. The class holds no state or logic.
 */
package com.garralin.cloudquery_leader.app;

/**
 * Every field is a compile-time constant, so Java copies its text into each class that uses it.
 * After changing a value, recompile those classes too.
 */
public class Constant_SharedPreference {
    /**
     * The login name and password keys are separate entries, and one can be present without the
     * other.
     */
    public static final String SP_LOGINNAME = "loginname";
    public static final String SP_PASSWORD = "password";
    /**
     * This and the other flag-style keys here only name an entry; the class does not fix the
     * stored type.
     */
    public static final String SP_DCZF_DLG_SHOWED = "dczf_dialog_showed";
    /**
     * This key is distinct from SP_USER_IMG_URL below, so the two image URL values are kept apart.
     */
    public static final String SP_FULL_USER_IMG_URL = "full_user_imgurl";

    public static final String SP_SERVER_URL = "serverurl";
    public static final String SP_PRODUCTID = "productid";
    public static final String SP_LOGIN_HELP_TOKEN = "login_help_token";
    /**
     * The key text carries a suffix and so differs from a plain "loginmode" key. An entry written
     * under any other text is not found through this constant.
     */
    public static final String SP_LOGINMODE = "loginmode_2.13";
    public static final String SP_ACCESS_TOKEN = "access_token";//服务器Url中的token
    //user info
    public static final String SP_USERNAME = "username";
    /**
     * The constant name and its key text differ ("userLevel"), and lookups use only the text.
     */
    public static final String SP_USERLEVER = "userLevel";
    public static final String SP_ROLEIDS = "roleids";
    public static final String SP_USERID = "userId";
    public static final String SP_USER_IMG_URL = "user_imgurl";
    public static final String SP_USER_URL_TIME = "user_url_time";//存入URL的时间

    public static final String SP_AUTO_LOAD_NUM = "auto_load_num";

    //当前的位置
    public static final String SP_LON = "lon";
    public static final String SP_LAT = "lat";


    //QQ 密码提示 密码过期 电话号码
    public static final String SP_PHOEN_NUM = "phone_num";
    public static final String SP_PWD_TIP = "password_tip";
    public static final String SP_PWD_OUTOFDATE = "pwd_out_of_date";
    public static final String SP_QQ = "qq";

    public static final String SP_XQFW = "xqfw";//责任范围
    public static final String SP_ZWZC = "zwzc";//职位职称
    public static final String SP_YWLY = "ywly";
    public static final String SP_RNAME = "rname";//姓名
    public static final String SP_BZ = "bz";//备注
    /**
     * This lower-case name breaks the upper-case pattern, but callers must still use it exactly as
     * written.
     */
    public static final String SP_dept = "dept";//部门单位
    public static final String SP_IS_LOC_BY_CELL = "isLocByCell";
    public static final String SP_FILE_TASK_CHOSEN_REGION = "file_task_chosen_region";
    public static final String SP_FILE_TASK_REGION = "file_task_region";
    public static final String SP_FILE_TASK_BH_JC = "file_task_bh_jc";
    public static final String SP_FILE_TASK_BH_JB = "file_task_bh_jb";
    public static final String SP_FILE_TASK_BACK_UP_DATA = "file_task_back_up_data";//记住是否备份当前本地任务数据

    //扫一扫配置信息
    public static final String SP_OSS_ENDPOINT = "oss_endPoint";
    public static final String SP_OSS_BUCKET = "oss_bucket";

    //裁剪配置
    public static final String SP_PHOTO_CONFIGS = "photoConfigs";

    //alias
    public static final String SP_IS_BIND_ALIAS = "isBindAlias";

    //map
    public static final String SP_MAP_TYPE = "map_type";//底图类型
    public static final String SP_USER_AUTH = "enableUserAuth";//人员数据权限
    /**
     * It shares its comment with SP_USER_AUTH, but its text differs, so user and organisation
     * permission flags are two separate entries.
     */
    public static final String SP_ORG_AUTH = "enableUserOrgAuth";//人员数据权限
    public static final String SP_ANALYSE_ITEMS = "analyseItems";//分析缓存列表
    public static final String SP_CLOUD_ITEMS = "cloudItems";

    public static final String SP_HAVE_PERSON_DISK = "havePersonDisk";//是否有个人盘
    public static final String SP_AUTH_IGNORE_START_TIME = "ignore_auth_start_time";//忽略授权的开始时间
    public static final String SP_NEED_SHOW_NEWS_POP = "need_show_news_pop";//需要显示新闻弹出
    public static final String SP_ONLINE_APK_INFO = "online_apk_info";
    public static final String SP_TASK_VISIBLE_ALL="task_visible_all";//是否任务可见
    public static final String SP_TOKEN = "login_token";//登录token
    public static final String SP_TEL = "login_tel";
}
