/*
 * Shared constants for the drone-data integration: intent and bundle parameter keys, package name
 * strings, a task URI, four consecutive request codes and numeric limits. Because they are
 * interface fields, every value is implicitly public, static and final.
 */
package com.mitavan.zxjg.h5task.uav;

public interface IUavConfig {
    int DEVICE_VERSION_CODE = 17;
    /**
     * Milliseconds, so the default is two seconds.
     */
    int DEFAULT_TIMEOUT_MS = 2000;

    String VERSION_PARAM = "version";
    String APP_PACKAGE_NAME_PARAM = "appPackageName";
    String APP_NAME_PARAM = "appName";
    String KSDK_PREFIX = "KSDK$";
    String OSGB_TYPE = "OSGB";
    String SDK_VERSION = "1.1";

    String DRONE_MODULE_PACKAGE = "com.mitavan.drone.module";
    String LIVESTREAM_PACKAGE = "com.landcloud.uav.livestream";
    String SDK_PACKAGE = "com.landcloud.uav.sdk";
    String SDK_3D_PACKAGE = "com.landcloud.uav.sdk.3d";

    String TASK_URI = "mitavan://flydata/task";
    String TASK_FILE_PATH_PARAM = "PARAM_TASK_FILE_PATH";
    String NO_COMPRESSION_PARAM = "NO_COMPRESSION";

    String LICENSE_PATH_PARAM = "LICENSE_PATH";
    String UAV_KINGO_FILE = "UAV.kingo";
    String TD_PATH_PARAM = "TD_PATH";
    String LAND_BUNDLE_PARAM = "LAND_BUNDLE";
    String INFO_JSON_PARAM = "INFO_JSON";
    String CHECKCODE_PARAM = "CHECKCODE";
    String DATA_PATH_PARAM = "DATA_PATH";
    String DATAINFO_PARAM = "DATAINFO";
    String TBBSM_PARAM = "TBBSM";
    String DATA_TYPE_PARAM = "DATA_TYPE";
    String META_RECORD_PARAM = "metaRecord";
    String PARAMS_INFO_PARAM = "PARAMS_INFO";

    int REQ_CODE_1 = 1111;
    int REQ_CODE_2 = 1112;
    int REQ_CODE_3 = 1113;
    int REQ_CODE_4 = 1114;
    int MAX_RETRY_COUNT = 10;
    /**
     * Measured in kilobytes, not bytes: 16 KB is 16384 bytes.
     */
    int BUFFER_SIZE_KB = 16;
}
