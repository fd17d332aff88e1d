package com.garralin.cloudquery_leader.net;

import config.MapUrlConfig;

/**
 * The place-name search of the Tianditu map service. Each address ends where the query's JSON
 * ({"keyWord":...}) is appended; the callers add its other keys and the closing brace.
 */
public class PoiUrls {

    private static final String HOST = System.getProperty("survey.server", "https://api.tianditu.gov.cn");

    /** Keyword search in the map's bounds (or in one administrative area). */
    public static final String SEARCH_URL = HOST + "/v2/search?tk=" + MapUrlConfig.KEY_TIANDITU + "&postStr={\"keyWord\":";

    /** The same search for a whole name. */
    public static final String EXACT_SEARCH_URL = SEARCH_URL;

    /** The same search limited to an administrative area. */
    public static final String ADMIN_SEARCH_URL = SEARCH_URL;
}
