package com.garralin.cloudquery_leader.camera.heading;

/**
 * Static values shared by all callers: the map scale and the target angle; each reads 0 until
 * set.
 */
public class ScaleHolder {
	private static float scale;
	private static float angle;
	
	public static float getScale() {
		return scale;
	}
	
	public static void setScale(float scale) {
		ScaleHolder.scale = scale;
	}

	/** Angle (degrees) of the plot's direction relative to the phone's heading. */
	public static float getAngle() {
		return angle;
	}

	public static void setAngle(float angle) {
		ScaleHolder.angle = angle;
	}
}
