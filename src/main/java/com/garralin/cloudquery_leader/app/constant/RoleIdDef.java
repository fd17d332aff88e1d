/*
 * Holds role identifiers as String constants so callers compare against one definition; since
 * every value is a string, comparisons need equals rather than ==.
 */
package com.garralin.cloudquery_leader.app.constant;

public class RoleIdDef {
    public static final String ROLE_CLOUD_LARGE_MODEL = "112";


    public static final String ROLE_NATION = "10012"; // 国家级别
    public static final String ROLE_PROVINCE = "10003"; // 省级
    public static final String ROLE_CITY = "10018"; // 市级
    public static final String ROLE_COUNTY = "10019"; // 县级

    public static final String ROLE_ADMIN = "10022"; // 管理员
    public static final String ROLE_LIANLUOYUAN = "10020"; // 联络员
    public static final String ROLE_PUBLIC = "10007"; // 公众

    public static final String ROLE_3D = "30001"; // 实景三维

    public static final String ROLE_H5WorkBenchVersion = "101";// h5工作台页面

}
