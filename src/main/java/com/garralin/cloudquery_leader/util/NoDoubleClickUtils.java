/*
 * Treats a call within 1000 ms of the previous one as a double click, and every call, blocked or
 * not, restarts the interval.
 */
package com.garralin.cloudquery_leader.util;

public class NoDoubleClickUtils {
	private static long lastClickTime;
	private final static int SPACE_TIME = 1000;
 
	public synchronized static boolean isDoubleClick() {
		long currentTime = System.currentTimeMillis();
		boolean isClick2;
		// Calls at 0, 800 and 1600 ms return false, true, true; a gap of exactly 1000 ms still
		// counts as a double click.
		if (currentTime - lastClickTime > SPACE_TIME) {
			isClick2 = false;
		} else {
			isClick2 = true;
		}
		lastClickTime = currentTime;
		return isClick2;
	}
}
