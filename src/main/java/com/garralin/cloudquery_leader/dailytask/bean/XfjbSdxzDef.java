/*
 * Two-way lookup between six display texts and their short codes, each pair held as a _STR and
 * _CODE constant. getSdxzCode maps text to code and getSdxzStr maps code back, both through a
 * string switch over the same constants. A new pair needs both constants and a case in each
 * method.
 */
package com.garralin.cloudquery_leader.dailytask.bean;

public class XfjbSdxzDef {
    public static final String SDXZ_BS_BSLFDC_STR="别墅类房地产";
    public static final String SDXZ_BS_BSLFDC_CODE="BS";
    public static final String SDXZ_BS_JYXM_STR="具有别墅风格的经营性项目";
    public static final String SDXZ_BS_JYXM_CODE="JYBS";
    public static final String SDXZ_BS_SRBS_STR="私人别墅";
    public static final String SDXZ_BS_SRBS_CODE="SRBS";
    public static final String SDXZ_BS_SRZY_STR="私家庄园";
    public static final String SDXZ_BS_SRZY_CODE="SJZY";
    public static final String SDXZ_FBS_STR="农民自建房等非别墅";
    public static final String SDXZ_FBS_CODE="NMZJF";
    public static final String SDXZ_XSBZ_STR="线索不足，需进一步核实";
    public static final String SDXZ_XSBZ_CODE="XSBZ";

    public static String getSdxzCode(String sdxzTxt)
    {
        // Returns null before the switch, because switching on a null String throws
        // NullPointerException.
        if(sdxzTxt==null){
            return null;
        }
        // Stays null for any text that is not exactly one of the six constants. For example,
        // "私人别墅" with a trailing space returns null.
        String code=null;
        switch (sdxzTxt){
            case SDXZ_BS_BSLFDC_STR:
                code=SDXZ_BS_BSLFDC_CODE;
                break;
            case SDXZ_BS_JYXM_STR:
                code=SDXZ_BS_JYXM_CODE;
                break;
            case SDXZ_BS_SRBS_STR:
                code=SDXZ_BS_SRBS_CODE;
                break;
            case SDXZ_BS_SRZY_STR:
                code=SDXZ_BS_SRZY_CODE;
                break;
            case SDXZ_FBS_STR:
                code=SDXZ_FBS_CODE;
                break;
            case SDXZ_XSBZ_STR:
                code=SDXZ_XSBZ_CODE;
                break;
        }
        return code;
    }

    public static String getSdxzStr(String sdxzCode){
        // Returned as null for an unknown code. Matching is case-sensitive, so "bs" gives null
        // while "BS" gives 别墅类房地产.
        String txt=null;
        // Precondition: sdxzCode must not be null, because this switch has no null guard and would
        // throw NullPointerException.
        switch (sdxzCode)
        {
            case SDXZ_BS_BSLFDC_CODE:
                txt=SDXZ_BS_BSLFDC_STR;
                break;
            case SDXZ_BS_JYXM_CODE:
                txt=SDXZ_BS_JYXM_STR;
                break;
            case SDXZ_BS_SRBS_CODE:
                txt=SDXZ_BS_SRBS_STR;
                break;
            case SDXZ_BS_SRZY_CODE:
                txt=SDXZ_BS_SRZY_STR;
                break;
            case SDXZ_FBS_CODE:
                txt=SDXZ_FBS_STR;
                break;
            case SDXZ_XSBZ_CODE:
                txt=SDXZ_XSBZ_STR;
                break;
        }
        return txt;
    }
}
