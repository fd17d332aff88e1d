package com.garralin.cloudquery_leader.export.util;

/** Plot numbers of field-evidence missions as the photo screen shows them. */
public class PlotNumberUtil {

	/**
	 * The number shown for a plot: as given, whether the mission was made here or assigned (as
	 * MissionUtil.getDisplayBh shows it); empty when there is none.
	 */
	public static String formatBh(String bh, boolean isSelfCreated) {
		return bh == null ? "" : bh;
	}
}
