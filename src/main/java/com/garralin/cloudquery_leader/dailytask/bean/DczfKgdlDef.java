/*
 * Maps the three land-class labels to one-digit string codes and back, using two static switch
 * lookups that are inverses of each other.
 */
package com.garralin.cloudquery_leader.dailytask.bean;

/**
 * 调查执法地类定义
 */
public class DczfKgdlDef {

    public static final String NYD_VALUE = "农用地";
    public static final String NYD_CODE = "1";
    public static final String WLYD_VALUE = "未利用地";
    public static final String WLYD_CODE = "2";
    public static final String JSYD_VALUE = "建设用地";
    public static final String JSYD_CODE = "3";

    /**
     * Returns a code only for an exact label match. For example, 农用地 gives "1". Null, any other
     * text, or a label with extra spaces gives null.
     */
    public static String getKgdlCode(String kgdlValue){
        if (kgdlValue == null){
            return null;
        }
        switch (kgdlValue){
            case NYD_VALUE:
                return NYD_CODE;
            case WLYD_VALUE:
                return WLYD_CODE;
            case JSYD_VALUE:
                return JSYD_CODE;
            default:
                return null;
        }
    }

    /**
     * Codes are strings, so "1" matches but " 1" or "01" gives null. Null input also gives null.
     */
    public static String getKgdlValue(String kgdlCode){
        if (kgdlCode == null){
            return null;
        }
        switch (kgdlCode){
            case NYD_CODE:
                return NYD_VALUE;
            case WLYD_CODE:
                return WLYD_VALUE;
            case JSYD_CODE:
                return JSYD_VALUE;
            default:
                return null;
        }
    }


}
