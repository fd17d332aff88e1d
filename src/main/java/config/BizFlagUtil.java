package config;

import android.content.Context;
import android.content.SharedPreferences;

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

    /** Milliseconds between a photo's capture time and its file's change time that count as untouched. */
    public static long getCheckTime(Context context) {
        return prefs(context).getLong("check_time", 60_000L);
    }

    public static boolean isShareEnabled(Context context) {
        return prefs(context).getBoolean("share_enabled", true);
    }

    /** Whether photos may be taken while a location-faking app is installed. */
    public static boolean isFakeLocationAllowed(Context context) {
        return prefs(context).getBoolean("fake_location_allowed", false);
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
