package config;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on the shared storage, laid out as the app's own PubDef lays them: everything
 * under {@code <storage>/cloudquery_leader}, the map tile cache under {@code <storage>/geowaymap/cache}.
 * Several callers name the same folder under different names.
 */
public class PathConstants {

    public static final String STORAGE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** The app's own folder. */
    public static final String APP_PATH = STORAGE_ROOT + File.separator + "cloudquery_leader";
    public static final String ROOT_PATH = APP_PATH;
    public static final String ROOT_DIR = APP_PATH;
    public static final String rootDir = APP_PATH;
    public static final String APP_DATA_DIR = APP_PATH;
    public static final String APP_DATA_PATH = APP_PATH;
    public static final String appDataPath = APP_PATH;
    public static final String DATA_DIR = APP_PATH;
    public static final String WORK_FOLDER = APP_PATH;
    /** The users' folders are named by user id under the app's folder. */
    public static final String USER_ROOT_DIR = APP_PATH;

    /** Photos and videos of the gallery. */
    public static final String GALLERY_PATH = APP_PATH + File.separator + "gallery";
    public static final String GALLERY_DIR = GALLERY_PATH;
    /** Media of the config tasks, one folder per task under the gallery. */
    public static final String TASK_MEDIA_ROOT = GALLERY_PATH + File.separator + ".media";
    public static final String MEDIA_DIR = GALLERY_PATH;
    public static final String MEDIA_ROOT_DIR = GALLERY_PATH;

    /** The config tasks' databases, one per task table: the logged-in user's task folder (see useTaskFolder). */
    public static String CONFIG_TASK_PATH = APP_PATH + File.separator + "config_task";
    public static String CONFIG_TASK_DIR = CONFIG_TASK_PATH;
    public static String TASK_DB_DIR = CONFIG_TASK_PATH;
    public static String TASK_DB_PATH = CONFIG_TASK_PATH;
    public static String CONFIG_TASK_DB_DIR = CONFIG_TASK_PATH;
    public static String configTaskDbDir = CONFIG_TASK_PATH;
    public static String DB_DIR = CONFIG_TASK_PATH;
    /** Copies of the task databases made for an upload. */
    public static String UPLOAD_DB_DIR = CONFIG_TASK_PATH + File.separator + "upload";

    /** Points the task folder's names at the logged-in user's task folder (SurveyApp.CONFIG_TASK_PATH). */
    public static void useTaskFolder(String dir) {
        CONFIG_TASK_PATH = CONFIG_TASK_DIR = TASK_DB_DIR = TASK_DB_PATH = CONFIG_TASK_DB_DIR = configTaskDbDir = DB_DIR = dir;
        UPLOAD_DB_DIR = dir + File.separator + "upload";
    }
    /** Task data downloaded for a query. */
    public static final String TASK_DATA_DIR = APP_PATH + File.separator + "taskdata";
    /** The app's own databases (the default config database among them). */
    public static final String CONFIG_DB_DIR = APP_PATH + File.separator + "database";
    public static final String CONFIG_DB_PATH = CONFIG_DB_DIR + File.separator + "config.db";
    /** Where a newer config database is downloaded before it replaces the one in use. */
    public static final String CONFIG_DB_DOWNLOAD_DIR = CONFIG_DB_DIR + File.separator + "download";
    /** The regions' databases, one per version. */
    public static final String regionDbDir = CONFIG_DB_DIR + File.separator + "region";
    /** The cloud queries' result databases, one per request. */
    public static final String CLOUD_DB_DIR = APP_PATH + File.separator + "cloud";
    /** Unpacked media archives. */
    public static final String UNZIP_PATH = APP_PATH + File.separator + "unzip";

    public static final String MODEL_3D_PATH = APP_PATH + File.separator + "3dtitle";
    public static final String DOWNLOAD_DIR = APP_PATH + File.separator + "download";
    /** Work and log folder of the region pages (the large-model cloud service's web view). */
    public static final String selectedRegion = APP_PATH + File.separator + "region";
    public static final String H5LOG_PATH = APP_PATH + File.separator + "h5log";
    public static final String TEMP_PHOTO_DIR = APP_PATH + File.separator + "temp";
    public static final String EMPTY_DIR = APP_PATH + File.separator + "empty";
    public static final String LOG_DIR = APP_PATH + File.separator + "日志";
    public static final String LEGEND_DIR = APP_PATH + File.separator + "legend";
    /** Screenshots of the map kept as results, and the map views saved by the user. */
    public static final String MAP_RESULT_DIR = APP_PATH + File.separator + "mapresult";
    public static final String MAP_VIEW_DIR = APP_PATH + File.separator + "mapview";
    /** The camera screen's small map: its rendered cache and its tiles. */
    public static final String MINIMAP_CACHE_DIR = APP_PATH + File.separator + "minimap" + File.separator + "cache";
    public static final String MINIMAP_TILE_DIR = APP_PATH + File.separator + "minimap" + File.separator + "tiles";

    /** Offline map packages. */
    public static final String offlineMapPath = APP_PATH + File.separator + "offlineMap" + File.separator;
    public static final String OFFLINE_MAP_PATH = offlineMapPath;
    /** Disk cache of the map tiles. */
    public static final String mapCachePath = STORAGE_ROOT + File.separator + "geowaymap" + File.separator + "cache" + File.separator;
}
