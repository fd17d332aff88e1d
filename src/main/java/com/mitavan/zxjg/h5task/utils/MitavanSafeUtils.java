/*
 * Holds a database name and a zip directory name, plus applySafeRule. applySafeRule sends data
 * through KsdkEncryption only for the MITAVAN1.0 rule.
 */
package com.mitavan.zxjg.h5task.utils;

public class MitavanSafeUtils {
    public static final String DB_NAME = "mitavanSdkBaseDB";
    private static final String TAG = "MitavanSafeUtils";
    public static final String ZIP_DIR_NAME = "kingoitAppH5Zip";

    public @interface SafeRule {
        public static final String RULE_MITAVAN = "MITAVAN1.0";
        public static final String RULE_NONE = "NO";
    }

    /**
     * Only RULE_MITAVAN triggers encryption; RULE_NONE, null or any other value returns data
     * unchanged.
     */
    public static String applySafeRule(@SafeRule String safeRule, String data) {
        if ("MITAVAN1.0".equals(safeRule)) {
            // nativeHandle runs with a fixed argument before every encrypt call, and its returned
            // long is discarded here.
            KsdkEncryption.getInstance().nativeHandle("KINGO.IT");
            return KsdkEncryption.getInstance().encrypt(data);
        }
        return data;
    }
}
