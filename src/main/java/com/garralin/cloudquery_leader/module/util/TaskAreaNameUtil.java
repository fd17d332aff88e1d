package com.garralin.cloudquery_leader.module.util;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.export.util.MissionUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.wyjz.bean.Mission;
import com.garralin.cloudquery_leader.wyjz.bean.TaskAreaEntity;

/** Names that the task-area lists (adapter2) show for an area and its missions. */
public class TaskAreaNameUtil {

	/** The plot number shown to the user (MissionUtil.getDisplayBh), empty when there is none. */
	public static String getMissionName(Mission mission) {
		return StringUtil.getString(MissionUtil.getDisplayBh(mission), "");
	}

	/** The area's name, or its code when the name could not be loaded (WyjzDbManager.loadAreaName). */
	public static String getTaskAreaName(TaskAreaEntity area) {
		return TextUtils.isEmpty(area.getAreaName()) ? StringUtil.getString(area.getAreaCode(), "") : area.getAreaName();
	}
}
