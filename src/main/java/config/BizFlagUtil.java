package config;

import android.content.Context;
import android.content.SharedPreferences;

import com.garralin.base.bean.CdnReplaceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Business settings that the server's configuration hands the app, kept in the preferences
 * "biz_flag"; each reader falls back to its default while nothing is stored.
 */
public class BizFlagUtil {

    private static final String PREFS = "biz_flag";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Opening angle, degrees, of the sector that the camera map shows. */
    public static double getSectorAngle(Context context) {
        return prefs(context).getFloat("sector_angle", 60f);
    }

    /** Radius, kilometres, of the sector that the camera map shows. */
    public static double getSectorRadius(Context context) {
        return prefs(context).getFloat("sector_radius", 0.1f);
    }

    /** Opening angle, degrees, of the range a photo covers. */
    public static double getViewAngle(Context context) {
        return prefs(context).getFloat("view_angle", 60f);
    }

    /** Radius, kilometres, of the range a photo covers. */
    public static double getDistance(Context context) {
        return prefs(context).getFloat("distance", 0.1f);
    }

    /** Largest share, percent, of a parcel that its photos' ranges may cover; 100 or more: no limit. */
    public static int getMaxCoverRatio(Context context) {
        return prefs(context).getInt("max_cover_ratio", 100);
    }

    public static int getCoverRatioLimit(Context context) {
        return getMaxCoverRatio(context);
    }

    /** Milliseconds between a photo's capture time and its file's change time that count as untouched. */
    public static long getCheckTime(Context context) {
        return prefs(context).getLong("check_time", 60_000L);
    }

    /** Whether snapshots are shared (the user's choice, saved once the server took it). */
    public static boolean isShareEnabled(Context context) {
        return prefs(context).getBoolean("share_enabled", true);
    }

    public static void setSnapShareEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("share_enabled", enabled).apply();
    }

    /** The sharing tip is shown until the user has made a choice. */
    public static boolean needShowSnapShareTip(Context context) {
        return !prefs(context).contains("share_enabled");
    }

    /** Whether photos may be taken while a location-faking app is installed. */
    public static boolean isFakeLocationAllowed(Context context) {
        return prefs(context).getBoolean("fake_location_allowed", false);
    }

    public static boolean isMockLocationAllowed(Context context) {
        return isFakeLocationAllowed(context);
    }

    /** Whether media hashes are registered on the block chain when they are uploaded. */
    public static boolean isBlockChainEnabled(Context context) {
        return prefs(context).getBoolean("block_chain", false);
    }

    public static boolean isBlockChainOpen(Context context) {
        return isBlockChainEnabled(context);
    }

    public static boolean isChainUploadEnabled(Context context) {
        return isBlockChainEnabled(context);
    }

    /** Whether a task's parcels are synchronised through the H5 database work; kept from the server's last answer. */
    public static boolean isH5DbEnabled(Context context) {
        return prefs(context).getBoolean("h5_db", false);
    }

    public static void setH5DbEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("h5_db", enabled).apply();
    }

    /** Marks a parcel of a task as submitted (the flag the task list shows). */
    public static void addFlag(Context context, String bizId, String tbid) {
        Set<String> ids = new HashSet<>(prefs(context).getStringSet("submitted_" + bizId, new HashSet<>()));
        ids.add(tbid);
        prefs(context).edit().putStringSet("submitted_" + bizId, ids).apply();
    }

    public static void removeFlag(Context context, String bizId, String tbid) {
        Set<String> ids = new HashSet<>(prefs(context).getStringSet("submitted_" + bizId, new HashSet<>()));
        ids.remove(tbid);
        prefs(context).edit().putStringSet("submitted_" + bizId, ids).apply();
    }

    public static boolean containsTbid(Context context, String bizId, String tbid) {
        return prefs(context).getStringSet("submitted_" + bizId, new HashSet<>()).contains(tbid);
    }

    /** Whether the similar-photo search of a cloud query has finished. */
    public static boolean isFinished(Context context, String requestId) {
        return prefs(context).getBoolean("finished_" + requestId, false);
    }

    /** Image of a business (its icon in the task lists); null while none is set. */
    public static String getBizImage(Context context, String bizId) {
        return prefs(context).getString("biz_image_" + bizId, null);
    }

    /** Drone models each flight app supports, as text; null while none is set. */
    public static String getAutopilotSupportModels(Context context) {
        return prefs(context).getString("models_autopilot", null);
    }

    public static String getAutopilotV5SupportModels(Context context) {
        return prefs(context).getString("models_autopilot_v5", null);
    }

    public static String getMitavanSupportModels(Context context) {
        return prefs(context).getString("models_mitavan", null);
    }

    public static String getMitavanProSupportModels(Context context) {
        return prefs(context).getString("models_mitavan_pro", null);
    }

    /** URL rewrites to the CDN, stored as a JSON array of {source, target}. */
    public static List<CdnReplaceBean> getCdnList(Context context) {
        List<CdnReplaceBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString("cdn_list", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                CdnReplaceBean bean = new CdnReplaceBean();
                bean.setSource(o.getString("source"));
                bean.setTarget(o.getString("target"));
                list.add(bean);
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    /** Address of the precise-positioning device's page; null while none is set. */
    public static String getLinkUrl(Context context) {
        return prefs(context).getString("device_link_url", null);
    }

    /** Address of the precise-positioning device's manual; null while none is set. */
    public static String getManualUrl(Context context) {
        return prefs(context).getString("device_manual_url", null);
    }
}
