/*
 * Field-name strings used as keys for task spot data. Several values do not follow their
 * constant's name, so code and queries should use the constants rather than rebuild the strings
 * from the names. The status field's values line up with ConfigTbStatusDef.
 */
package com.garralin.cloudquery_leader.configtask.enumconstant;

public class TaskFieldNameConstant {

    public static final String F_UPDATETIME = "f_updatetime";
    public static final String F_CREATETIME = "f_createtime";
    public static final String F_DATAID = "f_data_id";
    public static final String F_ID = "f_id";
    public static final String F_USERID = "f_userid";
    public static final String F_SUBMIT_USERID = "f_submit_userid";
    public static final String F_PID = "f_pid";
    public static final String F_REQUESTID = "f_requestid";
    public static final String F_TBBH = "f_tbbh";
    public static final String F_TBDL_N1 = "f_tbdl_n1";
    public static final String F_TBMC = "f_tbmc";
    public static final String F_TBLX = "f_tblx";
    public static final String F_TBMJ = "f_tbmj";
    public static final String F_ZGHF = "f_zghf";
    public static final String F_XZQDM = "f_xzqdm";
    public static final String F_XZQDMSYS = "f_xzqdmsys";
    public static final String F_XZQMC = "f_xzqmc";
    public static final String F_XCID = "f_xcid";
    public static final String F_DATALEVEL = "f_datalevel";

    /**
     * 地类（编号）
     */
    public static final String F_SDDL = "f_xhdc";

    /**
     * 地类面积
     */
    public static final String F_SDDLMJ = "f_sddlmj";

    /**
     * 是否耕地并入林草 （0否，1是）
     */
    public static final String F_GDLRLC = "f_gdlrlc";

    /**
     * 耕地并入林草去向
     */
    public static final String F_GDLCQX = "f_gdlcqx";

    /**
     * 备注
     */
    public static final String F_BMLX = "f_bmlx";

    /**
     * F_WKT names the column "f_spot", while the three shape columns below have their own names.
     */
    public static final String F_WKT = "f_spot";
    public static final String F_SHAPE = "f_shape";
    public static final String F_SHAPE1 = "f_shape1";
    public static final String F_SHAPEG = "f_shape_g";
    /**
     * f_status 字段在不同的数据库中，值不一样
     * 新数据库，0：未更新；1：已更新；2：未调查；3：已调查；4：已提交
     */
    public static final String F_STATUS = "f_status";
    public static final String F_THEONE = "f_theone";

    /**
     * 未更新字段，
     */
    public static final String F_ISMY = "f_ismy";

    /**
     * 自己创建的图斑
     */
    public static final String F_ISMYCREATE = "f_ismycreate";

    /**
     * 签名
     */
    public static final String F_SIGN = "f_sign";

    /**
     * 拍照影像
     */
    public static final String F_IXCJG_LOC = "f_ixcjg_n1";
    /**
     * The photo constants point to two different columns, "f_ixcjg_n1" for F_IXCJG_LOC and
     * "f_ixcjgtpd" for F_IXCJG_TP.
     */
    public static final String F_IXCJG_TP = "f_ixcjgtpd";

    /**
     * 录音
     */
    public static final String F_AUDIO = "f_speak";

    /**
     * 多媒体统一保存为该字段
     */
    public static final String F_NYSC = "f_nysc";

    public static final String F_LON = "f_lon";
    public static final String F_LAT = "f_lat";
    public static final String F_CJSJ = "f_cjsj";

    public static final String F_BHDL = "f_bhdl";
    public static final String F_DLBHSJ = "f_dlbhsj";
    public static final String F_ZXSJKDL = "f_zxsjkdl";
    public static final String F_SDQK = "f_sdqk";
    public static final String F_MSSM = "f_mssm";
    public static final String F_ZGHFXX = "f_zghfxx";

    public static final String F_ZGHFSJ = "f_zghfsj";

    public static final String F_XZQMC1 = "f_xzqmc1";

}
