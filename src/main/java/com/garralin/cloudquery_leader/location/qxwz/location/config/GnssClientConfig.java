package com.garralin.cloudquery_leader.location.qxwz.location.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.melvelia.platform.api.entity.GnssConstellationType;

/**
 * The high-precision positioning client's settings, read from the "gnss_client" preferences; a
 * value not set there takes the GNSS SDK's own default (SPP mode, all constellations, chip 2/13).
 */
public class GnssClientConfig {
    private static SharedPreferences prefs() {
        return SurveyApp.getContext().getSharedPreferences("gnss_client", Context.MODE_PRIVATE);
    }

    /** Server host. */
    public static String getHost() { return prefs().getString("host", ""); }

    /** Server port. */
    public static int getTimeout() { return prefs().getInt("port", 0); }

    public static String getAppKey() { return prefs().getString("app_key", ""); }

    public static String getAppSecret() { return prefs().getString("app_secret", ""); }

    public static String getClientType() { return prefs().getString("client_type", "Android"); }

    /** A PositionMode name. */
    public static String getMode() { return prefs().getString("mode", "SPP"); }

    /** The constellations, as system names joined by commas. */
    public static String getConstellations() { return prefs().getString("constellations", "GPS,GLO,GAL,QZS,BDS"); }

    public static GnssConstellationType[] getConstellationTypes() {
        String[] names = getConstellations().split(",");
        GnssConstellationType[] types = new GnssConstellationType[names.length];
        for (int i = 0; i < names.length; i++) {
            types[i] = GnssConstellationType.getGnssConstellationTypeBySystemName(names[i].trim());
        }
        return types;
    }

    /** Whether the SDK writes its log. */
    public static boolean isEnabled() { return prefs().getBoolean("log_enable", false); }

    /** Chip type. */
    public static int getRetryCount() { return prefs().getInt("chip_type", 2); }

    /** Sub-chip type. */
    public static int getReportInterval() { return prefs().getInt("sub_chip_type", 13); }
}
