/*
 * Maps the three image-judgement labels to the string codes "1" to "3" and back.
 */
package com.garralin.cloudquery_leader.dailytask.bean;

public class JudgeResultImageDef {

    public static final String IMAGE_YSBS_CODE = "1";
    public static final String IMAGE_NMZJF_CODE = "2";
    public static final String IMAGE_FJSYD_CODE = "3";

    public static final String IMAGE_YSBS_STR = "疑似别墅";
    public static final String IMAGE_NMZJF_STR = "农民自建房等非别墅";
    public static final String IMAGE_FJSYD_STR = "非建设用地";

    /**
     * Null returns at once. An unmatched label falls through the switch, which has no default, and
     * reaches the final return null.
     */
    public static String getImageCode(String image_value){
        if (image_value == null){
            return null;
        }
        switch (image_value){
            case IMAGE_FJSYD_STR:
                return IMAGE_FJSYD_CODE;
            case IMAGE_NMZJF_STR:
                return IMAGE_NMZJF_CODE;
            case IMAGE_YSBS_STR:
                return IMAGE_YSBS_CODE;
        }

        return null;
    }


    /**
     * Unlike getImageCode, null and unknown codes yield an empty string rather than null, so
     * callers always receive a non-null String.
     */
    public static String getImageStr(String code){
        if (code == null){
            return "";
        }
        switch (code){
            case IMAGE_FJSYD_CODE:
                return IMAGE_FJSYD_STR;
            case IMAGE_NMZJF_CODE:
                return IMAGE_NMZJF_STR;
            case IMAGE_YSBS_CODE:
                return IMAGE_YSBS_STR;
        }

        return "";

    }
}
