package com.garralin.cloudquery_leader.export.util;

import android.content.Context;

import com.garralin.cloudquery_leader.database.WyjzDbManager;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.wyjz.bean.Mission;
import com.garralin.cloudquery_leader.wyjz.bean.MissionMedia;
import com.garralin.cloudquery_leader.wyjz.bean.PolygonFillStyle;
import com.garralin.cloudquery_leader.wyjz.bean.Task;
import com.garralin.mobile.graphics.Color;

import java.util.List;

/** Numbers, names and map colours of field-evidence missions. */
public class MissionUtil {

	/** The plot number the media are filed under: the original number for a mission made here. */
	public static String getBh(Mission mission) {
		return mission.isMyCreate ? mission.ylTbbh : mission.tbbh;
	}

	/** The number shown to the user. */
	public static String getDisplayBh(Mission mission) {
		return getBh(mission);
	}

	/** The highest index among the media, 0 for none. */
	public static int getMaxIndex(List<MissionMedia> list) {
		int max = 0;
		for (MissionMedia media : list) {
			max = Math.max(max, media.index);
		}
		return max;
	}

	/** The name of the task with that code, or the code when it is not loaded. */
	public static String getTaskName(Context context, String taskCode) {
		Task task = new Task();
		StringBuffer err = new StringBuffer();
		WyjzDbManager db = WyjzDbManager.getInstance(context);
		if (db != null && db.loadTask(taskCode, task, err) && task.getName() != null) {
			return task.getName();
		}
		return StringUtil.getString(taskCode, "");
	}

	/** Fill by state: 0 not done (red), 1 saved (yellow), else submitted (green); clear when hollow. */
	public static Color getFillColor(int state, PolygonFillStyle style) {
		if (style == PolygonFillStyle.HOLLOW) {
			return new Color(0x00000000);
		}
		return new Color((getLineColor(state).getARGB() & 0x00FFFFFF) | 0x66000000);
	}

	public static Color getLineColor(int state) {
		switch (state) {
			case 0:
				return new Color(0xFFFF3030);
			case 1:
				return new Color(0xFFFFC000);
			default:
				return new Color(0xFF20B050);
		}
	}
}
