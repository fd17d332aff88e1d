/*
 * Keeps a fixed set of on/off map-display switches in the "mapconfig" preference file through
 * PreferenceUtil. getMapPreference builds a new map by reading each key in mapConfigItems, and any
 * key never saved reads as true. setMapPreference writes back every entry it is given, including
 * keys that are not in that list.
 */
package com.garralin.cloudquery_leader.util;

import android.content.Context;

import com.garralin.base.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 地图配置文件工具
 */
public class MapPreferenceUtil {

	// 配置项
	public static final String YCX_SETTING = "ycx_setting";
	public static final String IQRUERY_SETTING = "iquery_setting";
	public static final String SNAP_SETTING = "snap_setting";
	public static final String ROBOT_SETTING = "robot_setting";
	public static final String LOC_SETTING = "loc_setting";
	public static final String STH_SETTING = "sth_setting";
	public static final String MARK_SETTING = "mark_setting";
	public static final String ROTATION_SETTING = "rotation_setting";

	public static final String mapSpFilename = "mapconfig"; // sp 文件名

	/**
	 * Only keys in this array are read back by getMapPreference, so a new switch must be added
	 * here as well as given a constant.
	 */
	private static String[] mapConfigItems = new String[] { YCX_SETTING,
			IQRUERY_SETTING, SNAP_SETTING, ROBOT_SETTING, LOC_SETTING,
			STH_SETTING, MARK_SETTING, ROTATION_SETTING };

	public static HashMap<String, Boolean> getMapPreference(Context ctx) {
		HashMap<String, Boolean> maps = new HashMap<String, Boolean>();

		for (int i = 0; i < mapConfigItems.length; i++) {
			// The cast assumes whatever is stored under the key is a Boolean; the default true is
			// what a fresh install sees for every switch.
			maps.put(
					mapConfigItems[i],
					(Boolean) PreferenceUtil.get(ctx, mapSpFilename,
							mapConfigItems[i], true));
		}

		return maps;
	}

	public static void setMapPreference(Context ctx, Map<String, Boolean> maps) {
		Iterator<Map.Entry<String, Boolean>> it = maps.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Boolean> entry = it.next();
			// Each entry is written with its own put call, so an empty map writes nothing and
			// leaves stored values unchanged.
			PreferenceUtil.put(ctx, mapSpFilename, entry.getKey(),
					entry.getValue());
		}
	}
}
