package com.garralin.cloudquery_leader.camera.heading;

import v1.AngleSource;

/**
 * Static values shared by all callers: the map scale and the target angle; each reads 0 until
 * set. The angle is kept in AngleSource, where the photo screen's RotateCircleView reads it.
 */
public class ScaleHolder {
	private static float scale;
	
	public static float getScale() {
		return scale;
	}
	
	public static void setScale(float scale) {
		ScaleHolder.scale = scale;
	}

	/** Angle (degrees) of the plot's direction relative to the phone's heading. */
	public static float getAngle() {
		return AngleSource.getAngle();
	}

	public static void setAngle(float angle) {
		AngleSource.setAngle(angle);
	}
}
