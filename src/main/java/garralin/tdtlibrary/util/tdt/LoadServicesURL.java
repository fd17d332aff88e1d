package garralin.tdtlibrary.util.tdt;

import android.content.Context;

import garralin.tdtlibrary.util.UtilsAssetsFile;
import garralin.tdtlibrary.util.UtilsFile;
import garralin.tdtlibrary.util.UtilsURLToFile;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadServicesURL {
    private static final String JSON_KEY_URL = "jsonURL";
    private static final String JSON_KEY_VECTOR = "vecMapService";
    private static final String JSON_KEY_NOTICE = "noticeService";
    private static final String JSON_KEY_LAYER = "layerService";
    private static final String JSON_KEY_OFFLINEMAP = "offlinemapService";
    private static final String JSON_KEY_TILE = "tileService";
    private static final String JSON_KEY_TILE_ORIGIN = "tileServiceOrigin";
    private static final String JSON_KEY_CATEGORY = "categoryService";
    private static final String JSON_KEY_UPDATE = "updateService";
    private static final String JSON_KEY_FEEDBACK = "feedbackService";
    private static final String JSON_KEY_SEARCH = "searchService";
    private static final String JSON_KEY_DRIVING = "drivingService";
    private static final String JSON_KEY_UPLOAD = "uploadService";
    private static final String JSON_KEY_WEATHERCITY = "weathercityService";

    public static final String JSON_FILE_NAME = "mobileServicesURL.json";
    private static final String TAG = "LoadServicesURL";
    private static HashMap<String, String> mURLs;

    private static String getValue(String name) {
        if (mURLs == null) {
            return null;
        }
        return mURLs.get(name);
    }

    public static String getJsonURL() {
        return getValue(JSON_KEY_URL);
    }

    public static String getVectorService() {
        return getValue(JSON_KEY_VECTOR);
    }

    public static String getNoticeService() {
        return getValue(JSON_KEY_NOTICE);
    }

    public static String getLayerService() {
        return getValue(JSON_KEY_LAYER);
    }

    public static String getOfflineMapService() {
        // the setting survey.server (scheme, host and port), when given, takes the place of the catalogue's fixed host
        String url = getValue(JSON_KEY_OFFLINEMAP);
        return url == null ? null : url.replaceFirst("^https?://[^/]+", System.getProperty("survey.server", "$0"));
    }

    public static String getTileService() {
        return getValue(JSON_KEY_TILE);
    }

    public static String getTileServiceOrigin() {
        return getValue(JSON_KEY_TILE_ORIGIN);
    }

    public static String getCategoryService() {
        return getValue(JSON_KEY_CATEGORY);
    }

    public static String getUpdateService() {
        return getValue(JSON_KEY_UPDATE);
    }

    public static String getFeedbackService() {
        return getValue(JSON_KEY_FEEDBACK);
    }

    public static String getSearchService() {
        return getValue(JSON_KEY_SEARCH);
    }

    public static String getDrivingService() {
        return getValue(JSON_KEY_DRIVING);
    }

    public static String getUploadService() {
        return getValue(JSON_KEY_UPLOAD);
    }

    public static String getWeathercityService() {
        return getValue(JSON_KEY_WEATHERCITY);
    }

    public static boolean initLoadServices(Context context, String strFolder) {
        if (mURLs != null) {
            return true;
        }
        mURLs = new HashMap<String, String>();
        // 设置默认URL
        mURLs.put(JSON_KEY_URL, "http://www.tianditu.com/mobile_url/v223");
        mURLs.put(JSON_KEY_VECTOR, "http://mobsv3.tianditu.com");
        mURLs.put(JSON_KEY_NOTICE, "http://mobile.tianditu.com/mobileversionandmessage/sendm.action");
        mURLs.put(JSON_KEY_LAYER, "http://download.tianditu.com/download/mobile/layers201.xml");
        mURLs.put(JSON_KEY_OFFLINEMAP, "http://download.tianditu.com/download/mobile/download_v23.xml");
        mURLs.put(JSON_KEY_TILE, "http://t6.tianditu.cn/DataServer?");
        mURLs.put(JSON_KEY_TILE_ORIGIN, "http://t6.tianditu.cn/DataServer?");
        mURLs.put(JSON_KEY_CATEGORY, "http://download.tianditu.com/download/mobile/category.xml");
        mURLs.put(JSON_KEY_UPDATE, "http://mobile.tianditu.com/mobileversionandmessage/mobilev.action?");
        mURLs.put(JSON_KEY_FEEDBACK, "http://mobile.tianditu.com/mobileservice/bases.action");
        mURLs.put(JSON_KEY_SEARCH, "http://www.tianditu.com/query.shtml");
        mURLs.put(JSON_KEY_DRIVING, "http://mobile.tianditu.com/phoneService/route.do?");
        mURLs.put(JSON_KEY_UPLOAD, "http://mobile.tianditu.com/mobileservice/bases.action");
        mURLs.put(JSON_KEY_WEATHERCITY, "http://www.tianditu.cn/mobile_url/weathercode");
        String strPath = strFolder + JSON_FILE_NAME;

        // Load default
        if (!(new File(strPath)).exists()) // 不存在
        {
            UtilsFile.createFolder(strFolder);
            UtilsAssetsFile.exportAssetFile(context, JSON_FILE_NAME, strPath, true);
        }

        String strJson = UtilsFile.readFile(strPath);
        if (strJson == null || strJson.trim().length() == 0) {
            UtilsFile.deleteFiles(strFolder);
            return false;
        }

        if (!jsonParser(strJson)) {
            UtilsFile.deleteFiles(strFolder);
            return false;
        }
        updateServicesURL(strPath);
        return false;
    }

    private static boolean jsonParser(String strJson) {
        if (mURLs == null) {
            return false;
        }

        JSONObject json;
        try {
            json = new JSONObject(strJson);
            for (String tag : mURLs.keySet()) {
                if (!json.isNull(tag)) {
                    mURLs.put(tag, json.getString(tag));
                }
                if (tag.equals(JSON_KEY_TILE_ORIGIN)) {
                    mURLs.put(tag, json.getString(JSON_KEY_TILE));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void setTileService(String url) {
        mURLs.put(JSON_KEY_TILE, url);
    }

    private static void updateServicesURL(String strPath) {
        if (UtilsURLToFile.isNeedsUpdateFile(strPath, 1)) {
            UtilsURLToFile dlManager = new UtilsURLToFile();
            dlManager.StartDownLoadThread(LoadServicesURL.getJsonURL(), strPath, null);
        }
    }
}
