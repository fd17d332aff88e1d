package com.garralin.cloudquery_leader.camera.heading;

/**
 * One static value shared by all callers; reads 0 until setScale.
 */
public class ScaleHolder {
	private static float scale;
	
	public static float getScale() {
		return scale;
	}
	
	public static void setScale(float scale) {
		ScaleHolder.scale = scale;
	}
}
