/*
 * Converts between the three issue-source labels and the int codes 1 to 3. Unknown input gives -1
 * in one direction and null in the other.
 */
package com.garralin.cloudquery_leader.dailytask.bean;

public class DczfSourceDef {

    public static final String SOURCE_WYXZ_VALUE = "外业APP新增";
    public static final String SOURCE_NYXF_VALUE = "内业web端下发";
    public static final String SOURCE_WTXS_VALUE = "问题线索";

    public static final int SOURCE_WYXZ_CODE = 1;
    public static final int SOURCE_NYXF_CODE = 2;
    public static final int SOURCE_WTXS_CODE = 3;

    /**
     * The value must not be null, because a switch on a null String throws NullPointerException.
     * The other lookup classes guard against null; this one does not.
     */
    public static int getSourceCode(String sourceValue){
        switch (sourceValue){
            case SOURCE_WYXZ_VALUE:
                return SOURCE_WYXZ_CODE;
            case SOURCE_NYXF_VALUE:
                return SOURCE_NYXF_CODE;
            case SOURCE_WTXS_VALUE:
                return SOURCE_WTXS_CODE;
            default:
                return -1;
        }
    }

    /**
     * Any code outside 1 to 3 maps back to null, including the -1 that getSourceCode returns for
     * unknown labels.
     */
    public static String getSourceValue(int code){
        switch (code){
            case SOURCE_WYXZ_CODE:
                return SOURCE_WYXZ_VALUE;
            case SOURCE_NYXF_CODE:
                return SOURCE_NYXF_VALUE;
            case SOURCE_WTXS_CODE:
                return SOURCE_WTXS_VALUE;
            default:
                return null;
        }
    }
}
